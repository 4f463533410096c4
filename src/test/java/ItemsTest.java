/*
 * Exercises the client's handling of items, money, points and skills. Each test feeds server
 * messages through Net.handle, then checks the player, GameScreen statics and dialogs. All tests
 * share one world entered once. Before each test, the bag is reset to six empty slots and the
 * potion counts to zero. Other statics, such as bagSlots or upgradeItem, are reset by the test
 * that changed them. Later tests also run actions such as EquipAction and ConfirmAction directly
 * and check the bag, the split preview and the dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Items: the bag, box, shops, details, upgrade and split, points and skills, and the panels.
 * Template ids are the stand-in's: 0 and 1 stones, 5 a hat, 8 gloves, 16 and 17 HP potions, 18 an
 * MP potion, 21 a sword.
 */
public class ItemsTest {
    private static final Byte B0 = Net.b(0), B1 = Net.b(1);
    private Char me;

    @BeforeClass
    public static void inTheWorld() throws Exception {
        StandIn.enterWorld("itemuser");
    }

    @Before
    public void emptyBag() {
        me = Char.getPlayer();
        // The lock is held so the reset cannot interleave with other code that holds
        // GameLoop.lock.
        synchronized (GameLoop.lock) {
            GameScreen.getInstance().closePanel();
            me.inventory = new ItemSlot[6];
            GameScreen.hpPotionCount = GameScreen.mpPotionCount = 0;
        }
    }

    private static ItemSlot slot(int template, int upgrade, int index) {
        ItemSlot item = new ItemSlot();
        item.template = ItemTemplates.get((short) template);
        item.upgrade = upgrade;
        item.index = index;
        item.typeUI = 3;
        return item;
    }

    @Test
    public void theBagAndTheBoxFollowTheServerAndCountThePotions() throws Exception {
        // Message 1 puts 3 HP potions (template 16) in slot 0, and message 2 adds 2, so the
        // quantity and the HP count both reach 5.
        Net.handle(1, B0, Net.s(16), false, false, Net.s(3));
        Net.handle(2, B0, Net.s(2));
        Net.handle(1, B1, Net.s(18), false, false, Net.s(4));
        // Message 11 on slot 1 leaves the MP count at 3, one under the 4 received.
        Net.handle(11, B1);
        assertEquals(5, me.inventory[0].quantity);
        assertEquals(5, GameScreen.hpPotionCount);
        assertEquals(3, GameScreen.mpPotionCount);
        Net.handle(69, B1, Net.s(7));
        assertEquals(7, me.inventory[1].quantity);
        // Removing slot 0 with message 3 takes its whole quantity off the HP count, from 5 to 0.
        Net.handle(3, B0);
        assertNull(me.inventory[0]);
        assertEquals(0, GameScreen.hpPotionCount);
        Net.handle(1, Net.b(2), Net.s(5), false, B1, false, Net.s(1));
        // Message 4 moves the hat placed in slot 2 to equipment[1] and sets hp to its first short,
        // 150.
        Net.handle(4, Net.b(2), Net.s(150), Net.s(200), Net.s(60), Net.s(100), Net.s(0), Net.s(0));
        assertEquals(1, me.equipment[1].upgrade);
        assertEquals(20, me.headPart);
        assertEquals(150, me.hp);
        Net.handle(-30, Net.b(47), B1);
        assertNull(me.equipment[1]);
        Net.handle(-30, Net.b(36), Net.b(10), Net.b(5));
        assertEquals(10, me.inventory.length);
        // Message 24 sets xuInBox to its int, 300, and fills box slot 0 with 2 HP potions.
        Net.handle(24, 300, Net.b(4), Net.s(16), false, false, Net.s(2), Net.s(-1), Net.s(-1), Net.s(-1));
        assertEquals(2, me.box[0].quantity);
        assertEquals(300, me.xuInBox);
        Net.handle(12, B1, B1);
        assertEquals(18, me.box[1].template.id);
        // Moving slot 1, with its 7 MP potions, into the box subtracts all 7 from the count of 3,
        // giving -4.
        assertEquals(-4, GameScreen.mpPotionCount);
        Net.handle(13, B0, Net.b(3));
        // Taking the box's 2 HP potions back into the bag raises the HP count from 0 to 2.
        assertEquals(2, GameScreen.hpPotionCount);
        Net.handle(-30, Net.b(52), B1);
        assertNull(me.box[1]);
        Net.handle(-30, Net.b(18));
        assertEquals(16, me.inventory[1].template.id);
        assertEquals(1, me.inventory[1].index);
        me.xu = 100;
        Net.handle(-30, Net.b(20), 40);
        Net.handle(-30, Net.b(21), 10);
        // -30/20 moves 40 xu into the box and -30/21 moves 10 back: 100 - 40 + 10 = 70 carried,
        // and 300 + 40 - 10 = 330 stored.
        assertEquals(70, me.xu);
        assertEquals(330, me.xuInBox);
    }

