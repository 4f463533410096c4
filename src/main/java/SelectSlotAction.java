/**
 * Selects, in mode 3, the slot captured at construction, whatever selectedIndex holds when it
 * runs.
 */
final class SelectSlotAction implements Action {
   private GameScreen state;
   private final ItemSlot slot;

   SelectSlotAction(GameScreen state, ItemSlot slot) {
      this.state = state;
      this.slot = slot;
   }

   public final void run() {
      this.state.selectSlot(3, this.slot);
   }
}
