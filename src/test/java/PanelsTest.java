/*
 * Plays the bag, box, upgrade, split, stone and skill panels step by step. fireRow fires the first
 * row containing a text, choose runs the menu entry with exactly the given caption, and until
 * polls through StandIn.await while the server answers. Each test enters as a new character named
 * paneluser0, paneluser1 and so on. That way the bag always starts the same and changes made by
 * one test never reach another. Row texts begin with the slot index that the assertions on
 * me.inventory use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

/**
 * The item panels of the game screen, used as a player does, with the stand-in answering. Its
 * starting bag: HP potions x5 (0), x2 (1), MP potions x5 (2), stones x3 (3), a letter (4), a sword
 * +2 (5), three stones (6 to 8), gloves +1 (9).
 */
public class PanelsTest {
    /**
     * Counts up across the tests of this class, so every character name is new.
     */
    private static int user;
    private GameScreen screen;
    private Char me;

    @Before
    public void aNewCharacterInTheWorld() throws Exception {
        StandIn.enterWorld("paneluser" + user++);
        screen = GameScreen.getInstance();
        me = Char.getPlayer();
    }

    private boolean until(Callable<Boolean> condition) throws Exception {
        return StandIn.await(condition);
    }

    private void fireRow(String text) {
        synchronized (GameLoop.lock) {
            // A frame runs first so that panelRows reflects the latest answers. Matching is by
            // substring and the first hit wins, which is why "Xu: " finds the xu row. When no row
            // matches, the error lists every row.
            GameLoop.update();
            for (int i = 0; i < screen.panelRows.size(); i++) {
                if (((String) screen.panelRows.elementAt(i)).contains(text)) {
                    screen.panelIndex = i;
                    screen.fire();
                    return;
                }
            }
            throw new AssertionError("no row " + text + " in " + screen.panelRows);
        }
    }

    private static void choose(String caption) {
        synchronized (GameLoop.lock) {
            for (int i = 0; i < GameCanvas.menu.items.size(); i++) {
                // Unlike fireRow, the menu caption must match exactly.
                if (((MenuItem) GameCanvas.menu.items.elementAt(i)).caption.equals(caption)) {
                    GameCanvas.menu.selected = i;
                    GameCanvas.menu.run();
                    return;
                }
            }
            throw new AssertionError("no entry " + caption);
        }
    }

    private void npcOption(int npc, int option) throws Exception {
        GameService.getInstance().npcOption(npc, option);
    }

    @Test
    public void theBagUsesShowsSortsAndStoresXu() throws Exception {
        synchronized (GameLoop.lock) {
            // Command 1 opens a menu whose entry 0 shows the bag tab.
            screen.runCommand(1);
            GameCanvas.menu.selected = 0;
            GameCanvas.menu.run();
        }
        assertEquals(GameScreen.TAB_BAG, screen.panelType);
        fireRow("0. Bình HP nhỏ x5");
        choose("Sử dụng");
        // Using one of the five potions in slot 0 leaves 4, and together with the 2 in slot 1 that
        // makes hpPotionCount 6.
        assertTrue(until(() -> me.inventory[0].quantity == 4 && GameScreen.hpPotionCount == 6));
        fireRow("5. Kiếm sắt +2");
        choose("Chi tiết");
        assertTrue(until(() -> me.inventory[5].sellPrice > 0 && me.inventory[5].options != null));
        assertEquals(GameScreen.DETAIL, screen.panelType);
        assertTrue(screen.panelRows.toString().contains("Giá bán"));
        // Command 100 goes back from the detail view to the bag.
        screen.runCommand(100);
        fireRow("5. Kiếm sắt +2");
        choose("Xem");
        assertSame(me.inventory[5], screen.detailSlot);
        screen.runCommand(100);
        fireRow("4. Thư");
        choose("Đóng");
        assertNull(GameCanvas.currentDialog);
        // Using slot 1 directly through GameService leaves one of its two potions.
        GameService.getInstance().useItem(1);
        assertTrue(until(() -> me.inventory[1].quantity == 1));
        fireRow("Sắp xếp");
        assertTrue(StandIn.got("SORT_BAG"));
        // box holds the stored xu from before. The amount goes into the text dialog's panel and
        // its center key sends it, and until waits for box + 100.
        int box = me.xuInBox;
        fireRow("Xu: ");
        choose("Cất xu");
        assertSame(GameCanvas.textDialog, GameCanvas.currentDialog);
        synchronized (GameLoop.lock) {
            GameCanvas.textDialog.panel.setText("100");
            GameCanvas.textDialog.centerKey.run();
        }
        assertTrue(until(() -> me.xuInBox == box + 100));
        // The log is cleared so that the next got proves the xu row's own sort entry sends
        // SORT_BAG.
        server.GameServer.received.clear();
        fireRow("Xu: ");
        choose("Sắp xếp");
        assertTrue(StandIn.got("SORT_BAG"));
    }

