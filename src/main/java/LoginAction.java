final class LoginAction implements Action {
   private LoginScreen owner;

   LoginAction(LoginScreen owner) {
      this.owner = owner;
   }

   /**
    * Registration is sent in both branches. When not connected, GameCanvas.connect() is called
    * first, and only the wait message differs.
    */
   public final void perform() {
      LoginScreen panel = this.owner;
      String username = this.owner.usernameField.getText();
      LoginScreen form = panel;
      if (!Session.getInstance().isConnected) {
         GameCanvas.showWaitDialog("Đang kết nối");
         GameCanvas.connect();
      } else {
         GameCanvas.showWaitDialog("Đang đăng ký");
      }

      Service.getInstance().register(username, form.passwordField.getText(), "0.5.1");
   }
}
