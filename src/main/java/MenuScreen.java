/*
 * A popup list of MenuItems drawn just above the soft-key bar, and its own left soft key. showMenu
 * and showMenuAt replace the list, reset the selection to 0 and make this
 * GameCanvas.currentDialog. update turns the arrow keys into selection moves and a tap above the
 * list into closing. Fire and a tap on a row both set keyPressed[12] before Screen's update runs,
 * so they take the same path. run closes the menu and then runs the selected item.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The menu: a list of MenuItems; up and down move the selection, fire or the left soft key runs
 * it, the right soft key closes the menu.
 */
public final class MenuScreen extends Screen implements Action {
    public Vector items = new Vector();
    public int selected;
    private int left;

    public final void showMenu(Vector items) {
        showMenuAt(items, 0);
    }

    public final void showMenuAt(Vector items, int position) {
        this.items = items;
        selected = 0;
        // Position 0 puts the list 4 px from the left edge; any other value uses half of
        // halfScreenWidth, e.g. 60 when it is 120.
        left = position == 0 ? 4 : GameCanvas.halfScreenWidth / 2;
        leftKey = new MenuItem("Chọn", this);
        centerKey = null;
        rightKey = new MenuItem("Đóng", new DismissDialogAction(this));
        GameCanvas.currentDialog = this;
    }

    public final MenuItem selectedItem() {
        return (MenuItem) items.elementAt(selected);
    }

    public final void update() {
        int count = items.size();
        if (GameCanvas.keyPressed[2] && count > 0) {
            // Adding count - 1 instead of subtracting 1 keeps the result non-negative: with 3
            // items, 0 wraps to 2; the count > 0 guard avoids % 0.
            selected = (selected + count - 1) % count;
        }
        if (GameCanvas.keyPressed[8] && count > 0) {
            selected = (selected + 1) % count;
        }
        // A tap above the list closes the menu without running anything; a tap below the rows
        // changes nothing here.
        if (GameCanvas.isPointerClicked && GameCanvas.pointerY < top()) {
            GameCanvas.currentDialog = null;
        } else if (GameCanvas.isPointerClicked && GameCanvas.pointerY < top() + count * rowHeight()) {
            // Row from the tap: top 200, row height 16 and pointerY 235 give (235 - 200) / 16 = 2.
            selected = (GameCanvas.pointerY - top()) / rowHeight();
            GameCanvas.keyPressed[12] = true;
        }
        if (GameCanvas.keyPressed[5] && count > 0) {
            GameCanvas.keyPressed[12] = true;
        }
        // Runs last so Screen's handling sees the keyPressed[12] set earlier in this same tick.
        super.update();
    }

    // "Chọn": the menu closes, then the selected item runs (it may open another menu).
    public final void run() {
        // Cleared before the item runs, so an item that calls showMenu and sets currentDialog
        // again is not undone afterwards.
        GameCanvas.currentDialog = null;
        if (items.size() > 0) {
            selectedItem().run();
        }
    }

    private int rowHeight() {
        return Fonts.main.getHeight() + 4;
    }

    private int top() {
        // The list's bottom sits 4 px above the soft-key bar, so each added item moves its top up
        // by one row.
        return GameCanvas.screenHeight - SoftKeyBar.BAR_HEIGHT - items.size() * rowHeight() - 4;
    }

    public final void paint(Graphics g) {
        int width = GameCanvas.screenWidth - left - 4;
        g.setColor(0x303050);
        g.fillRect(left, top(), width, items.size() * rowHeight());
        for (int i = 0; i < items.size(); i++) {
            if (i == selected) {
                g.setColor(0x6060a0);
                g.fillRect(left, top() + i * rowHeight(), width, rowHeight());
            }
            Fonts.main.drawString(g, ((MenuItem) items.elementAt(i)).caption, left + 4, top() + i * rowHeight() + 2, 0);
        }
        g.setColor(0xffffff);
        g.drawRect(left, top(), width - 1, items.size() * rowHeight());
        super.paint(g);
    }
}
