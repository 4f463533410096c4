/**
 * Picks a new tip by frame modulo the tip count and wraps it to the screen width minus 40, then
 * reads both fields lowercased and trimmed. An empty name does nothing; a name with an empty
 * password moves focus to the password field in state 1. Otherwise it shows a connecting or
 * logging-in wait dialog by connection state, connects, sends the login and sets
 * LoginScreen.connecting. With rememberMe it stores check 1 with the name and password; without,
 * check 2 and empty strings. It then returns the screen to state 0 and form 0.
 */
final class LoginSubmitAction implements Action {

    private LoginScreen screen;

    LoginSubmitAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        screen.tipIndex = GameCanvas.frame % screen.tips.length;
        screen.tipLines = Fonts.small.wrap(screen.tips[screen.tipIndex], GameCanvas.screenWidth - 40);

        String username = screen.userField.getText().toLowerCase().trim();
        String password = screen.passField.getText().toLowerCase().trim();

        if (username != null && password != null) {
            if (!username.equals("")) {
                if (password.equals("")) {
                    // Move the focus to the password field first.
                    screen.state = 1;
                    screen.userField.visible = false;
                    screen.passField.visible = true;
                    screen.focusedItem = screen.passField.actionItem;
                } else {
                    if (!Session.getInstance().isConnected) {
                        GameCanvas.showWaitDialog("Đang kết nối");
                    } else {
                        GameCanvas.showWaitDialog("Đang đăng nhập");
                    }

                    NetworkManager.getInstance().connect();
                    GameService.getInstance().login(username, password, "0.5.1");
                    LoginScreen.connecting = true;

                    if (screen.rememberMe) {
                        Settings.put("check", 1);
                        Settings.put("acc", username);
                        Settings.put("pass", password);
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
