/*
 * Feeds the client server messages while the player stands in test map 7 with one other character,
 * id 900, and checks the world state they change. This covers other characters, skills, mobs,
 * ground items, effects, pets, landmarks, death and money. The setup runs before each test. It
 * enters map 7 again, resets the player's state, effects and hp, clears the movement and revive
 * flags, and brings the other character in again. frames runs game updates under the lock for
 * checks that depend on motion or timers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The living world: the server's messages while the player is in test map 7.
 */
public class WorldTest {
    private static final Byte B0 = Net.b(0), B1 = Net.b(1);
    /**
     * The id that appear gives the other character and that other() looks up.
     */
    private static final int OTHER = 900;

    @BeforeClass
    public static void inTheWorld() throws Exception {
        StandIn.enterWorld("livinguser");
    }

    @Before
    public void inMap7WithAnotherCharacter() throws Exception {
        StandIn.map7();
        synchronized (GameLoop.lock) {
            Char me = Char.getPlayer();
            // Under the lock, so no frame runs between the resets.
            me.resetState();
            me.effects.removeAllElements();
            // hp 200 is the base that the mob attack checks subtract from.
            me.hp = me.maxHp = 200;
            // Static flags that the death and effect tests set; left on, they would hold back
            // later tests.
            Char.cannotMove = false;
            Char.waitingRevive = false;
        }
        appear(OTHER, "Khách", -1);
    }

    private static void appear(int id, String name, int pet) throws Exception {
        // Like SocialTest's -5, but with body part 3, a pet byte and, at the end, a count of one
        // effect: template 1, two ints and a short.
        Net.handle(-5, id, false, B0, B0, B1, Net.s(0), name, Net.s(90), Net.s(100), Net.b(4), Net.s(-1), Net.s(3), Net.s(-1), Net.b(pet),
            Net.s(160), Net.s(72), Net.s(0), Net.s(0), B1, Net.b(1), 0, 5000, Net.s(0));
    }

    private static void frames(int n) {
        synchronized (GameLoop.lock) {
            for (int i = 0; i < n; i++) {
                GameLoop.update();
            }
        }
    }

    private static Char other() {
        return GameScreen.findChar(OTHER);
    }

    private static Mob mob(int index) {
        return (Mob) GameScreen.mobs.elementAt(index);
    }

    @Test
    public void otherCharactersAppearMoveChangeAndLeave() throws Exception {
        Char c = other();
        assertEquals("Khách", c.name);
        // -1 parts take defaults, 15 for the head and 0 for the leg, while the body keeps 3.
        assertEquals(15, c.headPart);
        assertEquals(0, c.legPart);
        assertEquals(3, c.bodyPart);
        assertTrue(c.effects.size() == 1 && ((Effect) c.effects.elementAt(0)).template.type == 1);
        // -7 sets a target; x stays 160 until frames walk the character to 100.
        Net.handle(-7, OTHER, Net.s(100), Net.s(72));
        assertEquals(160, c.x);
        frames(10);
        assertEquals(100, c.x);
        Net.handle(-8, OTHER, Net.b(2), Net.s(130), Net.s(72));
        assertEquals(2, c.pkType);
        // Message 18 sets hp to its last short, 55.
        Net.handle(18, B1, OTHER, Net.s(40), Net.s(72), Net.s(55));
        assertEquals(55, c.hp);
        // Sub-messages 9, 12 and 15 carry the level, the parts and a new position; in 12 the -1
        // leg gives 0 again.
        Net.handle(-30, Net.b(9), OTHER, Net.s(60), Net.s(120), Net.b(7));
        assertEquals(7, c.level);
        Net.handle(-30, Net.b(12), OTHER, Net.s(61), Net.s(120), Net.s(0), Net.s(0), Net.s(-1));
        assertEquals(0, c.legPart);
        Net.handle(-30, Net.b(15), OTHER, Net.s(10), Net.s(120), Net.s(50), Net.s(72));
        assertEquals(50, c.x);
        // hp is zeroed first, so revive message 84 is seen setting it to 120.
        c.hp = 0;
        Net.handle(84, OTHER, Net.s(70), Net.s(72));
        assertEquals(120, c.hp);
        // Message 89 carries stats and equipment: attack takes the 11, and equipment slot 1 gets
        // upgrade 2.
        Net.handle(89, OTHER, Net.b(1), Net.s(5), Net.s(6), Net.s(7), Net.s(8), B1, Net.s(11), Net.s(12), Net.s(13), Net.s(14), Net.s(15),
            Net.s(16), Net.s(17), Net.s(18), Net.s(19), Net.s(20), Net.s(21), Net.s(22), Net.s(5), Net.b(2), Net.b(3));
        assertEquals(11, c.attack);
        assertEquals(2, c.equipment[1].upgrade);
        Net.handle(-6, OTHER);
        assertNull(other());
        // a character that is not in the map changes nothing
        Net.handle(-30, Net.b(8), OTHER, Net.s(1), Net.s(2));
        Net.handle(56, OTHER, Net.s(1), Net.s(5));
        // No Char is created for an id that is not in the map.
        assertEquals(0, GameScreen.chars.size());
    }

