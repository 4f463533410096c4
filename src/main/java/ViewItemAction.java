final class ViewItemAction implements Action {
   ViewItemAction(GameState state) {
   }

   public final void run() {
      // Opens the profile for the selected item's ownerId; that slot must be non-null.
      PanelManager.instance().openProfile(Player.current().slots[GameState.selectedIndex].ownerId);
   }
}
