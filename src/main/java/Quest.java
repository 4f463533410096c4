public final class Quest {
   public String[] names;
   public String[] descriptions;
   public int type;
   public String[] extra;
   public short[] values;
   public short weight;

   /**
    * Name and description are stored pre-wrapped to width 155, each with its own font.
    */
   public Quest(short id, byte type, String name, String description, String[] extra, short[] values, short weight) {
      this.type = type;
      this.names = Fonts.smallFont.wrap(name, 155);
      this.descriptions = Fonts.textFont.wrap(description, 155);
      this.extra = extra;
      this.values = values;
      this.weight = weight;
   }
}
