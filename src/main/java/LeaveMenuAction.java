/**
 * When the wait timer has run out or the player's state is 14, sets the return screen by
 * Config.mode and zeroes the timer. GameScreen is reset in every case.
 */
final class LeaveMenuAction implements Action {
   private SettingsMenu menu;

   LeaveMenuAction(SettingsMenu menu) {
      this.menu = menu;
   }

   public final void run() {
      if (Char.getPlayer().waitTimer <= 0 || Char.getPlayer().state == 14) {
         if (Config.mode == 1) {
            this.menu.returnScreen = null;
         } else {
            this.menu.returnScreen = GameCanvas.mainBar;
         }

         Char.getPlayer().waitTimer = 0;
      }

      GameScreen.getInstance().reset();
   }
}
