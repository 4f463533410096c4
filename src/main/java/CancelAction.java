/**
 * Runs as an action that hides whichever dialog GameCanvas is showing.
 */
final class CancelAction implements Action {
   CancelAction(LoginScreen owner) {
   }

   public final void run() {
      GameCanvas.hideDialog();
   }
}
