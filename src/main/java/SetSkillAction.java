final class SetSkillAction implements Action {
   private GameState state;
   private final int index;
   private final Effect effect;

   SetSkillAction(GameState state, int index, Effect effect) {
      this.state = state;
      this.index = index;
      this.effect = effect;
   }

   /**
    * Stores the effect in the chosen skill slot, then refreshes. index must lie within
    * activeSkills.
    */
   public final void run() {
      GameState.activeSkills[this.index] = this.effect;
      GameState.refreshSkills();
   }
}
