/**
 * Flips the settings menu's sound flag, then refreshes the menu to show it.
 */
final class ToggleSoundAction implements Action {
   private SettingsMenu menu;

   ToggleSoundAction(SettingsMenu menu) {
      this.menu = menu;
   }

   public final void run() {
      this.menu.soundOn = !this.menu.soundOn;
      this.menu.refresh();
   }
}
