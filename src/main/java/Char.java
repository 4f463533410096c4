/*
 * Holds one character's server-sent stats, items, skills and focus, and animates it each frame.
 * The player is a single object made on first use, and other characters are compared against it by
 * identity; that test picks colours, starts cooldowns and sets the refresh flag. The read methods
 * take fields from a PacketStream in a fixed order, so each must be called just where its message
 * carries those fields. update moves the character toward moveTarget, advances the skill marker
 * and the pose countdown, and keeps the pet beside it. paint then draws the body, hp bar, name,
 * duel tag, mark and marker from that state.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A character: the player (getPlayer()) and every other one in the map. The game screen updates
 * and paints each frame; the server's messages set the rest.
 */
public class Char {
    /**
     * Shared by getPlayer and isPlayer; null before the first getPlayer and again after
     * clearPlayer.
     */
    private static Char player;
    public static boolean cannotMove;
    public static boolean waitingRevive;
    public static boolean focusLocked;
    /**
     * One table handed to every TargetTracker that useSkill creates.
     */
    private static LookupTables markerSprites = new LookupTables();

    public int id;
    public String name = "";
    public byte gender;
    public short avatarId;
    public byte nationId;
    public byte pkType;
    public byte flag;
    public int level;
    public byte questIndex;
    public Quest quest;
    public int questState;
    public CharClass charClass;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public long exp;
    public long lostExp;
    public int xu;
    public int yen;
    public int luong;
    public int xuInBox;
    public int pkPoint;
    public int pkMax;
    public short potentialPoints;
    public short skillPoints;
    /**
     * readPotentialChange reads one short per entry, so this length sets how many shorts it reads.
     */
    public short[] basePoints = new short[4];
    public int attack;
    public int defense;
    public int accuracy;
    public int hpBonus;
    public int mpBonus;
    public int dodge;
    public int critical;
    public int reactDamage;
    public int resistFire;
    public int resistIce;
    public int resistWind;
    public int speed;
    /**
     * -1 until set; equipItem copies the worn item's part into the matching field.
     */
    public short headPart = -1;
    public short bodyPart = -1;
    public short legPart = -1;
    public short bodyId;
    public short legId;
    /**
     * Starts empty; each item's index field mirrors its position, and equipItem, sortItems and
     * transferItem keep it so.
     */
    public ItemSlot[] inventory = new ItemSlot[0];
    public ItemSlot[] box = new ItemSlot[0];
    /**
     * Indexed by the item template type, so only types 0 to 11 fit.
     */
    public ItemSlot[] equipment = new ItemSlot[12];
    public Vector skills = new Vector();
    public Vector activeSkills = new Vector();
    public Skill selectedSkill;
    public Vector effects = new Vector();
    public Mob pet;
    /**
     * Maps each option id to its summed param, both as Integer; recalcStats rebuilds it.
     */
    public Hashtable equipmentOptions = new Hashtable();

    public int x;
    public int y;
    /**
     * 1 faces right and -1 left; the facing line and the pet's side follow it.
     */
    public int dir = 1;
    public int width = 16;
    public int height = 40;
    /**
     * 4 is standing, 2 walking (moveTo), 6 or 7 a skill pose (useSkill) and 14 dead (takeDamage),
     * which paint draws grey.
     */
    public int state = 4;
    public int animFrame;
    // the spawn point of the map entered (NM -24), where -16 takes the player back
    public int savedX;
    public int savedY;
    public boolean isInvisible;
    public boolean isFrozen;
    public boolean isStunned;
    public long lastUpdate;
    public int lastDamage;
    public short[] markPosition;
    /**
     * -9999 means none; paint shows the PK tag while either this or enemyId is set.
     */
    public int duelId = -9999;
    public int enemyId = -9999;
    /**
     * Counted down once per update and stops at 0.
     */
    public int duelResultTimer;
    public int waitTimer;
    public ChatBubble bubble;

    public Mob mobFocus;
    public Char charFocus;
    public Npc npcFocus;
    public Meter itemFocus;
    public Vector focusCandidates = new Vector();
    public Mob[] targetMobs;
    public Char[] targetChars;
    // The flying marker of the skill in use, on its way to the focus; null once it has arrived.
    public TargetTracker pendingTarget;
    public boolean needsRefresh;
    public Skill usedSkill;
    /**
     * Frames of skill pose left: useSkill sets 6 and update counts them down.
     */
    private int skillTicks;
    // Where the character walks to over the next frames; null when standing.
    public Point moveTarget;

