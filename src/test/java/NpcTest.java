/*
 * Every test runs in map 7 with the player from StandIn. Input goes through key and choose under
 * GameLoop.lock, and server messages are injected with Net.handle. The class enters the world
 * once. A test re-enters under a new name only if the game screen is no longer the active bar, as
 * after the settings test leaves the game. Each test clears npcFocus and drains pending info so
 * that nothing from an earlier test carries over.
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
 * NPCs, server menus and panels, quests, notices, top-up, SMS and the settings menu.
 */
public class NpcTest {
    /**
     * Boxed Byte constants so that Net writes them as single bytes.
     */
    private static final Byte B0 = Net.b(0), B1 = Net.b(1);
    private Char me;
    private GameScreen screen;

    @BeforeClass
    public static void inTheWorld() throws Exception {
        StandIn.enterWorld("npcuser");
    }

    @Before
    public void inMap7() throws Exception {
        if (GameCanvas.activeBar != GameScreen.getInstance()) {
            // The remainder of System.nanoTime() gives a name suffix unlikely to match an account
            // already used.
            StandIn.enterWorld("npcuser" + System.nanoTime() % 100000);
        }
        StandIn.map7();
        me = Char.getPlayer();
        screen = GameScreen.getInstance();
        me.npcFocus = null;
        StandIn.drainInfo();
    }

    private static void choose(int index) {
        synchronized (GameLoop.lock) {
            // The entry is selected and run directly, with no frame and no key press in between.
            GameCanvas.menu.selected = index;
            GameCanvas.menu.run();
        }
    }

    private static void key(int code) {
        synchronized (GameLoop.lock) {
            GameCanvas.instance.game.keyPressed(code);
            GameLoop.update();
        }
    }

    private static String menu() {
        // Each caption is followed by "|", so an empty menu gives "" and two entries give "A|B|".
        String captions = "";
        for (Object item : GameCanvas.menu.items) {
            captions += ((MenuItem) item).caption + "|";
        }
        return captions;
    }

    @Test
    public void theNpcPickedTalksAndItsOptionsReachTheServer() throws Exception {
        // Key -2 focuses the first NPC of map 7, and -5 then opens its own menu. Entry 1 sends
        // NPC_OPTION with NPC 0 and index 1.
        key(-2);
        Npc npc = (Npc) GameScreen.npcs.elementAt(0);
        assertSame(npc, me.npcFocus);
        key(-5);
        assertEquals("Nhiệm vụ|Trò chuyện|Cửa hàng|Rương đồ|", menu());
        choose(1);
        assertTrue(StandIn.got("NPC_OPTION i:0 i:1"));
        // Message 31 gives NPC 0 a speech bubble. Message 32 replaces the menu with the server's
        // prompt and the options that follow a count byte of 2.
        Net.handle(31, Net.s(0), "Chào cháu");
        assertSame(npc, npc.bubble.owner);
        Net.handle(32, Net.s(0), "Cháu cần gì?", Net.b(2), "Hỏi đường", "Mua hàng");
        assertEquals("Hỏi đường|Mua hàng|", menu());
        // The log is cleared because choosing index 1 again sends the same text as before. Only
        // the fresh send should count.
        server.GameServer.received.clear();
        choose(1);
        assertTrue(StandIn.got("NPC_OPTION i:0 i:1"));
        // 33: the server's entries, then the NPC's own menu
        Net.handle(33, "Nhận thưởng");
        // Picking entry 0 of the merged menu, the server's entry, sends index 0 for NPC 0.
        assertEquals("Nhận thưởng|Nhiệm vụ|Trò chuyện|Cửa hàng|Rương đồ|", menu());
        choose(0);
        assertTrue(StandIn.got("NPC_OPTION i:0 i:0"));
        // With no NPC focused and the menu closed, the same message 33 opens nothing.
        me.npcFocus = null;
        GameCanvas.closeMenu();
        Net.handle(33, "Nhận thưởng");
        assertNull(GameCanvas.currentDialog);
        // Subtype 31 gives NPC 0 the state 15. In that state -2 no longer picks it, and even with
        // focus forced onto it, -5 opens no menu.
        Net.handle(-30, Net.b(31), B0, Net.b(15));
        assertEquals(15, npc.state);
        // hidden: neither picked nor talked to
        key(-2);
        assertNull(me.npcFocus);
        me.npcFocus = npc;
        key(-5);
        assertNull(GameCanvas.currentDialog);
        // Subtype 37 sets the state back to 1, and the info text it shows is checked after 20
        // updates.
        Net.handle(-30, Net.b(37), B1);
        assertEquals(1, npc.state);
        // wider than the screen: it runs along, for longer than its 20 ticks
        for (int i = 0; i < 20; i++) {
            InfoMessage.update();
        }
        assertEquals("Khoảng cách hộ tống quá xa, nhiệm vụ đã thất bại", InfoMessage.text);
    }

