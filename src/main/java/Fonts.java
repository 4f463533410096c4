/*
 * Pairs a plain system font of one size with a colour and draws text in that style; it can also
 * wrap text to a width and draw as many lines as fit a box. Several names point at the same
 * instance (smallFont and normal are small, and wrapFont is textFont), so they share one font and
 * colour. The two-style drawString lets a caller use one font's size with another style's colour.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text styles as static instances: a phone font and a colour. Align 0 is left, 1 right, 2 centred
 * on x.
 */
public final class Fonts {
    public static Fonts main = new Fonts(Font.SIZE_MEDIUM, 0xffffff);
    public static Fonts small = new Fonts(Font.SIZE_SMALL, 0xffffff);
    public static Fonts smallFont = small;
    public static Fonts textFont = new Fonts(Font.SIZE_SMALL, 0x000000);
    public static Fonts wrapFont = textFont;
    public static Fonts titleFont = new Fonts(Font.SIZE_MEDIUM, 0xffff80);
    public static Fonts normal = small;
    public static Fonts highlight = new Fonts(Font.SIZE_SMALL, 0xffd040);
    public static Fonts warning = new Fonts(Font.SIZE_SMALL, 0xff5050);
    public static Fonts world = new Fonts(Font.SIZE_SMALL, 0x80ff80);
    public static Fonts system = new Fonts(Font.SIZE_SMALL, 0x80c0ff);
    public static Fonts secondaryStyle = new Fonts(Font.SIZE_SMALL, 0xc0c0c0);

    /**
     * Every style uses the system face in plain style; only size and colour differ.
     */
    private final Font font;
    public final int color;

    private Fonts(int size, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        this.color = color;
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int getWidth(String text) {
        return font.stringWidth(text);
    }

    public final void drawString(Graphics g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align, this);
    }

    // Draws in this font with the colour of the given style.
    public final void drawString(Graphics g, String text, int x, int y, int align, Fonts style) {
        // A null text draws nothing and leaves the Graphics font and colour unchanged.
        if (text == null) {
            return;
        }
        g.setFont(font);
        g.setColor(style.color);
        // Any align value other than 1 or 2 falls back to left; y is always the top of the text.
        g.drawString(text, x, y, Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT));
    }

    // Draws the lines from the top left corner, as many as fit in the height.
    public final void drawWrapped(Graphics g, int x, int y, int width, int height, String[] lines) {
        // Stops at the first line that would pass the bottom: a height of 40 with 13 px lines
        // draws 3 lines (39 px).
        for (int i = 0; i < lines.length && (i + 1) * getHeight() <= height; i++) {
            drawString(g, lines[i], x, y + i * getHeight(), 0);
        }
    }

    // Breaks the text into lines no wider than width, at spaces where it can and at "\n" always.
    public final String[] wrap(String text, int width) {
        Vector lines = new Vector();
        String[] paragraphs = TextUtil.split(text, "\n", 0);
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            // A one-character rest is kept even when too wide, so the loop always ends.
            while (getWidth(rest) > width && rest.length() > 1) {
                int end = rest.length() - 1;
                // Finds the longest prefix that fits, keeping at least one character.
                while (end > 1 && getWidth(rest.substring(0, end)) > width) {
                    end--;
                }
                // Prefers cutting at the last space at or before end; a space at index 0 is not
                // used.
                int space = rest.lastIndexOf(' ', end);
                if (space > 0) {
                    end = space;
                }
                lines.addElement(rest.substring(0, end));
                // Example, at 6 px per character and width 40: "hello world" cuts at the space,
                // and the trim leaves "hello" and "world".
                rest = rest.substring(end).trim();
            }
            lines.addElement(rest);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