    public static Char getPlayer() {
        if (player == null) {
            // Made on the first call, so callers never get null.
            player = new Char();
        }
        return player;
    }

    // Leaving the game: the next entry starts with a new player.
    public static void clearPlayer() {
        player = null;
    }

    public final boolean isPlayer() {
        // Compares identity, so another object with the player's id is not the player.
        return this == player;
    }

    // Default parts by gender, for a part the server sends as -1.
    public final void resetHeadPart() {
        headPart = 15;
    }

    public final void resetBodyPart() {
        // Gender 0 gets body part 10 and any other gender part 1; legs follow the same rule with 9
        // or 0.
        bodyPart = (short) (gender == 0 ? 10 : 1);
    }

    public final void resetLegPart() {
        legPart = (short) (gender == 0 ? 9 : 0);
    }

    // Standing again where it is: no walk, no skill pose, not frozen, stunned or dead.
    public final void resetState() {
        state = 4;
        moveTarget = null;
        pendingTarget = null;
        isFrozen = false;
        isStunned = false;
        // Zeroing skillTicks also stops update from ending a pose later; hp is not touched.
        skillTicks = 0;
    }

    public final void clearEquipment() {
        // Only empties the slots; the part fields and equipmentOptions stay until they are reset
        // or recalcStats runs.
        for (int i = 0; i < equipment.length; i++) {
            equipment[i] = null;
        }
    }

    // The points that change with stats and equipment: hp, max hp, mp, max mp.
    public final void readPoints(PacketStream packet) throws IOException {
        // Four unsigned shorts, each 0 to 65535, read in this order.
        hp = packet.in().readUnsignedShort();
        maxHp = packet.in().readUnsignedShort();
        mp = packet.in().readUnsignedShort();
        maxMp = packet.in().readUnsignedShort();
    }

    // Points spent on potential: the points left and the four base points, then the points.
    public final void readPotentialChange(PacketStream packet) throws IOException {
        potentialPoints = packet.in().readShort();
        for (int i = 0; i < basePoints.length; i++) {
            basePoints[i] = packet.in().readShort();
        }
        readPoints(packet);
    }

    // A skill raised: the skill points left and the skill's new level, which replaces the old one.
    public final void readSkillChange(PacketStream packet) throws IOException {
        skillPoints = packet.in().readShort();
        // The short read here is looked up in SkillTable to get the new Skill object.
        Skill skill = SkillTable.getSkill(packet.in().readShort());
        // Entries with the same template are replaced in both lists; a skill missing from a list
        // is not added to it.
        replaceSkill(skills, skill);
        replaceSkill(activeSkills, skill);
        // Keeps the selection on the new level's object, matched by template the same way.
        if (selectedSkill != null && selectedSkill.template == skill.template) {
            selectedSkill = skill;
        }
        // Refreshed only after both lists hold the new object.
        GameScreen.refreshSkills();
    }

    private static void replaceSkill(Vector list, Skill skill) {
        for (int i = 0; i < list.size(); i++) {
            // Templates compare by identity, and every match is replaced, not just the first.
            if (((Skill) list.elementAt(i)).template == skill.template) {
                list.setElementAt(skill, i);
            }
        }
    }

    // The stats in the order the info message sends them, after the points.
    public final void readStatsChange(PacketStream packet) throws IOException {
        readPoints(packet);
        attack = packet.in().readShort();
        defense = packet.in().readShort();
        accuracy = packet.in().readShort();
        dodge = packet.in().readShort();
        critical = packet.in().readShort();
        // Ten fields in all: four unsigned shorts from readPoints, then six signed shorts.
        speed = packet.in().readShort();
    }

    // The item at index goes on; what was worn there goes back to its place in the bag.
    public final void equipItem(int index) {
        ItemSlot item = inventory[index];
        // inventory[index] must hold an item; its template type picks the equipment slot.
        int slot = item.template.type;
        ItemSlot worn = equipment[slot];
        // typeUI marks where an item sits: 5 worn, 3 in the bag, 4 in the box (see transferItem).
        item.typeUI = 5;
        item.index = slot;
        equipment[slot] = item;
        // The two items swap: the bag slot gets what was worn, or null if that slot was empty.
        inventory[index] = worn;
        if (worn != null) {
            worn.typeUI = 3;
            worn.index = index;
        }
        // Only slots 1, 2 and 6 change the drawn head, body and legs.
        if (slot == 1) {
            headPart = item.template.part;
        } else if (slot == 2) {
            bodyPart = item.template.part;
        } else if (slot == 6) {
            legPart = item.template.part;
        }
    }

