/*
 * One class serves as both the menu and its entries. With speed -1 it builds a menu of SPEEDS
 * whose entries are new instances holding their index. Running an entry saves that index under
 * "network".
 */
import java.util.Vector;

/**
 * "Chọn tốc độ mạng": a menu of the network speeds; choosing one saves it as "network".
 */
final class NetworkSelectAction implements Action {
    static final String[] SPEEDS = {"Mạng nhanh (Wifi, 3G)", "Mạng chậm (GPRS)"};
    private final LoginScreen screen;
    private final int speed;

    NetworkSelectAction(LoginScreen screen) {
        this(screen, -1);
    }

    NetworkSelectAction(LoginScreen screen, int speed) {
        this.screen = screen;
        this.speed = speed;
    }

    public final void run() {
        if (speed >= 0) {
            Settings.put("network", speed);
            return;
        }
        Vector items = new Vector();
        for (int i = 0; i < SPEEDS.length; i++) {
            // The saved value is read when the menu is built, so "* " marks the choice as it stood
            // then.
            items.addElement(new MenuItem((Settings.getInt("network") == i ? "* " : "") + SPEEDS[i], new NetworkSelectAction(screen, i)));
        }
        GameCanvas.menu.showMenu(items);
    }
}
