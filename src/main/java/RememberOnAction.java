final class RememberOnAction implements Action {

    private LoginScreen screen;

    RememberOnAction(LoginScreen loginScreen) {
        screen = loginScreen;
    }

    public final void perform() {
        LoginScreen.setRemember(true);
        Game.closeDialog();
    }
}
