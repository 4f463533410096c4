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
      String username = this.owner.userField.getText();
      if (!Session.getInstance().isConnected) {
         GameCanvas.showWaitDialog("Đang kết nối");
         NetworkManager.getInstance().connect();
      } else {
         GameCanvas.showWaitDialog("Đang đăng ký");
      }

      GameService.getInstance().register(username, this.owner.passField.getText(), "0.5.1");
   }
}