    @Test
    public void skillsFlyToTheirTargetsAndHpChangesFloat() throws Exception {
        Char c = other();
        // Targets mob 0 and the player; both lie left of the caster at 160, so dir is -1, and
        // state 6 with a pending target lasts until the skill lands, within 30 frames, and state
        // returns to 4.
        Net.handle(-4, OTHER, Net.b(1), B1, B0, Char.getPlayer().id);
        assertSame(mob(0), c.mobFocus);
        assertSame(Char.getPlayer(), c.charFocus);
        assertEquals(-1, c.dir);
        assertNotNull(c.pendingTarget);
        assertEquals(6, c.state);
        frames(30);
        assertNull(c.pendingTarget);
        assertEquals(4, c.state);
        // 55 focuses a character and clears mob focus; 54 does the reverse, here with mob 1.
        Net.handle(55, OTHER, Net.b(3), Char.getPlayer().id);
        assertSame(Char.getPlayer(), c.charFocus);
        assertNull(c.mobFocus);
        Net.handle(54, OTHER, Net.b(3), B1);
        assertSame(mob(1), c.mobFocus);
        // Message 56 on the player sets hp to 150.
        Net.handle(56, Char.getPlayer().id, Net.s(150), Net.s(50));
        assertEquals(150, Char.getPlayer().hp);
    }

    @Test
    public void aMobDiesAtOnceOrWhenTheSkillFlyingAtItLands() throws Exception {
        // -12 with false kills mob 0 at once (status 1) and drops item 7 at 130, giving two ground
        // items; 20 frames bring its status to 0.
        Net.handle(-12, B0, Net.s(30), false, Net.s(7), Net.s(12), Net.s(130), Net.s(72));
        assertTrue(mob(0).isDead);
        assertEquals(1, mob(0).status);
        assertEquals(2, GameScreen.groundItems.size());
        frames(20);
        assertEquals(0, mob(0).status);

        // With the other's skill flying at mob 1, -12 with true marks it dead but holds status 5
        // until the skill lands.
        Net.handle(-4, OTHER, Net.b(1), B1, B1);
        frames(1);
        assertSame(other(), mob(1).injuredBy);
        Net.handle(-12, B1, Net.s(30), true);
        assertTrue(mob(1).isDead);
        assertEquals(5, mob(1).status);
        frames(30);
        assertTrue(mob(1).status <= 1);
        // -13 brings mob 1 back with status 5 and hp 50, and 74 returns its status to 0.
        Net.handle(-13, B1, Net.b(4), B0);
        assertEquals(5, mob(1).status);
        assertEquals(50, mob(1).hp);
        Net.handle(74, B1, Net.s(8), Net.s(12), Net.s(200), Net.s(72));
        assertEquals(0, mob(1).status);
    }