    @Test
    public void shopsAndTheirMoney() throws Exception {
        Net.handle(26, Net.b(2), Net.b(2), B0, Net.s(16), B1, Net.s(5));
        assertEquals(2, GameScreen.shop2[1].typeUI);
        Net.handle(26, Net.b(7), B1, B0, Net.s(21));
        assertTrue(GameScreen.shop7[0].isLocked);
        Net.handle(6, Net.b(2), 999);
        Net.handle(6, Net.b(7), 55);
        Net.handle(6, Net.b(14), 7);
        // Message 6 picks the currency by its byte (2 for xu, 7 for yen, 14 for luong) and
        // replaces that currency with the int.
        assertEquals(999, me.xu);
        assertEquals(55, me.yen);
        assertEquals(7, me.luong);
        Net.handle(1, B0, Net.s(16), false, false, Net.s(2));
        Net.handle(7, B0, 500, Net.s(1));
        assertEquals(1, me.inventory[0].quantity);
        assertEquals(1, GameScreen.hpPotionCount);
        Net.handle(7, B0, 501, Net.s(1));
        assertNull(me.inventory[0]);
        // Each sale reports the new yen total rather than an amount, which is why yen ends at 501
        // and not 55 + 500 + 501.
        assertEquals(501, me.yen);
    }

    @Test
    public void itemDetailsFillTheItem() throws Exception {
        me.inventory[2] = slot(21, 2, 2);
        // Message 35 fills slot 2's sellPrice from its int, 120, and its two options from the byte
        // and short pairs after it.
        Net.handle(35, Net.b(3), Net.b(2), 0L, 120, Net.b(2), B0, Net.s(15), B1, Net.s(4));
        assertEquals(120, me.inventory[2].sellPrice);
        assertEquals(2, me.inventory[2].grade);
        assertEquals(2, me.inventory[2].options.size());
        me.inventory[3] = slot(0, 0, 3);
        Net.handle(35, Net.b(3), Net.b(3), 86400000L, 10);
        assertEquals(86400000L, me.inventory[3].expireTime);
        Net.handle(26, Net.b(2), B1, B0, Net.s(16));
        Net.handle(35, Net.b(2), B0, 0L, 40);
        assertEquals(40, GameScreen.shop2[0].buyPrice);
        GameScreen.viewChar.equipment[4] = slot(8, 0, 4);
        Net.handle(90, Net.b(4), 5000L, 77, B1, B0, Net.s(3));
        assertEquals(77, GameScreen.viewChar.equipment[4].buyPrice);
        assertEquals(1, GameScreen.viewChar.equipment[4].options.size());
    }

    @Test
    public void upgradeAndSplitResults() throws Exception {
        GameScreen.upgradeItem = slot(8, 1, 0);
        GameScreen.upgradeStones[0] = slot(0, 0, 1);
        // Message 14 raises the upgrade to 2, locks the item, sets xu from its second int (6),
        // clears the stone and shows effect 53.
        Net.handle(14, B1, 5, 6, 7, Net.b(2));
        assertEquals(2, GameScreen.upgradeItem.upgrade);
        assertTrue(GameScreen.upgradeItem.isLocked);
        assertEquals(6, me.xu);
        assertNull(GameScreen.upgradeStones[0]);
        assertSame(GameScreen.effectImages[53], GameScreen.currentEffect);
        GameScreen.splitItem = slot(21, 2, 0);
        me.inventory[0] = GameScreen.splitItem;
        // Message 15 puts the split result, template 1, in bag slot 4, resets the split item to
        // upgrade 0 and shows effect 66.
        Net.handle(15, Net.b(2), Net.b(3), Net.s(0), Net.b(4), Net.s(1));
        assertEquals(1, me.inventory[4].template.id);
        assertEquals(0, GameScreen.splitItem.upgrade);
        assertSame(GameScreen.effectImages[66], GameScreen.currentEffect);
        GameScreen.upgradeItem = null;
    }

