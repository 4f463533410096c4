/*
 * Draws a gray 16-pixel square outline for any image id. It first shifts the point by the anchor,
 * so the square lands where an image of that size would.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws a small image by its id. The client ships no art, so every image is a blank placeholder:
 * an empty 16 x 16 frame at the image's place. clear() drops the (empty) image cache.
 */
public final class SpriteRenderer {
    public static final int SIZE = 16;

    public static void draw(Graphics g, int id, int x, int y, int transform, int anchor) {
        // HCENTER wins over RIGHT and VCENTER over BOTTOM. For example, HCENTER | VCENTER at (100,
        // 50) draws from (92, 42).
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= SIZE / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= SIZE;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= SIZE / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= SIZE;
        }
        g.setColor(0x808080);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
    }

    public static void clear() {
    }
}
