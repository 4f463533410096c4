public final class ItemRef {
   public byte kindCode;
   public short slot;
   public ItemDef def;

   public ItemRef() {
   }

   /**
    * defIndex is a signed byte, so it must lie in 0..127 to index itemDefs. kindCode stays 0.
    */
   public ItemRef(byte defIndex, short slot) {
      this.slot = slot;
      this.def = GameState.instance().itemDefs[defIndex];
   }

   /**
    * The '#' in the name is replaced by the slot number.
    */
   public final String describe() {
      return TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString());
   }

   /**
    * Appends the span that ends at slot, and its width depends on kind. Kinds 0, 1 and 21–26 use
    * 50; kinds 6–9 and 19 use 10; kind 16 uses 3; kinds 2–5, 10–15, 17, 18 and 20 use 5. For
    * example, slot 100 of kind 0 gives (51-100). Other kinds show the name only.
    */
   public final String describeRange() {
      String text = null;
      int low = 0;
      if (this.def.kind == 0 || this.def.kind == 1 || this.def.kind == 21 || this.def.kind == 22 || this.def.kind == 23 || this.def.kind == 24 || this.def.kind == 25 || this.def.kind == 26) {
         low = this.slot - 50 + 1;
         text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
      } else if (this.def.kind != 6 && this.def.kind != 7 && this.def.kind != 8 && this.def.kind != 9 && this.def.kind != 19) {
         if (this.def.kind != 2 && this.def.kind != 3 && this.def.kind != 4 && this.def.kind != 5 && this.def.kind != 10 && this.def.kind != 11 && this.def.kind != 12 && this.def.kind != 13 && this.def.kind != 14 && this.def.kind != 15 && this.def.kind != 17 && this.def.kind != 18 && this.def.kind != 20) {
            if (this.def.kind == 16) {
               low = this.slot - 3 + 1;
               text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
            } else {
               text = TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString());
            }
         } else {
            low = this.slot - 5 + 1;
            text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
         }
      } else {
         low = this.slot - 10 + 1;
         text = (new StringBuffer(String.valueOf(TextUtil.replace(this.def.name, "#", (new StringBuffer(String.valueOf(this.slot))).toString())))).append(" (").append(low).append("-").append(this.slot).append(")").toString();
      }

      return text;
   }
}
