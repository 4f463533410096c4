/**
 * Pairs an item type definition from GameScreen.itemTypes with a slot number. Names are formatted
 * by putting the slot number in place of each "#". describeRange adds a "(low-slot)" range whose
 * span depends on the definition's type.
 */
public final class ItemRef {
   public byte kindCode;
   /**
    * The number put into the name; describeRange also uses it as the upper end of the range.
    */
   public short slot;
   public ItemType def;

   public ItemRef() {
   }

   /**
    * defIndex is a signed byte, so it must lie in 0..127 to index GameScreen.itemTypes. kindCode stays 0.
    */
   public ItemRef(byte defIndex, short slot) {
      this.slot = slot;
      this.def = GameScreen.getInstance().itemTypes[defIndex];
   }

   public final String describe() {
      // A definition named "A #" with slot 10 gives "A 10".
      return TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString());
   }

   public final String describeRange() {
      String text = null;
      int low = 0;
      // Types 0, 1 and 21–26 span 50, so slot 100 gives "(51-100)".
      if (this.def.type == 0 || this.def.type == 1 || this.def.type == 21 || this.def.type == 22 || this.def.type == 23 || this.def.type == 24 || this.def.type == 25 || this.def.type == 26) {
         low = this.slot - 50 + 1;
         text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
      } else if (this.def.type != 6 && this.def.type != 7 && this.def.type != 8 && this.def.type != 9 && this.def.type != 19) {
         if (this.def.type != 2 && this.def.type != 3 && this.def.type != 4 && this.def.type != 5 && this.def.type != 10 && this.def.type != 11 && this.def.type != 12 && this.def.type != 13 && this.def.type != 14 && this.def.type != 15 && this.def.type != 17 && this.def.type != 18 && this.def.type != 20) {
            // Type 16 spans 3, so slot 12 gives "(10-12)". Types outside every group get the bare
            // name with no range.
            if (this.def.type == 16) {
               low = this.slot - 3 + 1;
               text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
            } else {
               text = TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString());
            }
         } else {
            // Types 2–5, 10–15, 17, 18 and 20 span 5, so slot 20 gives "(16-20)".
            low = this.slot - 5 + 1;
            text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
         }
      } else {
         // Span of 10, so slot 30 gives "(21-30)".
         low = this.slot - 10 + 1;
         text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
      }

      return text;
   }
}