    @Test
    public void anOptionsSubOptionsShowAsAMenuAndEachSendsItsPlace() throws Exception {
        // A constructed NPC is focused. NPC_OPTION shows its id as 1, and its option 3 has two
        // sub-options.
        me.npcFocus = new Npc(1, B0, Net.s(104), Net.s(72), B1);
        for (int sub = 0; sub < 2; sub++) {
            screen.closePanel();
            // shopType is reset every round so that the await below sees this round's answer: shop
            // 7 for sub-option 0 and shop 8 for sub-option 1.
            screen.shopType = 0;
            key(-5);
            choose(3);
            assertEquals("Vũ khí|Trang phục|", menu());
            choose(sub);
            assertTrue(StandIn.got("NPC_OPTION i:1 i:3 i:" + sub));
            // A final local copy of the shop number is needed because the lambda cannot capture
            // the loop variable.
            int shop = 7 + sub;
            assertTrue(StandIn.await(() -> screen.shopType == shop));
        }
    }

    @Test
    public void theSmithsTalkFromTheStandInHasTwoLines() throws Exception {
        Npc npc = (Npc) GameScreen.npcs.elementAt(0);
        // With template 1, option 4 makes the NPC talk, and the second line of that talk is
        // checked.
        npc.template = Npc.templates[1];
        me.npcFocus = npc;
        GameService.getInstance().npcOption(1, 4);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return npc.bubble != null;
            }
        }));
        assertEquals("Mang đá tới đây, ta luyện cho.", ChatBubble.current.allLines[1]);
        // Two -5 presses step past the bubble and leave no bubble showing.
        key(-5);
        key(-5);
        assertNull(ChatBubble.current);
    }

    @Test
    public void serverMenusPopupsAndPanels() throws Exception {
        // Message 27 carries a title, a count byte, then caption and short id pairs. Choosing
        // index 1 sends the id 32, not the index.
        Net.handle(27, "Chọn đường", Net.b(2), "Đi trái", Net.s(31), "Đi phải", Net.s(32));
        assertEquals(GameScreen.TEXT, screen.panelType);
        assertEquals("Đi trái|Đi phải|", menu());
        choose(1);
        assertTrue(StandIn.got("MENU_OPTION i:32"));
        // Message 57 shows a notice whose entry 0 acknowledges it with NOTICE_OK.
        Net.handle(57, "Đã đọc thông báo");
        choose(0);
        assertTrue(StandIn.got("NOTICE_OK"));
        // Message 88 opens the popup, and -5 agrees with the short id 4 that it carried.
        Net.handle(88, "Nhận quà?", Net.s(4));
        assertSame(GameCanvas.popup, GameCanvas.currentDialog);
        key(-5);
        assertTrue(StandIn.got("AGREE i:4"));
        // Messages 29, 30, 47, 48 and 49 each fill the text panel. 30 adds a row, and 49 shows its
        // short in parentheses.
        Net.handle(29, "Bảng xếp hạng", Net.b(2), "1. Bo", "2. An");
        assertEquals("Bảng xếp hạng", screen.panelTitle);
        assertTrue(screen.panelRows.contains("2. An"));
        Net.handle(30, "Máy chủ nghỉ lúc 12h");
        assertTrue(screen.panelRows.contains("Máy chủ nghỉ lúc 12h"));
        Net.handle(47, "Luật", "Không gian lận");
        assertEquals("Luật", screen.panelTitle);
        Net.handle(48, "Sự kiện", "Nhân đôi kinh nghiệm", "Từ 8h", "Đến 10h");
        assertTrue(screen.panelRows.toString().contains("Đến 10h"));
        Net.handle(49, "Quà", "Bình HP", Net.s(16), "Miễn phí", "Hôm nay");
        assertTrue(screen.panelRows.toString().contains("(16)"));
        // Message 51 takes no fields. A frame is rendered after it.
        Net.handle(51);
        Emulator.frame();
    }

    @Test
    public void questsStepAndEnd() throws Exception {
        Npc npc = (Npc) GameScreen.npcs.elementAt(0);
        me.npcFocus = npc;
        // Message 40 builds quest 3 with three step strings, the last empty, followed by four
        // shorts. The empty step is stored as null, and the 5 becomes the target shown in the
        // quest panel.
        Net.handle(40, Net.s(3), B0, "Thư", "Mang thư", Net.b(3), "Nhận thư", "Diệt thỏ", "", Net.s(0), Net.s(0), Net.s(5), Net.s(0));
        assertEquals("Nhận thư", me.quest.steps[0]);
        assertNull(me.quest.steps[2]);
        assertEquals(21, me.questState);
        assertEquals("Nhận thư", InfoMessage.text);
        assertEquals(150, GameCanvas.questPanelSpeed);
        assertNotNull(npc.chatPopup);
        // Message 41 moves to step 1 and keeps questState at 21. Message 43 sets progress 4, which
        // the quest panel shows as 4/5.
        Net.handle(41);
        assertEquals(1, me.quest.step);
        assertEquals(21, me.questState);
        Net.handle(43, Net.s(4));
        assertEquals(4, me.quest.progress);
        screen.runCommand(105);
        Emulator.frame();
        assertTrue(screen.panelRows.contains("[>] Diệt thỏ 4/5"));
        // A second 41 resets progress, moves questState to 61 and removes the NPC's chat popup.
        Net.handle(41);
        assertEquals(0, me.quest.progress);
        assertEquals(61, me.questState);
        assertNull(npc.chatPopup);
        // Two bag slots are filled before 42 ends the quest. The template 20 item is taken away,
        // the template 16 item stays, and questIndex moves on by one.
        me.inventory[0] = new ItemSlot();
        me.inventory[0].template = ItemTemplates.get((short) 20);
        me.inventory[1] = new ItemSlot();
        me.inventory[1].template = ItemTemplates.get((short) 16);
        int index = me.questIndex;
        Net.handle(42);
        assertNull(me.quest);
        assertEquals(index + 1, me.questIndex);
        assertNull(me.inventory[0]);
        assertNotNull(me.inventory[1]);
    }

    @Test
    public void noticesGoToTheirPlaces() throws Exception {
        Net.handle(-26, "Bảo trì");
        assertEquals("Bảo trì", GameCanvas.dialog.text);
        GameCanvas.hideDialog();
        Net.handle(-25, "Chào mừng");
        assertEquals("Chào mừng", InfoMessage.text);
        Net.handle(-30, Net.b(53), "Sự kiện đang diễn ra");
        assertEquals("Sự kiện đang diễn ra", ScreenNotifier.title);
        Net.handle(-30, Net.b(38), "Hết sự kiện");
        assertNull(ScreenNotifier.title);
    }

    @Test
    public void aTopUpCodeIsSentAndNeverCredited() throws Exception {
        // luong is stored first to show that a rejected code leaves the balance unchanged.
        int luong = me.luong;
        Net.handle(-30, Net.b(57), "Nhập mã thẻ");
        TextDialog dialog = (TextDialog) GameCanvas.currentDialog;
        assertEquals("Đóng", dialog.leftKey.caption);
        assertEquals("Nạp", dialog.centerKey.caption);
        // The keys '1' and '2' reach the dialog as char codes. -5 sends the code as TOP_UP, and
        // the dialog's center key is labelled for this.
        key('1');
        key('2');
        key(-5);
        assertTrue(StandIn.got("TOP_UP u:\"12\""));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.currentDialog == GameCanvas.dialog && GameCanvas.dialog.text.contains("không hợp lệ");
            }
        }));
        assertEquals(luong, me.luong);
        // On a second prompt, -6 closes it without sending.
        Net.handle(-30, Net.b(57), "Nhập mã thẻ");
        key(-6);
        assertNull(GameCanvas.currentDialog);
    }

    @Test
    public void anSmsIsSentOnItsOwnThreadAndItsFailureIsSaid() throws Exception {
        Net.handle(-29, Net.b(3), "8085", "DK 1");
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Chúc mừng bạn đã gởi tin nhắn dự đoán thành công.".equals(GameCanvas.dialog.text);
            }
        }));
        assertTrue(org.microemu.cldc.sms.Connection.sent.contains("sms://8085: DK 1"));
        Net.handle(-29, Net.b(3), "tổng đài", "DK 2");
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Tin nhắn gửi không thành công.".equals(GameCanvas.dialog.text);
            }
        }));
    }

    @Test
    public void theSettingsMenuTogglesTheSoundAndLeavesTheGameUnlessAWaitIsPending() throws Exception {
        // Command 109 opens SettingsMenu, and -6 there flips soundOn.
        screen.runCommand(109);
        SettingsMenu settings = SettingsMenu.getInstance();
        assertSame(settings, GameCanvas.activeBar);
        boolean sound = settings.soundOn;
        key(-6);
        assertFalse(sound == settings.soundOn);
        // With waitTimer 5 and state 4, trying to leave with -2 then -6 keeps the game screen and
        // the connection.
        me.waitTimer = 5;
        me.state = 4;
        key(-2);
        key(-6);
        assertSame(screen, GameCanvas.activeBar);
        assertTrue(Session.getInstance().isConnected);
        screen.runCommand(109);
        me.waitTimer = 0;
        // A quest, a trade state and lastPanel are set so that the next entry can be seen clearing
        // them.
        me.quest = new Quest((short) 0, B0, "", "", new String[0], new short[0], (short) 0);
        screen.myTradeState = screen.lastPanel = 2;
        key(-2);
        key(-6);
        // Once no wait is pending, the same keys go back to the login bar, disconnect the session
        // and empty the mobs.
        assertSame(GameCanvas.mainBar, GameCanvas.activeBar);
        assertFalse(Session.getInstance().isConnected);
        assertEquals(0, GameScreen.mobs.size());
        // entering again starts from what the server sends
        StandIn.enterWorld("npcuser" + System.nanoTime() % 100000);
        assertNull(Char.getPlayer().quest);
        assertNull(GameScreen.activeSkills[2]);
        assertEquals(0, screen.myTradeState);
        assertEquals(-1, screen.lastPanel);
    }
}