    @Test
    public void pointsAndSkills() throws Exception {
        // The first short sets potentialPoints, the next four set basePoints (basePoints[3] = 4),
        // and the seventh short sets maxHp to 200.
        Net.handle(8, Net.s(3), Net.s(1), Net.s(2), Net.s(3), Net.s(4), Net.s(120), Net.s(200), Net.s(50), Net.s(100));
        assertEquals(3, me.potentialPoints);
        assertEquals(4, me.basePoints[3]);
        assertEquals(200, me.maxHp);
        Net.handle(10, Net.s(1), Net.s(2), Net.s(3), Net.s(4), Net.s(11), Net.s(12), Net.s(13), Net.s(14), Net.s(15), Net.s(16));
        assertEquals(16, me.speed);
        // the quick slots follow -30/2's skills and are emptied by -30/1's
        GameScreen.activeSkills[0] = SkillTable.getSkill((short) 6);
        GameScreen.activePotions[1] = SkillTable.getSkill((short) 2);
        Net.handle(-30, Net.b(2), Net.s(120), Net.s(200), Net.s(50), Net.s(100), Net.s(2), Net.b(2), Net.s(0), Net.s(1));
        assertNull(GameScreen.activeSkills[0]);
        assertSame(SkillTable.getSkill((short) 1), GameScreen.activePotions[1]);
        assertEquals(200, me.hp);
        assertEquals(2, me.skills.size());
        Net.handle(9, Net.s(1), Net.s(2));
        assertEquals(2, ((Skill) me.skills.elementAt(1)).skillId);
        Net.handle(-30, Net.b(3), Net.s(1), Net.s(2), Net.s(3), Net.s(4), 400L, Net.s(5), Net.s(6), Net.s(7), Net.s(8), Net.s(9), Net.s(10));
        assertEquals(400L, me.exp);
        assertEquals(10, me.basePoints[3]);
        Net.handle(-30, Net.b(4), 1, 2, 3, Net.s(90), Net.s(40));
        assertEquals(40, me.mp);
        Net.handle(-30, Net.b(5), Net.s(91));
        Net.handle(-30, Net.b(6), Net.s(41));
        assertEquals(91, me.hp);
        // -30/16 sets hp to its second short, 150, and potentialPoints to its fifth, 7.
        Net.handle(-30, Net.b(16), Net.s(1), Net.s(150), Net.s(2), Net.s(100), Net.s(7), Net.s(1), Net.s(1), Net.s(1), Net.s(1));
        assertEquals(150, me.hp);
        assertEquals(7, me.potentialPoints);
        me.inventory[0] = slot(20, 0, 0);
        GameScreen.activeSkills[4] = null;
        // Using the template-20 item at slot 0 with -30/23 removes it and adds skill 9 to the
        // active skills.
        Net.handle(-30, Net.b(23), B0, Net.s(9));
        assertNull(me.inventory[0]);
        assertTrue(me.activeSkills.contains(SkillTable.getSkill((short) 9)));
        // -30/1 switches the class and resets everything after it: no skills remain and every
        // quick slot is emptied.
        Net.handle(-30, Net.b(1), Net.s(1), Net.s(2), Net.s(3), Net.s(4), Net.s(1), Net.s(1), Net.s(1), Net.s(1), Net.b(2), Net.s(3), Net.s(4));
        assertEquals("Pháp sư", me.charClass.name);
        assertEquals(0, me.skills.size());
        for (Skill skill : GameScreen.activeSkills) {
            assertNull(skill);
        }
    }

