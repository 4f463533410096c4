final class LoginSubmitAction implements Action {

    private LoginScreen screen;

    LoginSubmitAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        LoginScreen ls = screen;
        ls.tipIndex = GameCanvas.frame % ls.tips.length;
        ls.tipLines = Fonts.small.wrap(ls.tips[ls.tipIndex], GameCanvas.screenWidth - 40);

        String username = ls.userField.getText().toLowerCase().trim();
        String password = ls.passField.getText().toLowerCase().trim();

        if (username != null && password != null) {
            if (!username.equals("")) {
                if (password.equals("")) {
                    // Move the focus to the password field first.
                    ls.state = 1;
                    ls.userField.visible = false;
                    ls.passField.visible = true;
                    ls.focusedItem = ls.passField.actionItem;
                } else {
                    if (!Session.getInstance().isConnected) {
                        GameCanvas.showWaitDialog("Đang kết nối");
                    } else {
                        GameCanvas.showWaitDialog("Đang đăng nhập");
                    }

                    NetworkManager.getInstance().connect();
                    GameService.getInstance().login(username, password, "0.5.1");
                    LoginScreen.connecting = true;
                    String passToSave = password;
                    String userToSave = username;

                    if (screen.rememberMe) {
                        Settings.put("check", 1);
                        Settings.put("acc", userToSave);
                        Settings.put("pass", passToSave);
                    } else {
                        Settings.put("check", 2);
                        Settings.put("acc", "");
                        Settings.put("pass", "");
                    }

                    screen.state = 0;
                    screen.showForm(0);
                }
            }
        }
    }
}
