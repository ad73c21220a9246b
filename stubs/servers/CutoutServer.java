// Stand-in for the cutout server ("정밀 보정") that util/RemoveCutout.kt and util/WorkerAlive.kt call at
// https://cutout.example/api/cut: the base answers {"worker": true}; submit.php takes the multipart field "file"
// and answers the job id under the key that removeCutout reads; status.php?id= answers done, the picture's url
// and, only when the stand-in was started with one, a category; the url serves a PNG whose background this
// stand-in removed from the uploaded photo (alpha from each pixel's colour distance to the border colour, with
// the background flooded in from the border so enclosed areas of the garment stay).
// By hand (root, port 443): java -cp app/target/test-classes CutoutServer [CATEGORY]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class CutoutServer {
    private static final String BASE = "/api/cut";
    private final String category;
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();

    private CutoutServer(String category) {
        this.category = category;
    }

    /** Starts the stand-in; [category] (a Category name, or null) is what status reports for every job. */
    public static HttpServer start(String category) throws Exception {
        CutoutServer s = new CutoutServer(category);
        return StandIn.start("cutout.example", Map.of(BASE, s::handle));
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : null);
        System.out.println("cutout.example stand-in running" + (args.length > 0 ? " (category " + args[0] + ")" : ""));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals(BASE) || path.equals(BASE + "/")) {
            StandIn.json(ex, "{\"worker\": true}");
        } else if (path.equals(BASE + "/submit.php") && ex.getRequestMethod().equals("POST")) {
            byte[] photo = filePart(ex);
            BufferedImage img = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
            if (img == null) {
                StandIn.send(ex, 400, "application/json", "{\"error\": \"no picture in field file\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String id = UUID.randomUUID().toString();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(removeBackground(img), "png", png);
            results.put(id, png.toByteArray());
            // removeCutout reads the job id under the empty key.
            StandIn.json(ex, "{\"\": \"" + id + "\"}");
        } else if (path.equals(BASE + "/status.php")) {
            String id = StandIn.query(ex).get("id");
            if (id == null || !results.containsKey(id)) {
                StandIn.send(ex, 404, "application/json", "{\"done\": false}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String cat = category == null ? "" : ", \"category\": \"" + category + "\"";
            StandIn.json(ex, "{\"done\": true, \"url\": \"https://cutout.example" + BASE + "/result/" + id + ".png\"" + cat + "}");
        } else if (path.startsWith(BASE + "/result/") && path.endsWith(".png")) {
            byte[] png = results.get(path.substring((BASE + "/result/").length(), path.length() - 4));
            if (png == null) StandIn.send(ex, 404, "text/plain", new byte[0]);
            else StandIn.send(ex, 200, "image/png", png);
        } else {
            StandIn.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The body of the multipart part named "file", or null. */
    private static byte[] filePart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = ex.getRequestBody().readAllBytes();
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delim, at + delim.length);
            if (headEnd < 0 || next < 0) return null;
            String head = new String(body, at, headEnd - at, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"file\"")) return Arrays.copyOfRange(body, headEnd + 4, next - 2);
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The photo with its background made transparent. */
    static BufferedImage removeBackground(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        // Background colour: the per-channel median along the border (a garment touching an edge does not move it);
        // the median border distance from it is the background's own noise.
        int n = 2 * (w + h);
        int[] rs = new int[n], gs = new int[n], bs = new int[n], border = new int[n];
        int k = 0;
        for (int x = 0; x < w; x++) { border[k++] = x; border[k++] = (h - 1) * w + x; }
        for (int y = 0; y < h; y++) { border[k++] = y * w; border[k++] = y * w + w - 1; }
        for (int i = 0; i < n; i++) {
            rs[i] = (px[border[i]] >> 16) & 0xFF; gs[i] = (px[border[i]] >> 8) & 0xFF; bs[i] = px[border[i]] & 0xFF;
        }
        int[] bg = {median(rs), median(gs), median(bs)};
        double[] noise = new double[n];
        for (int i = 0; i < n; i++) noise[i] = dist(px[border[i]], bg);
        Arrays.sort(noise);
        double low = 2 * noise[n / 2] + 12, high = low + 40;
        // Background: the pixels near the background colour that connect to the border.
        boolean[] out = new boolean[w * h];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int i : border) if (!out[i] && dist(px[i], bg) < low) { out[i] = true; todo.add(i); }
        while (!todo.isEmpty()) {
            int p = todo.poll(), x = p % w, y = p / w;
            int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
            for (int q : next) if (q >= 0 && !out[q] && dist(px[q], bg) < low) { out[q] = true; todo.add(q); }
        }
        BufferedImage res = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < w * h; i++) {
            double d = dist(px[i], bg);
            // Next to removed background, the alpha ramps with the colour distance (soft edges); elsewhere opaque.
            int a = out[i] ? 0 : nearOut(out, i, w, h) ? (int) Math.round(255 * Math.min(1, Math.max(0, (d - low) / (high - low)))) : 255;
            res.setRGB(i % w, i / w, a == 0 ? 0 : (a << 24) | (px[i] & 0xFFFFFF));
        }
        return res;
    }

    private static boolean nearOut(boolean[] out, int p, int w, int h) {
        int x = p % w, y = p / w;
        return (x > 0 && out[p - 1]) || (x < w - 1 && out[p + 1]) || (y > 0 && out[p - w]) || (y < h - 1 && out[p + w]);
    }

    private static int median(int[] v) {
        int[] s = v.clone();
        Arrays.sort(s);
        return s[s.length / 2];
    }

    private static double dist(int c, int[] bg) {
        int dr = ((c >> 16) & 0xFF) - bg[0], dg = ((c >> 8) & 0xFF) - bg[1], db = (c & 0xFF) - bg[2];
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
