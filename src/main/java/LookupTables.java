/**
 * Each instance holds three ints, all zero when created.
 */
public final class LookupTables {
   public int[] values;

   static {
      byte[] byteTable = new byte[25];
      byteTable[1] = 1;
      byteTable[2] = 2;
      byteTable[3] = 1;
      byteTable[5] = 1;
      byteTable[6] = 2;
      byteTable[7] = 1;
      byteTable[9] = 1;
      byteTable[10] = 2;
      byteTable[11] = 1;
      byteTable[13] = 1;
      byteTable[14] = 2;
      byteTable[15] = 1;
      byteTable[17] = 1;
      byteTable[18] = 2;
      byteTable[19] = 1;
      byteTable[21] = 1;
      byteTable[22] = 2;
      byteTable[23] = 1;
      int[] intTable = new int[18];
      intTable[1] = 15;
      intTable[2] = 37;
      intTable[3] = 52;
      intTable[4] = 75;
      intTable[5] = 105;
      intTable[6] = 127;
      intTable[7] = 142;
      intTable[8] = 165;
      intTable[9] = 195;
      intTable[10] = 217;
      intTable[11] = 232;
      intTable[12] = 255;
      intTable[13] = 285;
      intTable[14] = 307;
      intTable[15] = 322;
      intTable[16] = 345;
      intTable[17] = 370;
      int[] intTable1 = new int[16];
      intTable1[3] = 7;
      intTable1[4] = 6;
      intTable1[5] = 6;
      intTable1[6] = 6;
      intTable1[7] = 2;
      intTable1[8] = 2;
      intTable1[9] = 3;
      intTable1[10] = 3;
      intTable1[11] = 4;
      intTable1[12] = 5;
      intTable1[13] = 5;
      intTable1[14] = 5;
      intTable1[15] = 1;
   }

   public LookupTables() {
      // values always has length 3 from construction.
      this.values = new int[3];
   }
}
