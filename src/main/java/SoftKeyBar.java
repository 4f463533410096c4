/*
 * Draws and handles the three soft keys at the bottom of the screen for whichever bar is
 * GameCanvas.activeBar. update turns key codes 5, 12 and 13 or a pointer release in a key zone
 * into a MenuItem activation, with a pending chat bubble taking over the center key and UiState
 * overrides taking over left and right. isTriggered holds the shared touch hit test and also
 * records which zone the pointer is over in hoverIndex. paint mirrors the same priority order, so
 * what is drawn is what a press will run. Subclasses fill in the empty hooks.
 */
import javax.microedition.lcdui.Graphics;

public class SoftKeyBar {

    /**
     * One main-font line plus 8 pixels of padding; computed when the class loads, so the font must
     * already exist.
     */
    public static final int BAR_HEIGHT = Fonts.main.getHeight() + 8;

    public MenuItem leftKey;
    public MenuItem centerKey;
    public MenuItem rightKey;
    /**
     * Also fixed at class load, from the width of a sample string times the scale at that moment.
     */
    public static int keyWidth = Fonts.main.getWidth("_TEXT_____") * GameCanvas.scale;
    /**
     * Stays 0 until updateKeyHeight runs; GameCanvas.init calls it after largeScreen is known.
     */
    public static int keyHeight = 0;

    public MenuItem[] subItems = new MenuItem[10];
    /**
     * 0, 1 and 2 mean the pointer is over the left, center or right zone; -1 means none.
     */
    public static int hoverIndex = -1;

    public static void updateKeyHeight() {
        if (GameCanvas.largeScreen) {
            keyHeight = 26;
        } else {
            keyHeight = 24;
        }
    }

    public void activate() {
        // Clearing input and the open dialog first keeps a press that switched bars from also
        // acting on the new bar.
        GameCanvas.clearKeyPressed();
        GameCanvas.resetScreen();
        if (GameCanvas.activeBar != null) {
            GameCanvas.activeBar.deactivate();
        }
        GameCanvas.activeBar = this;
        GameCanvas.instance.setFullScreenMode(true);
    }

    public void deactivate() {
    }

    // Runs once a frame after update.
    public void tick() {
    }

    // Runs a MenuItem built with a command code instead of an action.
    public void runCommand(int code) {
    }

    public void handleKey(int key) {
    }

    public void update() {
        // The hit test uses the active bar's keys, but the action run falls back to this bar's own
        // centerKey; each press flag is cleared so one press runs once.
        if (GameCanvas.keyPressed[5] || isTriggered(GameCanvas.activeBar.centerKey)) {
            GameCanvas.keyPressed[5] = false;
            hoverIndex = -1;
            GameCanvas.pointerActive = false;
            // While a bubble has more lines, the center key is its "Tiếp", as paint shows it.
            if (ChatBubble.current != null) {
                ChatBubble.current.action.activate();
            } else if (centerKey != null) {
                centerKey.activate();
            }
        }

        if (GameCanvas.keyPressed[12] || isTriggered(GameCanvas.activeBar.leftKey)) {
            GameCanvas.keyPressed[12] = false;
            hoverIndex = -1;
            GameCanvas.pointerActive = false;
            // While overrides are on, the bar's own left key is ignored even if no override is
            // set.
            if (UiState.instance().overrideKeys) {
                if (UiState.instance().leftOverride != null) {
                    UiState.instance().leftOverride.activate();
                }
            } else if (leftKey != null) {
                leftKey.activate();
            }
        }

        if (GameCanvas.keyPressed[13] || isTriggered(GameCanvas.activeBar.rightKey)) {
            GameCanvas.keyPressed[13] = false;
            hoverIndex = -1;
            GameCanvas.pointerActive = false;
            if (UiState.instance().overrideKeys) {
                if (UiState.instance().rightOverride != null) {
                    UiState.instance().rightOverride.activate();
                }
            } else if (rightKey != null) {
                rightKey.activate();
            }
        }

        // Sub-items run their own input check every frame, after the three soft keys.
        for (int i = 0; i < subItems.length; i++) {
            MenuItem item = subItems[i];
            if (item != null) item.checkInput();
        }
    }

