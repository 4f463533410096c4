/**
 * Holds an effect's id, type and icon id, all set elsewhere.
 */
public final class EffectTemplate {
    public byte id;
    public byte type;
    public short iconId;
}
