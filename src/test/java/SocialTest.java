import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Other players: invitations answered with the soft keys, party, friends, chat, trade and duels.
 */
public class SocialTest {
    /**
     * Shared boxed byte arguments for the message field lists; Net.b wraps a value as a Byte
     * field.
     */
    private static final Byte B0 = Net.b(0), B1 = Net.b(1);
    /**
     * Ids of the two others; they must match the ids the -5 messages in the setup give, since
     * findChar looks characters up by them.
     */
    private static final int BO = 901, AN = 902;
    private Char me;
    private GameScreen screen;

    @BeforeClass
    public static void inTheWorld() throws Exception {
        StandIn.enterWorld("socialuser");
    }

    @Before
    public void twoOthersInTheMap() throws Exception {
        StandIn.map7();
        me = Char.getPlayer();
        screen = GameScreen.getInstance();
        // -9999 is the value the duel test expects back after each duel ends, so anything an
        // earlier test left here must be cleared first.
        me.duelId = me.enemyId = -9999;
        // A duel locks focus, as the duel test asserts; left set, the lock would carry into the
        // next test.
        Char.focusLocked = false;
        String[] names = {"Bo", "An"};
        int[] ids = {BO, AN};
        for (int i = 0; i < 2; i++) {
            // Message -5 brings a character into the map; the two differ only in id, name and x:
            // Bo at 160 and An at 180 (160 + 20 * i), both on the floor at y 72.
            Net.handle(-5, ids[i], false, B0, B0, B1, Net.s(0), names[i], Net.s(90), Net.s(100), Net.b(4), Net.s(-1), Net.s(-1), Net.s(-1), Net.b(-1),
                Net.s(160 + 20 * i), Net.s(72), Net.s(0), Net.s(0), B0);
        }
        // Empties the info line queue so that the InfoMessage.text asserts see only what each test
        // causes.
        StandIn.drainInfo();
    }

    // The invitation's soft key: left accepts, right declines.
    private static void answer(boolean accept) {
        // Holding GameLoop.lock keeps the key press and the update that handles it together, so no
        // other holder of the lock runs between them.
        synchronized (GameLoop.lock) {
            GameCanvas.instance.game.keyPressed(accept ? -6 : -7);
            // One update lets the dialog act on the key, so the dialog is closed and the answer
            // sent before the caller checks.
            GameLoop.update();
        }
    }

    @Test
    public void invitationsAreAnsweredWithTheSoftKeys() throws Exception {
        // Each invitation comes twice, answered yes and then no; the yes reply names the inviter
        // (u: for party and clan, i: for trade and duel), while the no checks match only the start
        // of the reply.
        Net.handle(16, "Bo");
        assertEquals("Bo " + GameTextStrings.partyInviteText, GameCanvas.dialog.text);
        answer(true);
        // A null currentDialog shows the key closed the dialog, not only sent the answer.
        assertNull(GameCanvas.currentDialog);
        assertTrue(StandIn.got("PARTY_ANSWER z:true u:\"Bo\""));
        Net.handle(16, "Bo");
        answer(false);
        assertTrue(StandIn.got("PARTY_ANSWER z:false"));
        Net.handle(36, BO);
        answer(true);
        assertTrue(StandIn.got("TRADE_ANSWER z:true i:" + BO));
        Net.handle(36, BO);
        answer(false);
        assertTrue(StandIn.got("TRADE_ANSWER z:false"));
        Net.handle(59, AN);
        // For the duel invitation only the ending of the text is compared, unlike party and clan,
        // where the whole "name + text" is.
        assertTrue(GameCanvas.dialog.text.endsWith(GameTextStrings.duelInviteText));
        answer(true);
        assertTrue(StandIn.got("DUEL_ANSWER z:true i:" + AN));
        Net.handle(59, AN);
        answer(false);
        assertTrue(StandIn.got("DUEL_ANSWER z:false"));
        Net.handle(53, "Bo");
        assertEquals("Bo " + GameTextStrings.clanInviteText, GameCanvas.dialog.text);
        answer(true);
        assertTrue(StandIn.got("CLAN_ANSWER z:true u:\"Bo\""));
        Net.handle(53, "Bo");
        answer(false);
        assertTrue(StandIn.got("CLAN_ANSWER z:false"));
        // Message 75 carries an int id and a name; unlike the others, the declining reply still
        // carries the id, i:42.
        Net.handle(75, 42, "Rồng");
        assertEquals("Rồng " + GameTextStrings.bossInviteText, GameCanvas.dialog.text);
        answer(true);
        assertTrue(StandIn.got("BOSS_ANSWER z:true i:42"));
        Net.handle(75, 42, "Rồng");
        answer(false);
        assertTrue(StandIn.got("BOSS_ANSWER z:false i:42"));
    }