    // True when the pointer was released over the soft key area that belongs to the given item.
    public static boolean isTriggered(MenuItem item) {
        if (item == null) return false;

        // An item with its own size uses its own hit test instead of the fixed bottom zones.
        if (item.width != 0 && item.height != 0) {
            return item.checkInput();
        }

        // With a dialog open the zones answer to the dialog's keys; a zone is only live when the
        // dialog has that key.
        if (GameCanvas.currentDialog != null) {
            // Each zone is keyWidth wide and keyHeight plus 10 tall, starting 5 pixels above the
            // key height; with a 240 wide screen and a keyWidth of 60 the center zone spans x 90
            // to 149.
            if (GameCanvas.currentDialog.centerKey != null && GameCanvas.isPointerInside((GameCanvas.screenWidth - keyWidth) >> 1, GameCanvas.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 1;
                if (item == GameCanvas.currentDialog.centerKey && GameCanvas.pointerPressed && GameCanvas.pointerActive) {
                    return true;
                }
            }

            if (GameCanvas.currentDialog.leftKey != null && GameCanvas.isPointerInside(0, GameCanvas.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 0;
                if (item == GameCanvas.currentDialog.leftKey && GameCanvas.pointerPressed && GameCanvas.pointerActive) {
                    return true;
                }
            }

            if (GameCanvas.currentDialog.rightKey != null && GameCanvas.isPointerInside(GameCanvas.screenWidth - keyWidth, GameCanvas.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 2;
                // The right zone also accepts the UiState right override, matching update's
                // override path.
                if ((item == GameCanvas.currentDialog.rightKey || item == UiState.instance().rightOverride) && GameCanvas.pointerPressed && GameCanvas.pointerActive) {
                    return true;
                }
            }
        } else {
            // Without a dialog, a zone fires only for the item that is the active bar's key in
            // that slot, and only while pointerPressed and pointerActive are both set.
            if (item == GameCanvas.activeBar.leftKey && GameCanvas.isPointerInside(0, GameCanvas.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 0;
                if (GameCanvas.pointerPressed && GameCanvas.pointerActive) {
                    return true;
                }
            }

            if (item == GameCanvas.activeBar.rightKey && GameCanvas.isPointerInside(GameCanvas.screenWidth - keyWidth, GameCanvas.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 2;
                if (GameCanvas.pointerPressed && GameCanvas.pointerActive) {
                    return true;
                }
            }

            // A current chat bubble makes the center zone fire for any item passed in.
            if ((item == GameCanvas.activeBar.centerKey || ChatBubble.current != null) && GameCanvas.isPointerInside((GameCanvas.screenWidth - keyWidth) >> 1, GameCanvas.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 1;
                if (GameCanvas.pointerPressed && GameCanvas.pointerActive) {
                    return true;
                }
            }
        }

        return false;
    }

    public void onHide() {
    }

    public void paint(Graphics g) {
        // Moves back to the screen origin and opens the clip to the full screen plus one row, so
        // the bar draws in screen coordinates whatever the caller left set.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + 1);
        GameCanvas.paintBackground(g);

        // Same order as update: a bubble shows only its center action, overrides show only left
        // and right, and the bar's own keys show only when no dialog is open.
        if (ChatBubble.current != null) {
            GameCanvas.paintSoftKeys(g, null, ChatBubble.current.action, null);
        } else if (UiState.instance().overrideKeys) {
            GameCanvas.paintSoftKeys(g, UiState.instance().leftOverride, null, UiState.instance().rightOverride);
        } else if (GameCanvas.currentDialog == null) {
            GameCanvas.paintSoftKeys(g, leftKey, centerKey, rightKey);
        }

        // The fixed 10 matches the length of subItems.
        for (int i = 0; i < 10; i++) {
            if (subItems[i] != null) {
                subItems[i].paint(g);
            }
        }
    }
}