    @Test
    public void mobsAttackChangeHpWalkOffAndShowTheirFlags() throws Exception {
        // -11 hits the player: 200 - 30 = 170, then 20 more gives 150.
        Net.handle(-11, B0, Net.s(30), Net.s(4));
        assertEquals(170, Char.getPlayer().hp);
        Net.handle(-11, B1, Net.s(20));
        assertEquals(150, Char.getPlayer().hp);
        // -10 sets the other's hp and mp; -9 and 45 each set mob 0's hp.
        Net.handle(-10, B0, OTHER, Net.s(60), Net.s(50));
        assertEquals(60, other().hp);
        assertEquals(50, other().mp);
        Net.handle(-9, B0, 33, Net.s(47));
        assertEquals(33, mob(0).hp);
        Net.handle(45, B0, 21);
        assertEquals(21, mob(0).hp);
        // Five flag messages each turn on one mob flag.
        Net.handle(81, B0, true);
        Net.handle(82, B0, true);
        Net.handle(85, B0, true);
        Net.handle(86, B0, true);
        Net.handle(87, B0, true);
        assertTrue(mob(0).isFire && mob(0).isIce && mob(0).isWind && mob(0).isStunned && mob(0).isSlowed);
        // Message 72 sends mob 0 walking with status 3 toward landmark 1, "Chợ" at x 260, where it
        // ends after 60 frames with status 0.
        Net.handle(72, B0, Net.s(1));
        assertEquals(3, mob(0).status);
        frames(60);
        assertEquals(0, mob(0).status);
        assertEquals(260, mob(0).x);
    }

    @Test
    public void groundItemsAreDroppedAndPickedUp() throws Exception {
        Char me = Char.getPlayer();
        // A template 16 item in bag slot 0 lets -18 drop it: the slot empties and item 6 appears
        // at 60.
        me.inventory[0] = new ItemSlot();
        me.inventory[0].template = ItemTemplates.get((short) 16);
        Net.handle(-18, B0, Net.s(6), Net.s(60), Net.s(72));
        assertNull(me.inventory[0]);
        Net.handle(-14, OTHER, Net.s(7), Net.s(17), Net.s(170), Net.s(72));
        Net.handle(68, Net.s(8), Net.s(18), Net.s(180), Net.s(72));
        // The map's item 5 plus items 6, 7 and 8 make 4.
        assertEquals(4, GameScreen.groundItems.size());
        Net.handle(-21, Net.s(8));
        assertEquals(3, GameScreen.groundItems.size());
        // -21 removed item 8 outright; -19 and -20 send items 7 and 5 flying to their pickers
        // (state 2), and after 10 frames only item 6 remains.
        Net.handle(-19, Net.s(7), OTHER);
        Net.handle(-20, Net.s(5));
        assertEquals("Bình HP nhỏ", ((Meter) GameScreen.groundItems.elementAt(0)).template.name);
        assertEquals(2, ((Meter) GameScreen.groundItems.elementAt(0)).state);
        frames(10);
        assertEquals(1, GameScreen.groundItems.size());
        // 2 px left of the player and 1 px right: steps of 0 and -1 end at the player
        Net.handle(68, Net.s(9), Net.s(16), Net.s(46), Net.s(72));
        Net.handle(68, Net.s(10), Net.s(16), Net.s(me.x + 1), Net.s(me.y));
        Net.handle(-20, Net.s(9));
        Net.handle(-20, Net.s(10));
        // Both reach the player within 5 frames, so only item 6 stays.
        frames(5);
        assertEquals(1, GameScreen.groundItems.size());
    }

