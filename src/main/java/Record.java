/**
 * A plain holder for an int value and two byte codes.
 */
public final class Record {
   public int value;
   public byte kind;
   public byte subKind;
}
