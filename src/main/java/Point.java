/**
 * Holds a 2D position with an optional direction, flag and index. flag defaults to 0 and index to
 * -1.
 */
public final class Point {
   public int x;
   public int y;
   public byte dir;
   public byte flag = 0;
   public short index = -1;

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int dir) {
      this.x = x;
      this.y = y;
      this.dir = (byte)dir;
   }

   public Point() {
   }
}
