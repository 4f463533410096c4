/**
 * Holds a quest for display. The name and description are wrapped into lines once, at
 * construction. The step index is what Npc.refreshQuestNpcs uses to pick the current step's text
 * from steps.
 */
public final class Quest {
   public String[] names;
   public String[] descriptions;
   public int step;
   public String[] steps;
   public short[] values;
   public short progress;

   /**
    * Name and description are stored pre-wrapped to width 155, each with its own font.
    */
   public Quest(short id, byte step, String name, String description, String[] steps, short[] values, short progress) {
      this.step = step;
      this.names = Fonts.smallFont.wrap(name, 155);
      this.descriptions = Fonts.textFont.wrap(description, 155);
      this.steps = steps;
      this.values = values;
      this.progress = progress;
   }
}