    @Test
    public void thePartyItsLeaderLockAndEnd() throws Exception {
        // Message 78 lists the party: after a boolean and the player's own entry come Bo and An,
        // each as id, byte and name; three slots follow in that order, and slot 1 is bound to the
        // Char already in the map.
        Net.handle(78, true, me.id, B0, me.name, BO, B1, "Bo", AN, Net.b(2), "An");
        assertEquals(3, GameScreen.partyMembers.size());
        assertSame(GameScreen.findChar(BO), ((PlayerSlot) GameScreen.partyMembers.elementAt(1)).player);
        // Command 106 opens the party panel, which the later panel type checks are compared
        // against.
        screen.runCommand(106);
        assertEquals(GameScreen.PARTY, screen.panelType);
        // Sub-message 40 of -30 with the value 2, the byte the list gave An, puts An's slot first
        // and announces the new leader.
        Net.handle(-30, Net.b(40), Net.b(2));
        assertEquals("An", ((PlayerSlot) GameScreen.partyMembers.elementAt(0)).name);
        assertEquals("An" + GameTextStrings.nowPartyLeader, InfoMessage.text);
        // Sub-message 51 with true sets the lock flag on the leader's slot; the frame after it
        // rebuilds the panel rows that the next assert reads.
        Net.handle(-30, Net.b(51), true);
        assertTrue(((PlayerSlot) GameScreen.partyMembers.elementAt(0)).isLocked);
        Emulator.frame();
        assertTrue(screen.panelRows.toString().contains("An (" + GameTextStrings.groupLeaderLabel + ") - " + GameTextStrings.lockGroupLabel));
        // When Bo leaves the map through -6, his slot stays but loses its Char.
        Net.handle(-6, BO);
        assertNull(((PlayerSlot) GameScreen.partyMembers.elementAt(1)).player);
        // Sub-message 50 brings a list of two parties, each as byte, byte and name, and switches
        // the panel to the party list.
        Net.handle(-30, Net.b(50), B0, Net.b(3), "Nhóm Ba", B1, Net.b(4), "Nhóm Bốn");
        assertEquals(GameScreen.PARTY_LIST, screen.panelType);
        assertEquals(2, GameScreen.partyList.size());
        // Message 79 ends the party and empties the members.
        Net.handle(79);
        assertEquals(0, GameScreen.partyMembers.size());
        // A party holding only the player, then sub-message 41, also leaves the member list empty.
        Net.handle(78, true, me.id, B0, me.name);
        Net.handle(-30, Net.b(41));
        assertEquals(0, GameScreen.partyMembers.size());
    }

    @Test
    public void friendsAndEnemies() throws Exception {
        // Sub-message 42 loads friends as name and type pairs and 43 loads enemies as names; 44
        // and 45 then remove one of each by name.
        Net.handle(-30, Net.b(42), "Bo", B1, "Cu", B0);
        Net.handle(-30, Net.b(43), "Tặc", "Cướp");
        assertEquals(2, GameScreen.friends.size());
        assertEquals(2, GameScreen.enemies.size());
        Net.handle(-30, Net.b(44), "Cu");
        Net.handle(-30, Net.b(45), "Tặc");
        assertEquals(1, GameScreen.friends.size());
        assertEquals("Cướp", ((Friend) GameScreen.enemies.elementAt(0)).name);
        // 80: type 0 is added at the end, type 1 (both ways) moves to the front
        Net.handle(80, "Dan", B0);
        // Traced: after Cu is removed the list is [Bo]; type 0 makes it [Bo, Dan], and type 1
        // moves Dan to the front as [Dan, Bo] with type 1, so the size stays 2 and no second Dan
        // is added.
        assertEquals("Bạn đã thêm Dan vào danh sách.", InfoMessage.text);
        Net.handle(80, "Dan", B1);
        assertEquals("Dan", ((Friend) GameScreen.friends.elementAt(0)).name);
        assertEquals(1, ((Friend) GameScreen.friends.elementAt(0)).type);
        assertEquals(2, GameScreen.friends.size());
        // with the list not yet loaded, nothing is added to it
        GameScreen.friends.removeAllElements();
        Net.handle(80, "Em", B0);
        Net.handle(80, "Em", B1);
        // An empty list is taken as not loaded, so both types leave it empty.
        assertEquals(0, GameScreen.friends.size());
        // Command 107 opens a panel whose rows, filled by the next frame, list the remaining
        // enemy.
        screen.runCommand(107);
        Emulator.frame();
        assertTrue(screen.panelRows.contains("Cướp"));
    }

