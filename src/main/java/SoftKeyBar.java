public class SoftKeyBar {

    public static final int BAR_HEIGHT = Fonts.main.getHeight() + 8;

    public MenuItem leftKey;
    public MenuItem centerKey;
    public MenuItem rightKey;
    public static int keyWidth = Fonts.main.getWidth("_TEXT_____") * GfxContext.scale;
    public static int keyHeight = 0;

    public MenuItem[] subItems = new MenuItem[10];
    public static int hoverIndex = -1;

    public static void updateKeyHeight() {
        if (Game.largeScreen) {
            keyHeight = 26;
        } else {
            keyHeight = 24;
        }
    }

    public void activate() {
        Game.resetInput();
        Game.resetScreen();
        if (Game.activeBar != null) {
            Game.activeBar.deactivate();
        }
        Game.activeBar = this;
        GameCanvas.instance.setFullScreenMode(true);
    }

    public void deactivate() {
    }

    public void handleKey(int key) {
    }

    public void update() {
        if (Game.keys[5] || isTriggered(Game.activeBar.centerKey)) {
            Game.keys[5] = false;
            hoverIndex = -1;
            Game.pointerActive = false;
            if (centerKey != null) {
                centerKey.activate();
            }
        }

        if (Game.keys[12] || isTriggered(Game.activeBar.leftKey)) {
            Game.keys[12] = false;
            hoverIndex = -1;
            Game.pointerActive = false;
            if (UiState.instance().overrideKeys) {
                if (UiState.instance().leftOverride != null) {
                    UiState.instance().leftOverride.activate();
                }
            } else if (leftKey != null) {
                leftKey.activate();
            }
        }

        if (Game.keys[13] || isTriggered(Game.activeBar.rightKey)) {
            Game.keys[13] = false;
            hoverIndex = -1;
            Game.pointerActive = false;
            if (UiState.instance().overrideKeys) {
                if (UiState.instance().rightOverride != null) {
                    UiState.instance().rightOverride.activate();
                }
            } else if (rightKey != null) {
                rightKey.activate();
            }
        }

        for (int i = 0; i < subItems.length; i++) {
            MenuItem item = subItems[i];
            if (item != null) item.checkInput();
        }
    }

    // True when the pointer was released over the soft key area that belongs to the given item.
    public static boolean isTriggered(MenuItem item) {
        if (item == null) return false;

        if (item.width != 0 && item.height != 0) {
            return item.checkInput();
        }

        if (Game.screen != null) {
            if (Game.screen.cancelAction != null && Game.inRect((Game.width - keyWidth) >> 1, Game.height - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 1;
                if (item == Game.screen.cancelAction && Game.pointerPressed && Game.pointerActive) {
                    return true;
                }
            }

            if (Game.screen.okAction != null && Game.inRect(0, Game.height - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 0;
                if (item == Game.screen.okAction && Game.pointerPressed && Game.pointerActive) {
                    return true;
                }
            }

            if (Game.screen.extraAction != null && Game.inRect(Game.width - keyWidth, Game.height - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 2;
                if ((item == Game.screen.extraAction || item == UiState.instance().rightOverride) && Game.pointerPressed && Game.pointerActive) {
                    return true;
                }
            }
        } else {
            if (item == Game.activeBar.leftKey && Game.inRect(0, Game.height - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 0;
                if (Game.pointerPressed && Game.pointerActive) {
                    return true;
                }
            }

            if (item == Game.activeBar.rightKey && Game.inRect(Game.width - keyWidth, Game.height - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 2;
                if (Game.pointerPressed && Game.pointerActive) {
                    return true;
                }
            }

            if ((item == Game.activeBar.centerKey || ChatBubble.current != null) && Game.inRect((Game.width - keyWidth) >> 1, Game.height - keyHeight - 5, keyWidth, keyHeight + 10)) {
                hoverIndex = 1;
                if (Game.pointerPressed && Game.pointerActive) {
                    return true;
                }
            }
        }

        return false;
    }

    public void onHide() {
    }

    public void paint(GfxContext g) {
        g.translate(-g.getX(), -g.getY());
        g.clip(0, 0, Game.width, Game.height + 1);
        Renderer.paintBackground(g);

        if (ChatBubble.current != null) {
            Renderer.paintSoftKeys(g, null, ChatBubble.current.action, null);
        } else if (UiState.instance().overrideKeys) {
            Renderer.paintSoftKeys(g, UiState.instance().leftOverride, null, UiState.instance().rightOverride);
        } else if (Game.screen == null) {
            Renderer.paintSoftKeys(g, leftKey, centerKey, rightKey);
        }

        for (int i = 0; i < 10; i++) {
            if (subItems[i] != null) {
                subItems[i].paint(g);
            }
        }
    }
}