    @Test
    public void effectsOnThePlayerAreAddedAndRemoved() throws Exception {
        Char me = Char.getPlayer();
        int critical = me.critical;
        // Sub-message 24 adds an effect: template 5 adds its short to critical, 6 locks movement,
        // 8 makes the player invisible, 10 freezes and 2 stuns; 10, 2 and 3 also move the player
        // to the given x.
        Net.handle(-30, Net.b(24), Net.b(5), 0, 5000, Net.s(9));
        assertEquals(critical + 9, me.critical);
        Net.handle(-30, Net.b(24), Net.b(6), 0, 5000, Net.s(0));
        assertTrue(Char.cannotMove);
        Net.handle(-30, Net.b(24), Net.b(8), 0, 5000, Net.s(0));
        assertTrue(me.isInvisible);
        Net.handle(-30, Net.b(24), Net.b(10), 0, 5000, Net.s(0), Net.s(30), Net.s(72));
        assertTrue(me.isFrozen);
        assertEquals(30, me.x);
        Net.handle(-30, Net.b(24), Net.b(2), 0, 5000, Net.s(0), Net.s(40), Net.s(72));
        assertTrue(me.isStunned);
        Net.handle(-30, Net.b(24), Net.b(3), 0, 5000, Net.s(0), Net.s(44), Net.s(72));
        assertEquals(44, me.x);
        Net.handle(-30, Net.b(24), Net.b(7), 0, 5000, Net.s(0));
        // 5000 ms shows as timeLength 5.
        assertEquals(7, me.effects.size());
        assertEquals(5, ((Effect) me.effects.elementAt(0)).timeLength);
        // Sub-message 25 replaces effect 5, so critical becomes the base plus 4, not plus 13.
        Net.handle(-30, Net.b(25), Net.b(5), 0, 8000, Net.s(4));
        assertEquals(critical + 4, me.critical);

        // Sub-message 26 removes by template; after 5, 10, 2, 3, 7 and 8, only template 6 remains,
        // yet cannotMove is already false once 3 is gone.
        Net.handle(-30, Net.b(26), Net.b(5));
        assertEquals(critical, me.critical);
        Net.handle(-30, Net.b(26), Net.b(10));
        assertFalse(me.isFrozen);
        Net.handle(-30, Net.b(26), Net.b(2));
        assertFalse(me.isStunned);
        Net.handle(-30, Net.b(26), Net.b(3));
        assertFalse(Char.cannotMove);
        Net.handle(-30, Net.b(26), Net.b(7));
        assertFalse(me.isInvisible);
        // Invisibility is set again by hand, so removing 8 is seen to clear it while setting hp to
        // 120.
        me.isInvisible = true;
        Net.handle(-30, Net.b(26), Net.b(8), Net.s(120), Net.s(30));
        assertFalse(me.isInvisible);
        assertEquals(120, me.hp);
        assertEquals(1, me.effects.size());
    }

    @Test
    public void effectsOnOthersAnimationsAndBubbles() throws Exception {
        Char c = other();
        // Sub-messages 27, 28 and 29 do the same for another character: add with a position,
        // replace with 9000 ms (9), remove.
        Net.handle(-30, Net.b(27), OTHER, Net.b(2), 0, 3000, Net.s(0), Net.s(90), Net.s(72));
        assertTrue(c.isStunned);
        assertEquals(90, c.x);
        Net.handle(-30, Net.b(28), OTHER, Net.b(2), 0, 9000, Net.s(0));
        assertEquals(9, ((Effect) c.effects.elementAt(1)).timeLength);
        Net.handle(-30, Net.b(29), OTHER, Net.b(2));
        assertFalse(c.isStunned);
        int objects = GameObject.objects.size();
        // Sub-messages 49 and 54 each add one object.
        Net.handle(-30, Net.b(49), Net.s(3));
        Net.handle(-30, Net.b(54), B1);
        assertEquals(objects + 2, GameObject.objects.size());
        Net.handle(44, OTHER, "Chào\nbạn");
        assertNotNull(c.bubble);
        Npc npc = (Npc) GameScreen.npcs.elementAt(0);
        // Message 31's bubble goes to the player's focused NPC; key -5 moves to the second line,
        // and NextBubbleAction past it closes the bubble.
        Char.getPlayer().npcFocus = npc;
        Net.handle(31, Net.s(0), "Một\nHai");
        assertSame(npc, ChatBubble.current.owner);
        synchronized (GameLoop.lock) {
            GameCanvas.instance.game.keyPressed(-5);
            GameLoop.update();
            assertEquals(1, ChatBubble.current.lineIndex);
            new NextBubbleAction().run();
            assertNull(ChatBubble.current);
            assertNull(npc.bubble);
        }
    }

