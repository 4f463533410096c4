/**
 * Selects, in mode 3, the player's inventory item at the current GameScreen.selectedIndex.
 */
final class SelectItemAction implements Action {
   private GameScreen state;

   SelectItemAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      this.state.selectSlot(3, Char.getPlayer().inventory[GameScreen.selectedIndex]);
   }
}
