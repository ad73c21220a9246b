// Stand-in for https://stickers.example, the host of the remote sticker catalogue's pictures
// (feature/outfit/collage/RemoteStickers). It draws each picture on request, from the key in the path:
//   GET /ai/<key>.png    a square badge: a round backdrop and a star whose colour and points follow the key
//   GET /text/<key>.png  a word-art banner: one block per letter of the key's words (txt_good_day: "good day"),
//                        drawn without fonts so it works on machines that have none
// Anything else is 404. Tests start it in-process (StickerServer.start()); by hand: see README.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StickerServer {
    private static final Pattern PATH = Pattern.compile("/(ai|text)/([a-z0-9_]+)\\.png");

    private StickerServer() {}

    public static HttpsServer start() throws Exception {
        return StandIn.start("stickers.example", Map.of("/", StickerServer::handle));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stickers.example stand-in running");
    }

    static void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!"GET".equals(ex.getRequestMethod()) || !m.matches()) {
            StandIn.send(ex, 404, "text/plain", "no such sticker".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = m.group(1).equals("ai") ? badge(m.group(2)) : banner(m.group(2));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        StandIn.send(ex, 200, "image/png", png.toByteArray());
    }

    /** A hue in 0..1 that follows the key. */
    private static float hue(String key) {
        return (key.hashCode() & 0xffff) / 65536f;
    }

    private static Graphics2D smooth(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    static BufferedImage badge(String key) {
        int size = 256;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = smooth(img);
        float h = hue(key);
        g.setColor(Color.getHSBColor(h, 0.35f, 1f));
        g.fillOval(16, 16, size - 32, size - 32);
        // 4 to 8 points, from the key's length.
        int points = 4 + key.length() % 5;
        Polygon star = new Polygon();
        for (int i = 0; i < points * 2; i++) {
            double r = (i % 2 == 0) ? 96 : 44;
            double a = Math.PI * i / points - Math.PI / 2;
            star.addPoint((int) Math.round(size / 2.0 + r * Math.cos(a)), (int) Math.round(size / 2.0 + r * Math.sin(a)));
        }
        g.setColor(Color.getHSBColor((h + 0.5f) % 1f, 0.7f, 0.95f));
        g.fillPolygon(star);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(6f));
        g.drawPolygon(star);
        g.dispose();
        return img;
    }

    static BufferedImage banner(String key) {
        String words = key.startsWith("txt_") ? key.substring(4).replace('_', ' ') : key.replace('_', ' ');
        int block = 28, gap = 8, pad = 24, height = 96;
        int width = pad * 2 + words.length() * (block + gap) - gap;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = smooth(img);
        g.setColor(Color.getHSBColor(hue(key), 0.6f, 0.9f));
        g.fillRoundRect(0, 0, width, height, height, height);
        g.setColor(Color.WHITE);
        for (int i = 0; i < words.length(); i++) {
            char c = words.charAt(i);
            if (c == ' ') continue;
            // Taller blocks for letters later in the alphabet, so each word has its own outline.
            int h = 24 + Math.floorMod(Character.toLowerCase(c) - 'a', 26) * 2;
            int x = pad + i * (block + gap);
            g.fillRoundRect(x, (height - h) / 2, block, h, 10, 10);
        }
        g.dispose();
        return img;
    }
}
