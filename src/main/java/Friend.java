/**
 * A name in the friend or enemy list; type 0 is added by the player, 1 a friend both ways.
 */
public final class Friend {
    public String name;
    public byte type;

    public Friend(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The type is left at 0 here, the same as a name the player added.
     */
    public Friend(String name) {
        this.name = name;
    }
}