    @Test
    public void theSplitPreviewPaysHalfTheBonusGreedilyFromTheLastCost() {
        GameScreen state = GameScreen.getInstance();
        GameScreen.splitCosts = new int[] {1, 5, 10};
        GameScreen.attackBonus = new int[] {20, 26, 100};
        me.inventory[0] = slot(4, 2, 0);
        GameScreen.selectedIndex = 0;
        GameScreen.selectedItem = null;
        new EquipAction(state).run();
        // Upgrade 2 sums attackBonus 20 + 26 = 46, and half of that is 23. It is paid from the
        // largest cost down as 10 + 10 + 1 + 1 + 1, since 5 no longer fits once 20 is taken. Each
        // result's template id is its cost's index.
        int[] expected = {2, 2, 0, 0, 0};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], GameScreen.splitResults[i].template.id);
        }
        assertNull(GameScreen.splitResults[5]);
        assertNull(me.inventory[0]);
        // a second pick sends the held item back to its place
        me.inventory[1] = slot(4, 1, 1);
        GameScreen.selectedIndex = 1;
        new EquipAction(state).run();
        assertEquals(2, me.inventory[0].upgrade);
        assertEquals(1, GameScreen.selectedItem.upgrade);
        assertEquals(2, GameScreen.splitResults[0].template.id);
        // an item that was never upgraded is refused
        me.inventory[2] = slot(4, 0, 2);
        GameScreen.selectedIndex = 2;
        new EquipAction(state).run();
        assertEquals(GameTextStrings.canSplitMessage, GameCanvas.dialog.text);
        GameCanvas.dialog.centerKey.run();
        assertNull(GameCanvas.currentDialog);
        GameScreen.selectedItem = null;
    }

    @Test
    public void onlyStonesGoIntoTheStoneBagAndAFullBagIsSaid() {
        GameScreen state = GameScreen.getInstance();
        me.inventory[0] = slot(5, 0, 0);
        GameScreen.selectedIndex = 0;
        new ConfirmAction(state).run();
        assertEquals(GameTextStrings.stoneTrainOnlyMessage, GameCanvas.dialog.text);
        new ConfirmCancelAction(new ConfirmAction(state)).run();
        me.inventory[1] = slot(0, 0, 1);
        GameScreen.selectedIndex = 1;
        new ConfirmAction(state).run();
        assertNull(me.inventory[1]);
        assertEquals(0, GameScreen.bagSlots[0].template.id);
        // With every other bag slot filled, the next stone gets stoneQuantityFullMessage and stays
        // in the bag.
        for (int i = 1; i < GameScreen.bagSlots.length; i++) {
            GameScreen.bagSlots[i] = slot(0, 0, 5);
        }
        me.inventory[1] = slot(1, 0, 1);
        new ConfirmAction(state).run();
        assertEquals(GameTextStrings.stoneQuantityFullMessage, GameCanvas.dialog.text);
        assertNotNull(me.inventory[1]);
        new ConfirmAcceptAction(new ConfirmAction(state)).run();
        // bagSlots is static and outlives the test, so it is emptied here.
        for (int i = 0; i < GameScreen.bagSlots.length; i++) {
            GameScreen.bagSlots[i] = null;
        }
    }

    @Test
    public void timesDatesAndTierBandsAtTheirEdges() {
        ItemSlot item = slot(4, 4, 0);
        // A span of 0 shows "vĩnh viễn", and anything under a minute shows nothing. Each unit
        // starts at its exact boundary: 60000 ms for a minute, 3600000 for an hour, 86400000 for a
        // day, 604800000 for a week and 2592000000 (30 days) for a month. One ms short of a month
        // still shows 4 weeks.
        long[] spans = {0, 59999, 60000, 3599999, 3600000, 86399999, 86400000, 604800000, 2591999999L, 2592000000L};
        String[] shown = {"vĩnh viễn", "", "1 phút", "59 phút", "1 giờ", "23 giờ", "1 ngày", "1 tuần", "4 tuần", "1 tháng"};
        for (int i = 0; i < spans.length; i++) {
            item.expireTime = spans[i];
            assertEquals(shown[i], item.formatTimeLeft());
        }
        // The expected text is in GMT+7 local time, as day/month/year, then the hour, "h" and the
        // minute with "'", all without zero padding. Calendar months count from 0, so 11 shows as
        // 12.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        time.clear();
        time.set(2026, 11, 15, 9, 5);
        item.expireTime = time.getTime().getTime();
        assertEquals("15/12/2026 9h5'", item.formatDate());
        item.expireTime = -1;
        assertEquals("vĩnh viễn", item.formatDate());
        // Each row holds the byte given to ItemTemplate after the two strings, an upgrade, and 1
        // when isInRangeForTier() must hold. At 20, upgrade 4 fails where 8 passes, and upgrade 16
        // fails at 69 but passes at 70.
        int[][] bands = {{1, 4, 1}, {19, 4, 1}, {20, 4, 0}, {20, 8, 1}, {59, 12, 1}, {60, 14, 1}, {69, 16, 0}, {70, 16, 1}, {0, 4, 0}};
        for (int[] band : bands) {
            item.template = new ItemTemplate((short) 0, (byte) 0, (byte) 2, "", "", (byte) band[0], (short) 0, (short) 0, true);
            item.upgrade = band[1];
            assertEquals(band[2] == 1, item.isInRangeForTier());
        }
        assertEquals(16, item.rangeSize());
    }
}
