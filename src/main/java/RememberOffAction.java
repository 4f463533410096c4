final class RememberOffAction implements Action {

    private LoginScreen screen;

    RememberOffAction(LoginScreen s) {
        screen = s;
    }

    public final void perform() {
        LoginScreen.setRemember(false);
        Game.closeDialog();
    }
}
