/*
 * Holds the client's shared state as statics and forwards the platform canvas events to the
 * GameLoop in game. Pointer events are divided by scale on the way in, so the rest of the game
 * sees game coordinates. init must run once the canvas exists and instance is set: it fills the
 * screen size fields, then builds the shared dialogs that read those sizes. The dialog helpers all
 * work the same way: they fill the single MessageDialog in dialog with a text and up to three soft
 * keys, then make it currentDialog, so a new message replaces the one shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

    public static GameCanvas instance;
    public GameLoop game;
    /**
     * Divides raw pointer coordinates before they reach the game; with scale 2 a press at (100,
     * 50) arrives as (50, 25).
     */
    public static int scale = 1;

    // The static hub of the client: screen size, input state, the open screens and dialogs.
    public static int screenWidth;
    public static int screenHeight;
    public static int halfScreenWidth;
    public static int halfScreenHeight;
    public static boolean largeScreen;
    public static boolean isTouchScreen;
    public static int frame;
    /**
     * Sixteen key slots indexed by key code; SoftKeyBar reads 5, 12 and 13 as center, left and
     * right and clears each after use.
     */
    public static boolean[] keyPressed = new boolean[16];
    public static boolean[] keyHeld = new boolean[16];
    public static int pointerX;
    public static int pointerY;
    public static boolean isPointerDown;
    public static boolean isPointerClicked;
    public static boolean pointerPressed;
    public static boolean pointerActive;
    public static boolean dragging;
    public static boolean repeating;
    public static SoftKeyBar activeBar;
    public static SoftKeyBar mainBar;
    public static Screen currentDialog;
    public static MessageDialog dialog;
    public static MessageDialog popup;
    public static MenuScreen menu;
    public static TextDialog textDialog;
    public static boolean waitingForServer;
    public static boolean resetSelection;
    public static boolean isLoadingMap;
    public static int questPanelSpeed;
    public static int background;
    /**
     * Read from Settings once, when the class is first loaded.
     */
    public static boolean lowGraphic = Settings.getInt("lowGraphic") == 1;
    public static Vector traceLog = new Vector();

    public GameCanvas() {
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        game.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        game.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        game.keyReleased(keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        int scaledX = x / scale;
        int scaledY = y / scale;
        game.pointerDragged(scaledX, scaledY);
    }

    protected final void pointerPressed(int x, int y) {
        int scaledX = x / scale;
        int scaledY = y / scale;
        game.pointerPressed(scaledX, scaledY);
    }

    protected final void pointerReleased(int x, int y) {
        int scaledX = x / scale;
        int scaledY = y / scale;
        game.pointerReleased(scaledX, scaledY);
    }

    public final int getGameHeight() {
        // Reports the canvas height only at scale 1; any other scale yields 0.
        return scale == 1 ? getHeight() : 0;
    }

    public final int getGameWidth() {
        return scale == 1 ? getWidth() : 0;
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    public static GameCanvas current() {
        return instance;
    }

    // Reads the canvas size and builds the shared dialogs; called once the canvas is shown.
    public static void init() {
        // Sizes come first: SoftKeyBar.updateKeyHeight needs largeScreen, and TextDialog's
        // constructor lays out its input panel from screenWidth and screenHeight.
        screenWidth = instance.getGameWidth();
        screenHeight = instance.getGameHeight();
        halfScreenWidth = screenWidth / 2;
        halfScreenHeight = screenHeight / 2;
        // Widths of 176 or less count as small screens here, in TextDialog and in the login menu.
        largeScreen = screenWidth > 176;
        isTouchScreen = instance.hasPointerEvents();
        SoftKeyBar.updateKeyHeight();
        dialog = new MessageDialog();
        popup = new MessageDialog();
        menu = new MenuScreen();
        textDialog = new TextDialog();
    }

    public static void trace(String step, int level) {
        // level is ignored; every step is kept, so the log grows with each call until the list is
        // cleared.
        traceLog.addElement(step);
    }

    public static void traceError(int level, String message) {
        // Prints the whole accumulated step list in front of the message.
        System.err.println("error after " + traceLog + ": " + message);
    }

    public static void clearKeyPressed() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
    }

    public static void clearPointerEvents() {
        isPointerClicked = false;
        pointerPressed = false;
    }

    public static boolean isPointerInside(int x, int y, int w, int h) {
        // The box is half-open: with x 10 and w 20 the pointer hits at 10 through 29 but not at
        // 30.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean isOnScreen(int x, int y) {
        return GameScreen.isOnScreen(x, y);
    }

    public static void resetScreen() {
        currentDialog = null;
        clearKeyPressed();
        clearPointerEvents();
    }

    public static void refreshScreen() {
        if (instance != null) {
            instance.repaint();
        }
    }

    public static void setBackground(int id) {
        background = id;
    }

    public static void showMessage(String text) {
        // The OK key dismisses this same dialog; the other two key slots stay empty.
        dialog.show(text, null, new MenuItem("OK", new DismissDialogAction(dialog)), null);
        currentDialog = dialog;
    }

    public static void showNotice(String text) {
        showMessage(text);
    }

    public static void showAlert(String text, Action action) {
        dialog.show(text, null, new MenuItem("OK", action), null);
        currentDialog = dialog;
    }

    public static void showConfirm(String text, Action accept, Action decline) {
        dialog.show(text, new MenuItem("Đồng ý", accept), null, new MenuItem("Không", decline));
        currentDialog = dialog;
    }

    public static void showWaitDialog(String text) {
        dialog.show(text, null, null, null);
        currentDialog = dialog;
    }

    // Hides the wait dialog: a message dialog without soft keys.
    public static void hideStatus() {
        // A dialog that still has any soft key set is left open, so showMessage results survive a
        // hideStatus call.
        if (currentDialog == dialog && dialog.leftKey == null && dialog.centerKey == null && dialog.rightKey == null) {
            currentDialog = null;
        }
    }

    public static void hideDialog() {
        // The menu is the one screen this leaves in place; hideMenu closes only the menu and
        // closeMenu closes whatever is open.
        if (currentDialog != menu) {
            currentDialog = null;
        }
    }

    public static void hideMenu() {
        if (currentDialog == menu) {
            currentDialog = null;
        }
    }

    public static void closeMenu() {
        currentDialog = null;
    }

    public final void showInfoPanel(String title, String text, String left, String right) {
        // Left and right texts are appended as plain lines below the text rather than used as
        // keys.
        GameScreen.getInstance().showTextPanel(title, text + "\n" + left + "\n" + right, false);
    }

    public final void showInfoPanelWithId(String title, String text, short id, String left, String right) {
        GameScreen.getInstance().showTextPanel(title, text + " (" + id + ")\n" + left + "\n" + right, false);
    }

    // The strip at the bottom of the screen behind the soft keys.
    public static void paintBackground(Graphics g) {
        g.setColor(0x202040);
        g.fillRect(0, screenHeight - SoftKeyBar.BAR_HEIGHT, screenWidth, SoftKeyBar.BAR_HEIGHT);
    }

    public static void paintSoftKeys(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        // Centers one line of the main font vertically inside the bottom bar; the three captions
        // sit 3 pixels from the left edge, at the middle and 3 pixels from the right edge.
        int y = screenHeight - SoftKeyBar.BAR_HEIGHT / 2 - Fonts.main.getHeight() / 2;
        if (left != null) {
            Fonts.main.drawString(g, left.caption, 3, y, 0);
        }
        if (center != null) {
            Fonts.main.drawString(g, center.caption, halfScreenWidth, y, 2);
        }
        if (right != null) {
            Fonts.main.drawString(g, right.caption, screenWidth - 3, y, 1);
        }
    }
}
