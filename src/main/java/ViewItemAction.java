final class ViewItemAction implements Action {
   ViewItemAction(GameScreen state) {
   }

   public final void run() {
      // Opens the profile for the selected item's index; that slot must be non-null.
      GameScreen.getInstance().openProfile(Char.getPlayer().inventory[GameScreen.selectedIndex].index);
   }
}
