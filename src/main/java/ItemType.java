/**
 * A bare record of three public fields, with no behaviour of its own.
 */
public final class ItemType {
    public int id;
    public String name;
    public byte type;
}
