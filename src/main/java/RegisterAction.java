final class RegisterAction implements Action {

    private LoginScreen screen;

    RegisterAction(LoginScreen s) {
        screen = s;
    }

    public final void run() {
        LoginScreen ls = screen;
        if (ls.userField.getText().equals("")) {
            GameCanvas.showMessage("Bạn chưa nhập tên tài khoản");
        } else {
            char[] chars = ls.userField.getText().toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (!TextInputPanel.isValidChar(chars[i])) {
                    GameCanvas.showMessage("Tài khoản không được có ký tự đặt biệt.");
                    return;
                }
            }

            if (ls.passField.getText().equals("")) {
                GameCanvas.showMessage("Bạn chưa nhập mật khẩu lần một.");
            } else if (ls.repassField.getText().equals("")) {
                GameCanvas.showMessage("Bạn chưa nhập mật khẩu lần hai.");
            } else {
                if (ls.userField.getText().length() < 5) {
                    GameCanvas.showMessage("Tên tài khoản phải nhiều hơn 5 ký tự");
                } else if (!ls.passField.getText().equals(ls.repassField.getText())) {
                    GameCanvas.showMessage("Mật khẩu không chính xác.");
                } else {
                    GameCanvas.dialog.show(
                        "Để đăng ký với tên " + ls.userField.getText() + ", bạn phải đồng ý với quy định của trò chơi.",
                        new MenuItem("Đồng ý", new LoginAction(ls)),
                        null,
                        new MenuItem("Không", new CancelAction(ls))
                    );
                    GameCanvas.currentDialog = GameCanvas.dialog;
                }
            }
        }
    }
}
