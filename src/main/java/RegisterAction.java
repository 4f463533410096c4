/**
 * Checks the registration form in a fixed order and stops at the first failure with one message:
 * empty name, any character TextInputPanel.isValidChar rejects, empty first password, empty second
 * password, a name shorter than 5 characters, then passwords that differ. A name of exactly 5
 * characters passes the length check. When all pass, it fills the shared dialog with a confirm
 * text naming the account, LoginAction on the left key and CancelAction on the right, and makes
 * that dialog current.
 */
final class RegisterAction implements Action {

    private LoginScreen screen;

    RegisterAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        if (screen.userField.getText().equals("")) {
            GameCanvas.showMessage("Bạn chưa nhập tên tài khoản");
        } else {
            char[] chars = screen.userField.getText().toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!TextInputPanel.isValidChar(chars[i])) {
                    GameCanvas.showMessage("Tài khoản không được có ký tự đặt biệt.");
                    return;
                }
            }

            if (screen.passField.getText().equals("")) {
                GameCanvas.showMessage("Bạn chưa nhập mật khẩu lần một.");
            } else if (screen.repassField.getText().equals("")) {
                GameCanvas.showMessage("Bạn chưa nhập mật khẩu lần hai.");
            } else {
                if (screen.userField.getText().length() < 5) {
                    GameCanvas.showMessage("Tên tài khoản phải nhiều hơn 5 ký tự");
                } else if (!screen.passField.getText().equals(screen.repassField.getText())) {
                    GameCanvas.showMessage("Mật khẩu không chính xác.");
                } else {
                    GameCanvas.dialog.show(
                        "Để đăng ký với tên " + screen.userField.getText() + ", bạn phải đồng ý với quy định của trò chơi.",
                        new MenuItem("Đồng ý", new LoginAction(screen)),
                        null,
                        new MenuItem("Không", new CancelAction(screen))
                    );
                    GameCanvas.currentDialog = GameCanvas.dialog;
                }
            }
        }
    }
}
