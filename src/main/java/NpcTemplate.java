/**
 * Shared NPC data: Npc copies its name and part ids, and id is what the actions send.
 */
public final class NpcTemplate {
    public byte id;
    public String name;
    public short headId;
    public short bodyId;
    public short legId;
    // Each entry is one menu option: its caption first, then what the option offers.
    public String[][] menu;
}
