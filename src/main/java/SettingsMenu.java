/*
 * A single shared settings screen built on SoftKeyBar. refresh() rebuilds its two MenuItems from
 * soundOn and saves that setting. Each frame, update() moves the highlight and forwards one key
 * before SoftKeyBar's own update runs. paint() draws the title, the rows and the highlight, and
 * runCommand() serves the two soft keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The settings menu, reached from the game menu: the sound, and leaving the game. returnScreen is
 * where leaving goes (the login screen), or null to stay.
 */
public final class SettingsMenu extends SoftKeyBar {
    private static SettingsMenu instance;
    /**
     * The value is stored inverted, with 0 meaning on, so a name never saved (read as 0) starts
     * with sound on.
     */
    public boolean soundOn = Settings.getInt("sound") == 0;
    public SoftKeyBar returnScreen;
    private Vector items = new Vector();
    private int selected;

    public static SettingsMenu getInstance() {
        if (instance == null) {
            instance = new SettingsMenu();
        }
        return instance;
    }

    private SettingsMenu() {
        leftKey = new MenuItem("Chọn", 1);
        rightKey = new MenuItem("Trở về", 2);
        refresh();
    }

    public final void open() {
        returnScreen = null;
        selected = 0;
        refresh();
        activate();
    }

    // Rebuilds the entries so they show the current values, and saves the sound setting.
    public final void refresh() {
        Settings.put("sound", soundOn ? 0 : 1);
        items.removeAllElements();
        // The caption is fixed when it is built, so a changed soundOn shows only after refresh()
        // runs again.
        items.addElement(new MenuItem("Âm thanh: " + (soundOn ? "bật" : "tắt"), new ToggleSoundAction(this)));
        items.addElement(new MenuItem("Thoát game", new LeaveMenuAction(this)));
    }

    // 1 runs the selected entry, 2 goes back to the game.
    public final void runCommand(int code) {
        if (code == 1) {
            ((MenuItem) items.elementAt(selected)).run();
        } else {
            GameScreen.getInstance().activate();
        }
    }

    public final void update() {
        if (GameCanvas.currentDialog == null) {
            if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) {
                // Both keys step forward only and wrap around: with the two entries, selected goes
                // 0, 1, 0.
                selected = (selected + 1) % items.size();
            }
            if (GameCanvas.keyPressed[5]) {
                // This is set before super.update() so the bar sees it this frame; the clear that
                // follows would drop it otherwise.
                GameCanvas.keyPressed[12] = true;
            }
        }
        super.update();
        GameCanvas.clearKeyPressed();
        GameCanvas.clearPointerEvents();
    }

    public final void paint(Graphics g) {
        Fonts.titleFont.drawString(g, GameTextStrings.menuItems[6], GameCanvas.halfScreenWidth, 10, 2);
        for (int i = 0; i < items.size(); i++) {
            // Rows start at y 40 and sit one font height plus 6 pixels apart: with a 14-pixel font
            // they fall at 40 and 60.
            int y = 40 + i * (Fonts.main.getHeight() + 6);
            if (i == selected) {
                g.setColor(0x505090);
                g.fillRect(10, y - 2, GameCanvas.screenWidth - 20, Fonts.main.getHeight() + 4);
            }
            Fonts.main.drawString(g, ((MenuItem) items.elementAt(i)).caption, 16, y, 0);
        }
        super.paint(g);
    }
}
