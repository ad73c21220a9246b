import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Makes the placeholders of the icons that the code draws on buttons with no text of their own: one solid rounded
 * square with the button's word cut out (so the code's tint still colours it), 72 px in drawable-xxhdpi, i.e. the
 * 24 dp of an icon. The empty star is an outline with the word inside, so a star's two states stay apart.
 * The word is set in src/main/res/font/do_hyeon.ttf. Run once from the repository root: java tools/IconWords.java
 */
public class IconWords {
    static final String[][] ICONS = {
        {"ic_l_wardrobe", "옷장"}, {"ic_l_shirt", "코디"}, {"ic_l_calendar", "기록"}, {"ic_l_settings", "설정"},
        {"ic_l_plus", "추가"}, {"ic_l_square_plus", "추가"}, {"ic_l_check", "저장"}, {"ic_l_pencil", "편집"},
        {"ic_l_undo_2", "되돌리기"}, {"ic_l_dice_5", "섞기"}, {"ic_l_trash_2", "삭제"}, {"ic_l_share_2", "공유"},
        {"ic_l_x", "닫기"}, {"ic_l_chevron_left", "이전"}, {"ic_l_chevron_right", "다음"}, {"ic_l_arrow_left", "달력"},
        {"ic_l_calendar_fold", "옮기기"}, {"ic_l_chart", "통계"}, {"ic_l_arrow_down_from_line", "뒤로"},
        {"ic_l_arrow_up_from_line", "앞으로"}, {"ic_l_star", "별"}, {"ic_l_star_filled", "별"},
    };
    static final int SIZE = 72;

    public static void main(String[] args) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File("src/main/res/font/do_hyeon.ttf"));
        File dir = new File("src/main/res/drawable-xxhdpi");
        dir.mkdirs();
        for (String[] icon : ICONS) {
            boolean outline = icon[0].equals("ic_l_star");
            ImageIO.write(draw(font, icon[1], outline), "png", new File(dir, icon[0] + ".png"));
        }
    }

    static BufferedImage draw(Font font, String word, boolean outline) {
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x37, 0x47, 0x4F));
        RoundRectangle2D shape = new RoundRectangle2D.Float(3, 3, SIZE - 6, SIZE - 6, 18, 18);
        if (outline) {
            g.setStroke(new BasicStroke(5));
            g.draw(shape);
        } else {
            g.fill(shape);
            g.setComposite(AlphaComposite.DstOut);
        }
        // Four syllables or more go on two lines. The letters are a little over half the square tall (less on two lines)
        // and are narrowed where a line would be too wide, so that a longer word keeps a readable height.
        int half = (word.length() + 1) / 2;
        String[] lines = word.length() >= 4 ? new String[] {word.substring(0, half), word.substring(half)} : new String[] {word};
        float width = SIZE - 12f, lineHeight = (SIZE - 16f) / lines.length;
        FontRenderContext frc = g.getFontRenderContext();
        for (int i = 0; i < lines.length; i++) {
            Rectangle2D bounds = new TextLayout(lines[i], font.deriveFont(100f), frc).getBounds();
            double scaleY = Math.min(width * 0.55, lineHeight * 0.9) / bounds.getHeight();
            double scaleX = Math.min(scaleY, width / bounds.getWidth());
            AffineTransform size = AffineTransform.getScaleInstance(100 * scaleX, 100 * scaleY);
            TextLayout text = new TextLayout(lines[i], font.deriveFont(size), frc);
            Rectangle2D b = text.getBounds();
            double x = (SIZE - b.getWidth()) / 2 - b.getX();
            double y = 8 + lineHeight * i + (lineHeight - b.getHeight()) / 2 - b.getY();
            g.fill(text.getOutline(AffineTransform.getTranslateInstance(x, y)));
        }
        g.dispose();
        return img;
    }
}