    @Test
    public void chatLinesAreKeptAndShown() throws Exception {
        // Message 44 from a character in the map both shows a bubble over it and adds "name: text"
        // to the public tab.
        Net.handle(44, BO, "Chào cả làng");
        assertTrue(Overlay.overlays.contains(GameScreen.findChar(BO).bubble));
        ChatManager chat = ChatManager.getInstance();
        assertTrue(chat.findTab("Công cộng").lines.contains("Bo: Chào cả làng"));
        // 92 goes to the info line and 93 to the party tab; 94 is only sent, with nothing
        // asserted.
        Net.handle(92, "Bo", "Thế giới");
        assertEquals("Bo: Thế giới", InfoMessage.text);
        Net.handle(93, "An", "Nhóm");
        assertTrue(chat.findTab("Chung nhóm").lines.contains("An: Nhóm"));
        Net.handle(94, "Máy chủ bảo trì");
        // a friend's line: shown, or not when its tab is open, or not when friend notices are hidden
        StandIn.drainInfo();
        Net.handle(91, "Bo", "Một");
        assertEquals("Bo: Một", InfoMessage.text);
        StandIn.drainInfo();
        // Selecting Bo's tab before command 108 opens chat on that tab, which is what keeps the
        // next line off the info line.
        chat.currentTab = chat.tabs.indexOf(chat.findTab("Bo"));
        screen.runCommand(108);
        assertTrue(GameScreen.chatOpen);
        Net.handle(91, "Bo", "Hai");
        assertNull(InfoMessage.text);
        screen.closePanel();
        ChatManager.hideFriendNotice = true;
        Net.handle(91, "Bo", "Ba");
        assertNull(InfoMessage.text);
        // All three lines stay in Bo's tab whether they were announced or not.
        assertEquals(3, chat.findTab("Bo").lines.size());
        // Both flags are static and are reset here because later tests share them.
        ChatManager.hideFriendNotice = false;
        ChatManager.hideWorldNotice = true;
        Net.handle(92, "An", "Ẩn");
        assertNull(InfoMessage.text);
        ChatManager.hideWorldNotice = false;
    }

    @Test
    public void tradeLocksOnlyWhenBothSidesHaveLockedAndTheNextStartsAfresh() throws Exception {
        // Message 38 carries the partner's offer: xu 120, state 1, then an item of template 16
        // with quantity 2; with state 1 the lock timer is not started.
        Net.handle(38, 120, B1, Net.s(16), false, Net.s(2));
        assertEquals(1, screen.partnerTradeState);
        assertEquals(120, screen.partnerTradeXu);
        assertEquals(2, GameScreen.partnerTradeItems[0].quantity);
        assertEquals(0, screen.tradeLockTime);
        // Message 23 with 13 opens the trade panel.
        Net.handle(23, Net.b(13));
        assertEquals(GameScreen.TRADE, screen.panelType);
        // Picks the row for the player's own xu, still 0, and fires it to open a number entry,
        // where 50 is typed and confirmed.
        screen.panelIndex = screen.panelRows.indexOf("- " + GameTextStrings.xuLabel + " 0 -");
        screen.fire();
        GameCanvas.textDialog.panel.setText("50");
        GameCanvas.textDialog.centerKey.run();
        // Command 4 locks: the timer starts and TRADE_LOCK carries the 50 xu just entered.
        screen.runCommand(4);
        assertTrue(screen.tradeLockTime > 0);
        assertTrue(StandIn.got("TRADE_LOCK i:50"));
        // Clearing the timer shows that the partner's next 38, with state 0, starts it again.
        screen.tradeLockTime = 0;
        Net.handle(38, 130, B0);
        assertTrue(screen.tradeLockTime > 0);
        // Message 39 and then command 5 complete the trade, which raises the success notice.
        Net.handle(39);
        screen.runCommand(5);
        assertEquals(ScreenNotifier.title, "Giao dịch thành công");
        // Message 1 puts the item in the bag, then 52 sets xu to 777; the notice names the
        // partner's item and the 130 xu of the last offer, and the partner's offer is cleared.
        Net.handle(1, Net.b(3), Net.s(16), false, false, Net.s(1));
        Net.handle(52, 777);
        assertEquals(GameTextStrings.youReceived + " Bình HP nhỏ, 130 Xu", InfoMessage.text);
        assertNull(GameScreen.partnerTradeItems);
        assertEquals(777, me.xu);
        assertEquals(0, screen.partnerTradeXu);
        // the next trade: nothing locked or done of the last one, and only its own xu received
        Net.handle(38, 40, B0);
        Net.handle(39);
        // No notice here, since neither side locked this trade.
        assertNull(ScreenNotifier.title);
        StandIn.drainInfo();
        Net.handle(52, 817);
        // Only this offer's 40 xu is named, not 130 + 40.
        assertEquals(GameTextStrings.youReceived + " 40 Xu", InfoMessage.text);
        // one left by closing its panel is over too, its notice with it
        screen.runCommand(4);
        Net.handle(39);
        screen.runCommand(5);
        screen.closePanel();
        assertNull(ScreenNotifier.title);
        // The reopened panel starts with the lock row at the top, so nothing of the closed trade
        // carries over.
        Net.handle(23, Net.b(13));
        assertEquals(GameTextStrings.tradeLockLabel, screen.panelRows.elementAt(0));
    }

