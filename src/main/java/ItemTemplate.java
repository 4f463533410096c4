/**
 * An item template, from the item data.
 */
public final class ItemTemplate {
    public short id;
    /**
     * The category that ItemSlot and ItemRef branch on.
     */
    public byte type;
    public byte gender;
    public String name;
    public String description;
    /**
     * A byte, so it is at most 127; ItemSlot sorts it into upgrade-cap bands.
     */
    public byte level;
    public short iconId;
    public short part;
    public boolean upToUp;

    /**
     * Copies each argument into its field unchecked.
     */
    public ItemTemplate(short id, byte type, byte gender, String name, String description, byte level, short iconId, short part, boolean upToUp) {
        this.id = id;
        this.type = type;
        this.gender = gender;
        this.name = name;
        this.description = description;
        this.level = level;
        this.iconId = iconId;
        this.part = part;
        this.upToUp = upToUp;
    }
}