    @Test
    public void petsLandmarksAndMarks() throws Exception {
        Char me = Char.getPlayer();
        // Sub-message 58 sets the player's pet by template, and 0 removes it; 59 sets the other's
        // pet, and message 83 gives that pet mob 1 as its target.
        Net.handle(-30, Net.b(58), Net.b(2));
        assertEquals(2, me.pet.templateId);
        Net.handle(-30, Net.b(59), OTHER, B1);
        assertEquals(1, other().pet.templateId);
        Net.handle(83, OTHER, B1);
        assertSame(mob(1), other().pet.petTarget);
        Net.handle(-30, Net.b(58), B0);
        assertNull(me.pet);
        // 71 adds a third landmark at index 2; 73 removes index 0, so "Chợ" moves from 1 to 0.
        Net.handle(71, "Giếng", Net.s(90), Net.s(72));
        assertEquals("Giếng", GameScreen.findLandmark(Net.s(2)).name);
        Net.handle(73, Net.s(0));
        assertEquals("Chợ", GameScreen.findLandmark(Net.s(0)).name);
        // Message 20 with 1 marks the player at mob 1's x, 200; 58 marks the other at 66 and moves
        // it there.
        Net.handle(20, B1, me.id);
        assertEquals(200, me.markPosition[1]);
        Net.handle(58, OTHER, Net.s(66), Net.s(72), OTHER);
        assertEquals(66, other().markPosition[1]);
        assertEquals(66, other().x);
    }

    @Test
    public void deathAndTheWaysBack() throws Exception {
        Char me = Char.getPlayer();
        for (int i = 0; i < 2; i++) {
            // -16 puts the player back at the map's start x, 48, each time.
            me.x = 80;
            Net.handle(-16);
            assertEquals(48, me.x);
        }
        me.mobFocus = mob(0);
        // -22 sets both flags, drops the mob focus and clears the mobs.
        Net.handle(-22);
        assertTrue(Char.waitingRevive && Char.cannotMove);
        assertNull(me.mobFocus);
        assertEquals(0, GameScreen.mobs.size());
        // Message 46 clears both flags and sends JOIN_MAP; the map the server returns is entered
        // once its tiles come.
        Net.handle(46, Net.s(50), Net.s(72));
        assertFalse(Char.waitingRevive || Char.cannotMove);
        assertTrue(StandIn.got("JOIN_MAP"));
        // the map the server sends back is entered once its tiles have come
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return TileMap.mapId == 0 && TileMap.tiles != null;
            }
        }));
        // -17 sets pk type 1 with 300; message 66 with 40 then leaves exp at 100 and lostExp at
        // 40.
        Net.handle(-17, Net.b(1), Net.s(10), Net.s(72), 300L);
        assertEquals(1, me.pkType);
        Net.handle(66, B0, Net.s(10), Net.s(72), 40L);
        assertEquals(100L, me.exp);
        assertEquals(40L, me.lostExp);
    }

    @Test
    public void moneyExperienceAndPoints() throws Exception {
        Char me = Char.getPlayer();
        me.exp = 0;
        me.xu = me.yen = me.luong = 0;
        // From 0 exp, 99 keeps level 1 and one more reaches level 2, at 100.
        Net.handle(-3, Net.s(99));
        assertEquals(1, me.level);
        Net.handle(-3, Net.s(1));
        assertEquals(2, me.level);
        // Starting from zero, the three messages leave xu at 25 and yen at 30.
        Net.handle(-2, 50);
        Net.handle(-1, 20);
        Net.handle(95, 5);
        assertEquals(25, me.xu);
        assertEquals(30, me.yen);
        me.lostExp = 10;
        // Message 65 takes 4 from lost exp: 10 becomes 6.
        Net.handle(65, Net.s(4));
        assertEquals(6, me.lostExp);
        // Twelve stats in order; speed is the last.
        Net.handle(0, Net.s(1), Net.s(2), Net.s(3), Net.s(4), Net.s(5), Net.s(6), Net.s(7), Net.s(8), Net.s(9), Net.s(10), Net.s(11), Net.s(12));
        assertEquals(12, me.speed);
        Net.handle(19, Net.s(3), Net.s(10));
        assertEquals(10, me.pkMax);
        Net.handle(-30, Net.b(46), Net.b(3));
        assertEquals(3, me.pkType);
        // Sub-messages 55 and 56 take luong from 0 to 75.
        Net.handle(-30, Net.b(55), 70);
        Net.handle(-30, Net.b(56), 5);
        assertEquals(75, me.luong);
        // Sub-message 30 sets the game screen's countdown.
        Net.handle(-30, Net.b(30), 60);
        assertEquals(60, GameScreen.getInstance().countdown);
        Emulator.frame();
    }
}
