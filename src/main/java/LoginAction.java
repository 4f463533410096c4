final class LoginAction implements Action {
   private LoginScreen owner;

   LoginAction(LoginScreen owner) {
      this.owner = owner;
   }

   /**
    * Registration is sent in both branches. When not connected, NetworkManager.getInstance().connect() is called
    * first, and only the wait message differs.
    */
   public final void run() {
      LoginScreen panel = this.owner;
      String username = this.owner.userField.getText();
      LoginScreen form = panel;
      if (!Session.getInstance().isConnected) {
         GameCanvas.showWaitDialog("Đang kết nối");
         NetworkManager.getInstance().connect();
      } else {
         GameCanvas.showWaitDialog("Đang đăng ký");
      }

      GameService.getInstance().register(username, form.passField.getText(), "0.5.1");
   }
}
