/**
 * Builds three tables in its static block as local arrays: a 25-entry byte table whose indices 0
 * to 23 repeat the pattern 0, 1, 2, 1 and whose last entry is 0; eighteen rising ints from 0 to
 * 370; and sixteen ints with the first three left at 0. Each instance holds a separate three-int
 * values array, zeroed at construction and public for callers to fill.
 */
public final class LookupTables {
   public int[] values;

   static {
      byte[] spriteIndexes = new byte[25];
      spriteIndexes[1] = 1;
      spriteIndexes[2] = 2;
      spriteIndexes[3] = 1;
      spriteIndexes[5] = 1;
      spriteIndexes[6] = 2;
      spriteIndexes[7] = 1;
      spriteIndexes[9] = 1;
      spriteIndexes[10] = 2;
      spriteIndexes[11] = 1;
      spriteIndexes[13] = 1;
      spriteIndexes[14] = 2;
      spriteIndexes[15] = 1;
      spriteIndexes[17] = 1;
      spriteIndexes[18] = 2;
      spriteIndexes[19] = 1;
      spriteIndexes[21] = 1;
      spriteIndexes[22] = 2;
      spriteIndexes[23] = 1;
      int[] thresholds = new int[18];
      thresholds[1] = 15;
      thresholds[2] = 37;
      thresholds[3] = 52;
      thresholds[4] = 75;
      thresholds[5] = 105;
      thresholds[6] = 127;
      thresholds[7] = 142;
      thresholds[8] = 165;
      thresholds[9] = 195;
      thresholds[10] = 217;
      thresholds[11] = 232;
      thresholds[12] = 255;
      thresholds[13] = 285;
      thresholds[14] = 307;
      thresholds[15] = 322;
      thresholds[16] = 345;
      thresholds[17] = 370;
      int[] transforms = new int[16];
      transforms[3] = 7;
      transforms[4] = 6;
      transforms[5] = 6;
      transforms[6] = 6;
      transforms[7] = 2;
      transforms[8] = 2;
      transforms[9] = 3;
      transforms[10] = 3;
      transforms[11] = 4;
      transforms[12] = 5;
      transforms[13] = 5;
      transforms[14] = 5;
      transforms[15] = 1;
   }

   public LookupTables() {
      this.values = new int[3];
   }
}
