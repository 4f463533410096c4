import java.util.Vector;

final class LoginMenuAction implements Action {

    private LoginScreen screen;

    LoginMenuAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        LoginScreen ls = screen;
        new MenuItem("Cập nhật game", new UpdateAction(ls));
        new MenuItem("Gọi Hotline", new HotlineAction(ls));
        Vector<MenuItem> items = new Vector<MenuItem>();
        items.addElement(new MenuItem("Đăng ký tài khoản mới", new RegisterMenuAction(ls)));
        items.addElement(new MenuItem("Website / Diễn đàn", new WebsiteAction(ls)));
        if (!GameCanvas.largeScreen) {
            int lowGraphic = Settings.getInt("lowGraphic");
            if (lowGraphic == 1) {
                items.addElement(new MenuItem("Tăng đồ họa (cho máy mạnh)", new HighGraphicAction(ls)));
            } else {
                items.addElement(new MenuItem("Giảm đồ họa (cho máy yếu)", new LowGraphicAction(ls)));
            }
        }
        items.addElement(new MenuItem("Chọn tốc độ mạng", new NetworkSelectAction(ls)));
        items.addElement(new MenuItem("Thoát", new ExitMenuAction(ls)));
        GameCanvas.menu.showMenu(items);
    }
}
