/*
 * Fills a slot rectangle in its normal or selected colour; the white border uses w-1 and h-1 so it
 * stays inside the same area.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The frames of the character selection slots.
 */
public final class FramePainter {
    public static void paintNormal(int x, int y, int w, int h, Graphics g) {
        g.setColor(0x303050);
        g.fillRect(x, y, w, h);
    }

    public static void paintSelected(int x, int y, int w, int h, Graphics g) {
        g.setColor(0x6060a0);
        g.fillRect(x, y, w, h);
    }

    public static void paintBorder(int x, int y, int w, int h, Graphics g) {
        g.setColor(0xffffff);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
