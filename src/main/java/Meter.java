/**
 * Holds a moving marker with start, end and per-step deltas. The four-argument constructor sets
 * state 1 with no motion. setTarget sets state 2 with steps of a quarter of the remaining
 * distance.
 */
public final class Meter {
   public byte state;
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public int stepX;
   public int stepY;
   public ItemTemplate template;
   public int id;

   public Meter(short id, short templateId, int originX, int startY, int startX, int endY) {
      this.id = id;
      this.template = ItemTemplates.get(templateId);
      this.startX = startX;
      this.startY = startY;
      // The end x equals the start x, so only y travels. state stays 0.
      this.endX = startX;
      this.endY = endY;
      // The arithmetic shift floors the division by 4, so a distance of 20 gives 5 and -3 gives
      // -1.
      this.stepX = startX - originX >> 2;
      this.stepY = 5;
   }

   public Meter(short id, short templateId, int x, int y) {
      this.id = id;
      this.template = ItemTemplates.get(templateId);
      this.endX = x;
      this.startX = x;
      this.endY = y;
      this.startY = y;
      this.state = 1;
   }

   public final void setTarget(int x, int y) {
      this.endX = x;
      this.endY = y;
      this.stepX = x - this.startX >> 2;
      this.stepY = y - this.startY >> 2;
      this.state = 2;
   }
}