    @Test
    public void duelsStartForProposerReceiverAndOnlookersAndEnd() throws Exception {
        Char bo = GameScreen.findChar(BO), an = GameScreen.findChar(AN);
        // Message 60 pairs two ids; when one of them is the player, both sides record each other,
        // the player focuses the opponent and focus is locked.
        Net.handle(60, me.id, BO);
        assertEquals(BO, me.duelId);
        assertSame(bo, me.charFocus);
        assertEquals(me.id, bo.duelId);
        assertTrue(Char.focusLocked);
        // Message 61 ends a duel with two ids and a short: here the player is first, hp becomes
        // 44, and the win notice names Bo, the second id.
        Net.handle(61, me.id, BO, Net.s(44));
        assertEquals(GameTextStrings.fillPlaceholder(GameTextStrings.winMessage, "Bo"), InfoMessage.text);
        assertEquals(44, me.hp);
        assertEquals(-9999, me.duelId);
        // The player as the second id starts the duel the same way.
        Net.handle(60, AN, me.id);
        assertEquals(AN, me.duelId);
        assertSame(an, me.charFocus);
        StandIn.drainInfo();
        // With the player second, the notice names An, the first id, and the player's result timer
        // is set to 59.
        Net.handle(61, AN, me.id, Net.s(0));
        assertEquals(GameTextStrings.fillPlaceholder(GameTextStrings.duelEndedMessage, "An"), InfoMessage.text);
        assertEquals(59, me.duelResultTimer);
        // A duel between two others sets their ids without touching the player's; at its end the
        // short goes to the first id's hp (Bo, 10) and the second id gets timer 89.
        Net.handle(60, BO, AN);
        assertEquals(AN, bo.duelId);
        assertEquals(BO, an.duelId);
        assertEquals(-9999, me.duelId);
        Net.handle(61, BO, AN, Net.s(10));
        assertEquals(10, bo.hp);
        assertEquals(89, an.duelResultTimer);
        StandIn.drainInfo();
        // 62 makes the player Bo's enemy and shows a notice, 63 makes An the player's enemy and
        // focus, and 64 clears Bo's enemy id.
        Net.handle(62, BO);
        assertEquals(me.id, bo.enemyId);
        assertEquals("Bo" + GameTextStrings.attacksYouText, InfoMessage.text);
        Net.handle(63, AN);
        assertEquals(AN, me.enemyId);
        assertSame(an, me.charFocus);
        Net.handle(64, BO);
        assertEquals(-9999, bo.enemyId);
        // the opponent went out of sight before the result came
        me.duelId = 999;
        // The result still sets hp and clears the duel id even though id 999 is not in the map.
        Net.handle(61, me.id, 999, Net.s(40));
        assertEquals(40, me.hp);
        assertEquals(-9999, me.duelId);
    }
}
