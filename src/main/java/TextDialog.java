/*
 * A modal input dialog: a wrapped title above a single TextInputPanel, with a close key on the
 * left and a submit key in the center. One instance is built by GameCanvas.init and reused; each
 * open call resets the text, input type, title and keys and makes it GameCanvas.currentDialog.
 * paint, handleKey and update give the panel its turn before the Screen base class handles the
 * keys.
 */
import javax.microedition.lcdui.Graphics;

public final class TextDialog extends Screen {

    private String[] lines;
    public TextInputPanel panel;
    private Action submitAction;
    private Action closeAction;
    private int margin;

    public TextDialog() {
        margin = 40;
        // Small screens of 176 pixels or less get a narrower 10 pixel margin.
        if (GameCanvas.screenWidth <= 176) {
            margin = 10;
        }
        panel = new TextInputPanel();
        panel.x = margin + 10;
        // Built once, so the layout uses the screen size known when init runs: on a 240 wide
        // screen, margin 40 gives x 50 and width 140.
        panel.y = (GameCanvas.screenHeight - SoftKeyBar.BAR_HEIGHT) - 43;
        panel.width = GameCanvas.screenWidth - (2 * (margin + 10));
        panel.height = SoftKeyBar.BAR_HEIGHT + 2;
        panel.visible = true;
        // The panel's own action item becomes the right key.
        rightKey = panel.actionItem;
    }

    public final void open(String title, Action positiveAction, int inputType) {
        panel.setText("");
        panel.setInputType(inputType);
        lines = Fonts.main.wrap(title, GameCanvas.screenWidth - (margin << 1));
        submitAction = positiveAction;
        // A fresh close action is made on every open; the MenuItem form below uses
        // DismissDialogAction instead.
        closeAction = new CloseDialogAction(this);
        leftKey = new MenuItem("Đóng", closeAction);
        centerKey = new MenuItem("OK", submitAction);
        GameCanvas.currentDialog = this;
    }

    public final void open(String title, MenuItem okItem, int inputType) {
        panel.setText("");
        panel.setInputType(inputType);
        lines = Fonts.main.wrap(title, GameCanvas.screenWidth - (margin << 1));
        submitAction = okItem.action;
        // The caller's MenuItem is used as the center key itself, so its caption shows instead of
        // OK.
        closeAction = new DismissDialogAction(this);
        leftKey = new MenuItem("Đóng", closeAction);
        centerKey = okItem;
        GameCanvas.currentDialog = this;
    }

    // A dialog with the caller's close and submit items (the server's top-up dialog).
    public final void show(String title, MenuItem close, MenuItem submit, int inputType, int unused) {
        open(title, submit, inputType);
        // Runs after open so the caller's close item replaces the default close key; the last int
        // argument is not read.
        leftKey = close;
    }

    public final void paint(Graphics g) {
        g.setColor(0x303050);
        g.fillRect(margin - 4, (GameCanvas.screenHeight - 81) - SoftKeyBar.keyHeight, GameCanvas.screenWidth - 2 * margin + 8, 81 + SoftKeyBar.keyHeight - SoftKeyBar.BAR_HEIGHT);
        Fonts.main.drawWrapped(g, margin, (GameCanvas.screenHeight - 77) - SoftKeyBar.keyHeight, GameCanvas.screenWidth - (margin << 1), 69, lines);
        panel.paint(g);
        // The base Screen paint runs last, so the keys draw over the box.
        super.paint(g);
    }

    public final void handleKey(int keyCode) {
        // The panel sees every key before the dialog's own key handling.
        panel.handleKey(keyCode);
        super.handleKey(keyCode);
    }

    public final void update() {
        panel.clear();
        super.update();
    }
}