    @Test
    public void theBoxTakesAndGivesBackItemsAndXu() throws Exception {
        // NPC 0 option 3 opens the box. The letter in bag slot 4 goes to box slot 0 and comes back
        // to bag slot 4.
        npcOption(0, 3);
        assertTrue(until(() -> screen.panelType == GameScreen.BOX));
        fireRow("4. Thư");
        choose("Cất");
        assertTrue(until(() -> me.box[0] != null && me.inventory[4] == null));
        fireRow("0. Thư");
        choose("Lấy ra");
        assertTrue(until(() -> me.box[0] == null && me.inventory[4] != null));
        fireRow("0. Bình HP nhỏ");
        choose("Cất");
        assertTrue(until(() -> me.box[0] != null));
        fireRow("0. Bình HP nhỏ");
        choose("Chi tiết");
        assertTrue(until(() -> me.box[0].sellPrice > 0));
        screen.runCommand(100);
        // The box's category row in the detail view leads back to the BOX panel.
        fireRow(GameTextStrings.chestCategory[0]);
        assertEquals(GameScreen.BOX, screen.panelType);
        // xuInBox is zeroed so that storing 50 and withdrawing 20 give exactly 50 and then 30,
        // amounts the xu row's label also shows.
        me.xuInBox = 0;
        GameService.getInstance().storeXu(50);
        assertTrue(until(() -> me.xuInBox == 50));
        fireRow(GameTextStrings.xuLabel + ": 50");
        choose("Rút xu");
        synchronized (GameLoop.lock) {
            GameCanvas.textDialog.panel.setText("20");
            GameCanvas.textDialog.centerKey.run();
        }
        assertTrue(until(() -> me.xuInBox == 30));
        fireRow(GameTextStrings.xuLabel + ": 30");
        choose("Sắp xếp");
        assertTrue(StandIn.got("SORT_BOX"));
        new CloseAction(NetworkManager.getInstance()).run();
        assertNull(GameCanvas.currentDialog);
    }

    @Test
    public void upgradeSplitAndStoneRefining() throws Exception {
        // NPC 1 option 0 opens upgrading. Picking the gloves in slot 9 and the stones in slot 3,
        // then firing the category row, sends UPGRADE with item 9 and stone list [3]. The stone
        // selection then empties.
        npcOption(1, 0);
        assertTrue(until(() -> screen.panelType == GameScreen.UPGRADE));
        fireRow("9. Găng tay vải +1");
        choose("Chọn");
        fireRow("3. Đá cấp 1 x3");
        choose("Chọn");
        assertEquals(1, GameScreen.upgradeItem.upgrade);
        assertNotNull(GameScreen.upgradeStones[0]);
        fireRow(GameTextStrings.upgradeCategory[0] + ": Găng");
        assertTrue(StandIn.got("UPGRADE i:9 i*:[3]"));
        assertTrue(until(() -> GameScreen.upgradeStones[0] == null));

        // Option 1 splits the +2 sword. Afterwards its upgrade is 0 and slot 3 holds stones again.
        npcOption(1, 1);
        assertTrue(until(() -> screen.panelType == GameScreen.SPLIT));
        assertTrue(me.inventory[9].upgrade >= 1);
        fireRow("5. Kiếm sắt +2");
        choose("Tách");
        assertNotNull(GameScreen.selectedItem);
        assertNotNull(GameScreen.splitResults[0]);
        fireRow(GameTextStrings.stoneSplitCategory[0] + ": Kiếm");
        assertTrue(until(() -> me.inventory[5].upgrade == 0 && me.inventory[3] != null));

        // Option 2 opens refining. Stones 6 and 7 are picked, "Bỏ ra" on row 0 and
        // ReleaseItemAction on bagSlots[1] each put one back, and both are picked again. Starting
        // sends REFINE_STONES [6, 7], and slot 6 then holds template 1.
        npcOption(1, 2);
        assertTrue(until(() -> screen.panelType == GameScreen.STONES));
        fireRow("6. Đá");
        choose("Luyện");
        fireRow("7. Đá");
        choose("Luyện");
        fireRow("0. Đá");
        choose("Bỏ ra");
        assertNotNull(me.inventory[6]);
        fireRow("6. Đá");
        choose("Luyện");
        synchronized (GameLoop.lock) {
            GameScreen.selectedIndex = 1;
            new ReleaseItemAction(screen, GameScreen.bagSlots[1]).run();
        }
        assertNotNull(me.inventory[7]);
        fireRow("7. Đá");
        choose("Luyện");
        fireRow("0. Đá");
        choose("Bắt đầu");
        assertTrue(StandIn.got("REFINE_STONES i*:[6, 7]"));
        assertTrue(until(() -> me.inventory[6] != null && me.inventory[6].template.id == 1));
        assertNull(GameScreen.bagSlots[0]);
        // the bag's row reopens the stone bag by its name; a refused refining keeps the stone there
        screen.runCommand(100);
        // The bag's row reopens the stone panel. Starting with only the stone from slot 8 makes
        // the server answer with the refusal text.
        fireRow(GameTextStrings.stoneRefineCategory[0]);
        fireRow("8. Đá");
        choose("Luyện");
        fireRow("0. Đá");
        choose("Bắt đầu");
        assertTrue(until(() -> "Cần ít nhất 2 viên đá.".equals(GameCanvas.dialog.text)));
        // Message 1 with these fields arrives after the refusal, and bagSlots[0] still holds the
        // stone.
        Net.handle(1, Net.b(12), Net.s(16), false, false, Net.s(1));
        assertNotNull(GameScreen.bagSlots[0]);
    }

    @Test
    public void quickSlotsTakeSkillsAndShowTheirCooldown() throws Exception {
        // Command 101 lists the skills. "Phím 2" puts the basic attack in activeSkills[1], and
        // "Phím thuốc 1" puts the same Skill in activePotions[0].
        screen.runCommand(101);
        fireRow("Đánh thường");
        choose("Phím 2");
        fireRow("Đánh thường");
        choose("Phím thuốc 1");
        Skill skill = GameScreen.activeSkills[1];
        assertEquals("Đánh thường", skill.template.name);
        assertSame(skill, GameScreen.activePotions[0]);
        screen.closePanel();
        // A 60-second cooldown that has just started is drawn over the quick slot. More than 200
        // pixels of 0x333333 in the rendered frame are counted as that shade.
        skill.coolDown = 60000;
        skill.startTime = System.currentTimeMillis();
        int[] frame = Emulator.frame();
        assertTrue(Emulator.count(frame, 0x333333) > 200);
    }
}