    public final void sortInventory() {
        sortItems(inventory);
    }

    public final void sortBox() {
        sortItems(box);
    }

    // Moves the items to the front, in their order.
    private static void sortItems(ItemSlot[] items) {
        // One pass, and next never passes i, so a move never overwrites an item not yet seen.
        // Example: [A, null, B] becomes [A, B, null] with B.index set to 1.
        int next = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                ItemSlot item = items[i];
                items[i] = null;
                item.index = next;
                items[next++] = item;
            }
        }
    }

    // An item from the bag to the box (toBox) or back: its index there, then its index here.
    public static void transferItem(PacketStream packet, boolean toBox) throws IOException {
        Char me = getPlayer();
        ItemSlot[] from = toBox ? me.inventory : me.box;
        ItemSlot[] to = toBox ? me.box : me.inventory;
        // Both are unsigned bytes, 0 to 255; from[fromIndex] must hold an item.
        int fromIndex = packet.in().readUnsignedByte();
        int toIndex = packet.in().readUnsignedByte();
        ItemSlot item = from[fromIndex];
        from[fromIndex] = null;
        item.index = toIndex;
        item.typeUI = toBox ? 4 : 3;
        to[toIndex] = item;
        // Potions leaving the bag lower the quick counts and returning ones raise them: 5 potions
        // of type 16 sent to the box take hpPotionCount from 12 to 7.
        int count = toBox ? -item.quantity : item.quantity;
        if (item.template.type == 16) {
            GameScreen.hpPotionCount += count;
        } else if (item.template.type == 17) {
            GameScreen.mpPotionCount += count;
        }
        GameScreen.getInstance().refreshInventory();
    }

    // Sums the options of the worn items by option id, for the info panel.
    public final void recalcStats() {
        // Starts empty, so options of removed items drop out. Example: two worn items with option
        // id 3 and params 10 and 5 give key 3 the sum 15.
        equipmentOptions.clear();
        for (int i = 0; i < equipment.length; i++) {
            if (equipment[i] != null && equipment[i].options != null) {
                for (int j = 0; j < equipment[i].options.size(); j++) {
                    ItemOption option = (ItemOption) equipment[i].options.elementAt(j);
                    // Hashtable holds objects, so ids and sums are wrapped in Integer.
                    Integer key = new Integer(option.id);
                    Integer sum = (Integer) equipmentOptions.get(key);
                    equipmentOptions.put(key, new Integer((sum == null ? 0 : sum.intValue()) + option.param));
                }
            }
        }
    }

    // 21 a quest step to do, 61 the last step: the current step shows on the info line.
    public final void updateQuestState(int state) {
        questState = state;
        // Nothing shows without a quest, past the last step, or when that step's text is null; the
        // state is stored anyway.
        if (quest != null && quest.step < quest.steps.length && quest.steps[quest.step] != null) {
            InfoMessage.showStyled(quest.steps[quest.step], GameCanvas.questPanelSpeed, Fonts.highlight);
        }
    }

    public final void moveTo(int toX, int toY) {
        moveTarget = new Point(toX, toY);
        // A purely vertical move keeps the current facing.
        if (toX != x) {
            dir = toX > x ? 1 : -1;
        }
        // Walking lasts until update reaches the target.
        state = 2;
    }

    public final void takeDamage(int damage, int mpDamage) {
        lastDamage = damage;
        // hp and mp stop at 0: 30 hp hit for 50 gives 0 and state 14.
        hp = Math.max(0, hp - damage);
        mp = Math.max(0, mp - mpDamage);
        // The number rises from the top of the body; the player's own damage uses a different
        // style value from everyone else's.
        GameScreen.addFloatingText("-" + damage, x, y - height, 0, -2, isPlayer() ? 0 : 5);
        if (hp == 0) {
            state = 14;
        }
    }

    // Shows the skill: a pose for a few frames and a marker flying to the focus, which the skill's
    // message sets anew after this. inAir is 0 on ground tiles and 1 in the air.
    public final void useSkill(Skill skill, int inAir) {
        usedSkill = skill;
        mobFocus = null;
        charFocus = null;
        // Six frames of pose; update ends it then, but only if the marker has landed.
        skillTicks = 6;
        state = inAir == 0 ? 6 : 7;
        // the skill objects are shared: only the player's own use starts its cooldown
        if (skill != null && isPlayer()) {
            skill.startTime = System.currentTimeMillis();
        }
        // Replaces any marker still in flight; the new one starts at mid-body.
        pendingTarget = new TargetTracker(this, markerSprites);
        pendingTarget.x = x;
        pendingTarget.y = y - height / 2;
        pendingTarget.delay = 20;
        // Only the player's use asks for a refresh, which onMoveStop clears.
        needsRefresh = isPlayer();
    }

    // The skill marker has arrived: the pose ends.
    public final void clearMove() {
        skillTicks = 0;
        // A walk or death state set in the meantime is kept; only the skill poses end.
        if (state == 6 || state == 7) {
            state = 4;
        }
    }

    public final void onMoveStop() {
        needsRefresh = false;
        GameScreen.getInstance().refreshInfo();
    }

    public void update() {
        // Frozen or stunned characters keep their target and walk on once freed.
        if (moveTarget != null && !isFrozen && !isStunned) {
            x = step(x, moveTarget.x);
            y = step(y, moveTarget.y);
            // Both axes must arrive: from (0,0) to (20,4) goes (8,4), (16,4), (20,4), then stands.
            if (x == moveTarget.x && y == moveTarget.y) {
                moveTarget = null;
                state = 4;
            }
        }
        if (pendingTarget != null) {
            if (mobFocus != null) {
                // While the marker flies, the focused mob records this character as the one
                // hurting it.
                mobFocus.injuredBy = this;
            }
            pendingTarget.update();
        }
        // After 6 frames the pose ends only if the marker is gone; otherwise it lasts until
        // clearMove is called.
        if (skillTicks > 0 && --skillTicks == 0 && pendingTarget == null) {
            clearMove();
        }
        if (duelResultTimer > 0) {
            duelResultTimer--;
        }
        if (pet != null) {
            // The pet sits 20 px behind the facing side and 40 px higher, then runs its own
            // update.
            pet.x = x - dir * 20;
            pet.y = y - 40;
            pet.update();
        }
        // Cycles 0 to 7, with FRAMES at 8.
        animFrame = (animFrame + 1) % CharacterSprite.FRAMES;
    }

    private static int step(int from, int to) {
        int d = to - from;
        // Moves at most 8 per call, and a gap of 8 or less closes at once: 100 toward 130 goes
        // 108, 116, 124, 130.
        return d > 8 ? from + 8 : d < -8 ? from - 8 : to;
    }

    public void paint(Graphics g) {
        // Invisible characters other than the player are skipped; the player is always drawn.
        if (isInvisible && !isPlayer()) {
            return;
        }
        // Dead comes first, then player, then Npc: grey, green, yellow, and blue for all others.
        g.setColor(state == 14 ? 0x606060 : isPlayer() ? 0x40c040 : this instanceof Npc ? 0xc0a000 : 0x4080ff);
        g.fillRect(x - width / 2, y - height, width, height);
        g.setColor(0xffffff);
        g.drawRect(x - width / 2, y - height, width - 1, height - 1);
        // The facing line runs from the centre toward dir, 8 px below the top.
        g.drawLine(x, y - height + 8, x + dir * width / 2, y - height + 8);
        // No bar until maxHp is known, which also keeps the width division off zero.
        if (maxHp > 0) {
            g.setColor(0xff0000);
            g.fillRect(x - 12, y - height - 5, 24, 3);
            g.setColor(0x00ff00);
            // The green width is 24*hp/maxHp: 50 of 200 hp gives 6 px.
            g.fillRect(x - 12, y - height - 5, 24 * hp / maxHp, 3);
        }
        Fonts.small.drawString(g, name, x, y - height - 7 - Fonts.small.getHeight(), 2);
        if (duelId != -9999 || enemyId != -9999) {
            Fonts.warning.drawString(g, "PK", x + width, y - height, 0);
        }
        if (markPosition != null) {
            g.setColor(0xff00ff);
            // Entries 1 and 2 are the x and y of a small cross; entry 0 is not used here.
            g.drawLine(markPosition[1] - 4, markPosition[2] - 4, markPosition[1] + 4, markPosition[2] + 4);
            g.drawLine(markPosition[1] - 4, markPosition[2] + 4, markPosition[1] + 4, markPosition[2] - 4);
        }
        if (pendingTarget != null) {
            g.setColor(0xffff00);
            // A dot marks the marker's position before the marker paints itself.
            g.fillArc(pendingTarget.x - 3, pendingTarget.y - 3, 6, 6, 0, 360);
            pendingTarget.paint(g);
        }
        if (pet != null) {
            // The pet is painted last, over the character.
            pet.paint(g);
        }
    }
}
