/**
 * The fire key on the character selection: confirms the selected slot, as "Chọn" does.
 */
final class LoginMenuCenterAction implements Action {
    private final LoginMenu menu;

    LoginMenuCenterAction(LoginMenu menu) {
        this.menu = menu;
    }

    public final void run() {
        // A new select action does the work, so the fire key keeps the same check for a negative
        // selection.
        new LoginMenuSelectAction(menu).run();
    }
}
