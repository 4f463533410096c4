/**
 * "Chọn" of the character selection: confirms the selected slot.
 */
final class LoginMenuSelectAction implements Action {
    private final LoginMenu menu;

    LoginMenuSelectAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void run() {
        // A negative selected means no slot is chosen, and in that case the key does nothing.
        if (menu.selected >= 0) {
            menu.confirmSelection();
        }
    }
}
