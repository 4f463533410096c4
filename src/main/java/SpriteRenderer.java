import javax.microedition.lcdui.Graphics;

/**
 * Draws a small image by its id. The client ships no art, so every image is a blank placeholder
 * and nothing is drawn; clear() drops the (empty) cache.
 */
public final class SpriteRenderer {
    public static void draw(Graphics g, int id, int x, int y, int transform, int anchor) {
    }

    public static void clear() {
    }
}
