/**
 * Only closes the menu; the GameScreen argument is not kept.
 */
final class EmptyAction implements Action {
   EmptyAction(GameScreen state) {
   }

   public final void run() {
      GameCanvas.closeMenu();
   }
}
