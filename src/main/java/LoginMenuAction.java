/*
 * Builds the login screen's options menu and shows it through the shared MenuScreen. Each entry
 * pairs a caption with an action bound to the same LoginScreen, and the entries appear in the
 * order they are added.
 */
import java.util.Vector;

final class LoginMenuAction implements Action {

    private LoginScreen screen;

    LoginMenuAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        new MenuItem("Cập nhật game", new UpdateAction(screen));
        new MenuItem("Gọi Hotline", new HotlineAction(screen));
        Vector<MenuItem> items = new Vector<MenuItem>();
        items.addElement(new MenuItem("Đăng ký tài khoản mới", new RegisterMenuAction(screen)));
        items.addElement(new MenuItem("Website / Diễn đàn", new WebsiteAction(screen)));
        // Only small screens get a graphics entry; it offers the opposite of the stored lowGraphic
        // setting, so a value of 1 offers raising quality.
        if (!GameCanvas.largeScreen) {
            int lowGraphic = Settings.getInt("lowGraphic");
            if (lowGraphic == 1) {
                items.addElement(new MenuItem("Tăng đồ họa (cho máy mạnh)", new HighGraphicAction(screen)));
            } else {
                items.addElement(new MenuItem("Giảm đồ họa (cho máy yếu)", new LowGraphicAction(screen)));
            }
        }
        items.addElement(new MenuItem("Chọn tốc độ mạng", new NetworkSelectAction(screen)));
        items.addElement(new MenuItem("Thoát", new ExitMenuAction(screen)));
        GameCanvas.menu.showMenu(items);
    }
}
