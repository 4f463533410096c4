final class LoginButtonAction implements Action {

    final LoginScreen screen;

    LoginButtonAction(LoginScreen s) {
        screen = s;
    }

    public final void perform() {
        if (Game.activeBar == Game.mainBar) {
            Game.textDialog.open("Tên tài khoản", new NameSubmitAction(this), 3);
        } else {
            screen.process();
        }
    }
}
