/*
 * A one-line field painted on the game canvas. handleKey() edits the text from canvas key codes,
 * and openTextBox() moves editing to a native TextBox. The static midlet must be set before
 * openTextBox(), because the Display is taken from it. paint() masks password text with asterisks
 * and blinks a caret while active. typed keeps the caret steady in any frame with typing, until
 * clear() resets it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A one-line text field. Typed letters and digits go in, the clear key deletes the last one;
 * openTextBox() edits the text in the phone's own TextBox, which comes back through
 * TextBoxListener. active shows the caret; actionItem (PanelAction) closes the panel.
 */
public final class TextInputPanel {
    public static MIDlet midlet;
    public static Canvas canvas;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    public boolean active;
    public String title = "";
    public MenuItem actionItem = new MenuItem("Đóng", new PanelAction(this));
    private String text = "";
    private int inputType = TextField.ANY;
    private boolean typed;

    /**
     * Only ASCII letters and digits pass; spaces, punctuation and accented letters are refused on
     * this path.
     */
    public static boolean isValidChar(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    // A TextField constraint, such as TextField.PASSWORD for a password.
    public final void setInputType(int type) {
        inputType = type;
    }

    public final void handleKey(int keyCode) {
        if (!visible) {
            return;
        }
        // Both -8 and 8 delete, and deleting from an empty text still marks typed.
        if (keyCode == -8 || keyCode == 8) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            typed = true;
        } else if (keyCode > 0 && keyCode < 128 && isValidChar((char) keyCode) && text.length() < 20) {
            text += (char) keyCode;
            typed = true;
            // a digit typed is not also a move
            if (keyCode >= '0' && keyCode <= '9') {
                // For example, '7' (code 55) clears keyPressed[7].
                GameCanvas.keyPressed[keyCode - '0'] = false;
            }
        }
    }

    // Drops this frame's typing mark.
    public final void clear() {
        typed = false;
    }

    // In a text dialog, closes the dialog as its left "Đóng" does.
    public final void close() {
        active = false;
        // Only a TextDialog holding this very panel is closed; in any other case, only active is
        // cleared.
        if (GameCanvas.currentDialog instanceof TextDialog && ((TextDialog) GameCanvas.currentDialog).panel == this) {
            GameCanvas.currentDialog.leftKey.run();
        }
    }

    public final void openTextBox() {
        TextBox box = new TextBox(title, text, 20, inputType);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command("Hủy", Command.CANCEL, 2));
        box.setCommandListener(new TextBoxListener(this, box));
        Display.getDisplay(midlet).setCurrent(box);
    }

    public final boolean isPassword() {
        // PASSWORD is a flag combined with the other constraint, so it is tested with a mask: ANY
        // | PASSWORD still counts.
        return (inputType & TextField.PASSWORD) != 0;
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(active ? 0xff8000 : 0x808080);
        g.drawRect(x, y, width - 1, height - 1);
        String shown = text;
        if (isPassword()) {
            shown = "";
            for (int i = 0; i < text.length(); i++) {
                shown += "*";
            }
        }
        // frame / 8 % 2 alternates every 8 frames, so the caret shows for 8 frames and hides for
        // 8.
        if (active && (GameCanvas.frame / 8 % 2 == 0 || typed)) {
            shown += "|";
        }
        // The text is centred vertically: a height of 20 with a 14-pixel font draws it at y + 3.
        Fonts.textFont.drawString(g, shown, x + 3, y + (height - Fonts.textFont.getHeight()) / 2, 0);
    }
}
