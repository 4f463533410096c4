/*
 * A boxed text dialog: show wraps the text once to the screen width minus 20 and keeps up to three
 * soft keys. The four-argument show only fills the dialog in, while the popup variant also makes
 * it GameCanvas.currentDialog. paint sizes the box from the line count and lets Screen paint the
 * keys.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The message dialog: a text in a box above the soft keys, with up to three of them (left, center,
 * right). Without soft keys it is the wait dialog.
 */
public final class MessageDialog extends Screen {
    public String text = "";
    private String[] lines = new String[0];

    public final void show(String text, MenuItem left, MenuItem center, MenuItem right) {
        this.text = text;
        lines = Fonts.main.wrap(text, GameCanvas.screenWidth - 20);
        leftKey = left;
        centerKey = center;
        rightKey = right;
    }

    // The server's popup: shown at once, with its one soft key.
    public final void show(String text, MenuItem center, int style) {
        show(text, null, center, null);
        GameCanvas.currentDialog = this;
    }

    public final void paint(Graphics g) {
        // Box height: three lines of a 12 px font give 46 px, with 5 px of padding above and below
        // the text.
        int h = lines.length * Fonts.main.getHeight() + 10;
        int y = GameCanvas.screenHeight - SoftKeyBar.BAR_HEIGHT - h - 4;
        g.setColor(0x303050);
        g.fillRect(4, y, GameCanvas.screenWidth - 8, h);
        g.setColor(0xffffff);
        g.drawRect(4, y, GameCanvas.screenWidth - 9, h);
        Fonts.main.drawWrapped(g, 10, y + 5, GameCanvas.screenWidth - 20, h, lines);
        super.paint(g);
    }
}
