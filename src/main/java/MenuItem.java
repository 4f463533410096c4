/*
 * Buttons and soft keys that either call their Action or, when action is null, pass code to
 * GameCanvas.activeBar.runCommand; activate and run take that same path. checkInput fires only for
 * items given a nonzero width and height, and it clears the pointer events before running. paint
 * draws a filled, outlined box with the caption centred vertically.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A labelled command: a soft key, a menu entry or a button. It runs its action, or, when built with
 * a command code instead, hands the code to the active screen.
 */
public class MenuItem {
    public String caption;
    public Action action;
    public int code;
    public int x;
    public int y;
    public int width;
    public int height;

    public MenuItem(String caption, Action action) {
        this.caption = caption;
        this.action = action;
    }

    public MenuItem(String caption, int code) {
        this.caption = caption;
        this.code = code;
    }

    public void activate() {
        run();
    }

    public void run() {
        if (action != null) {
            action.run();
        } else {
            GameCanvas.activeBar.runCommand(code);
        }
    }

    // A button with a place on screen runs when the pointer is released over it.
    public boolean checkInput() {
        if (width != 0 && height != 0 && GameCanvas.pointerPressed && GameCanvas.isPointerInside(x, y, width, height)) {
            GameCanvas.clearPointerEvents();
            run();
            return true;
        }
        return false;
    }

    public void paint(Graphics g) {
        g.setColor(0x404060);
        g.fillRect(x, y, width, height);
        g.setColor(0xffffff);
        g.drawRect(x, y, width, height);
        // Caption top: with height 20 and a 12 px font the caption starts 4 px below y.
        Fonts.main.drawString(g, caption, x + width / 2, y + (height - Fonts.main.getHeight()) / 2, 2);
    }
}
