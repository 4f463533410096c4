import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

public class WorldEntryTest {
    @BeforeClass
    public static void inTheWorld() throws Exception {
        StandIn.enterWorld("worlduser");
    }

    private static final Byte B0 = Net.b(0), B1 = Net.b(1);

    @Test
    public void theCharacterListFillsTheSelectionWithDefaultPartsForMinusOne() throws Exception {
        // A count of 2, then per character a byte, name, description, a byte, the subtitle value
        // and three part shorts; -1 parts take defaults that depend on the byte before the
        // subtitle: Lan (0) gets 15, 10 and 9, and Hùng (1) keeps 3 and gets 1 and 0.
        Net.handle(-28, B1, Net.b(2),
            B0, "Lan", "Mây", B0, Net.b(7), Net.s(-1), Net.s(-1), Net.s(-1),
            B1, "Hùng", "", B1, Net.b(9), Net.s(3), Net.s(-1), Net.s(-1));
        LoginMenu select = LoginMenu.getInstance();
        assertSame(select, GameCanvas.activeBar);
        assertEquals("Lan", select.titles[0]);
        assertEquals(9, select.subtitles[1]);
        assertEquals("Mây", select.descriptions[0]);
        // Only two entries came, so the third slot stays empty.
        assertNull(select.titles[2]);
        assertEquals(15, select.iconIdsA[0]);
        assertEquals(3, select.iconIdsA[1]);
        assertEquals(10, select.iconIdsB[0]);
        assertEquals(1, select.iconIdsB[1]);
        assertEquals(9, select.iconIdsC[0]);
        assertEquals(0, select.iconIdsC[1]);
        // One frame draws the filled menu.
        Emulator.frame();
    }

    @Test
    public void selectionWrapsATapIsConfirmedAfterFiveTicksAndAnEmptySlotOpensCreation() throws Exception {
        // One character fills slot 0, leaving slots 1 and 2 empty.
        Net.handle(-28, B1, B1, B1, StandIn.character, "", B0, B1, Net.s(-1), Net.s(-1), Net.s(-1));
        LoginMenu select = LoginMenu.getInstance();
        synchronized (GameLoop.lock) {
            select.selected = 0;
            // keyPressed[4] moves back from 0 and wraps to the last slot, 2; keyPressed[6] moves
            // forward from 2 and wraps to 0.
            GameCanvas.keyPressed[4] = true;
            GameLoop.update();
            assertEquals(2, select.selected);
            GameCanvas.keyPressed[6] = true;
            GameLoop.update();
            assertEquals(0, select.selected);
            // a quick tap on the first slot, the empty third selected, confirmed five ticks later
            select.selected = 2;
            GameCanvas.instance.game.pointerPressed(GameCanvas.screenWidth / 2 - 60, GameCanvas.halfScreenHeight);
            GameCanvas.instance.game.pointerReleased(GameCanvas.screenWidth / 2 - 60, GameCanvas.halfScreenHeight);
            // Six updates pass the five-tick wait; the dialog and waitingForServer then show that
            // slot 0, the tapped one, was sent, not the empty slot 2.
            for (int i = 0; i < 6; i++) {
                GameLoop.update();
            }
            assertSame(GameCanvas.dialog, GameCanvas.currentDialog);
            assertTrue(GameCanvas.waitingForServer);
            // On the empty slot 1 the centre action opens creation instead of sending a selection.
            select.selected = 1;
            new LoginMenuCenterAction(select).run();
            assertSame(CreateCharacterScreen.getInstance(), GameCanvas.activeBar);
        }
        // The server's answer to the earlier tap still brings the game screen.
        assertTrue(StandIn.got("SELECT_CHARACTER u:\"" + StandIn.character + "\""));
        assertTrue(StandIn.showing(GameScreen.getInstance()));
        synchronized (GameLoop.lock) {
            // The exit action goes back to the main bar and out of the world, hence the new login
            // after it.
            new LoginMenuExitAction(select).run();
            assertSame(GameCanvas.mainBar, GameCanvas.activeBar);
        }
        StandIn.enterWorld("worlduser2");
    }

    @Test
    public void creationSendsTheNameAndGenderAndAnEmptyNameIsRefused() throws Exception {
        CreateCharacterScreen create = CreateCharacterScreen.getInstance();
        synchronized (GameLoop.lock) {
            // The text is set before activate; the refusal that follows shows activation empties
            // the field.
            create.nameField.setText("Cu");
            create.activate();
            create.runCommand(1);
            assertEquals(GameTextStrings.notEnteredNameMessage, GameCanvas.dialog.text);
            GameCanvas.hideDialog();
            create.nameField.setText("Moi");
            // keyPressed[6] switches gender to 0 before the command sends it as b:0.
            GameCanvas.keyPressed[6] = true;
            GameLoop.update();
            assertEquals(0, create.gender);
            create.runCommand(1);
        }
        assertTrue(StandIn.got("CREATE_CHARACTER u:\"Moi\" b:0"));
        // The server answers creation with the character menu, so the world is entered again
        // afterwards.
        assertTrue(StandIn.showing(LoginMenu.getInstance()));
        StandIn.enterWorld("worlduser3");
    }

    @Test
    public void aMapWithItsFileIsEnteredAtOnce() throws Exception {
        // The received lines are counted first, so the loop below checks only what this map entry
        // made the client send.
        int asked = server.GameServer.received.size();
        StandIn.map7();
        assertEquals(10, TileMap.tileCols);
        // Bit 2 of the tile type at x 30, y 96 (four rows of 24) must be set.
        assertEquals(2, TileMap.tileTypeAt(30, 4 * 24) & 2);
        assertEquals(2, GameScreen.mobs.size());
        assertEquals(2, GameScreen.landmarks.size());
        assertEquals("Trưởng làng", ((Npc) GameScreen.npcs.elementAt(0)).name);
        assertEquals(1, GameScreen.groundItems.size());
        assertEquals("Bến cảng", ScreenNotifier.title);
        assertEquals("Khu vực 3", ScreenNotifier.subtitle);
        assertSame(GameScreen.getInstance(), GameCanvas.activeBar);
        assertEquals(48, Char.getPlayer().x);
        for (int i = asked; i < server.GameServer.received.size(); i++) {
            assertFalse(server.GameServer.received.get(i).contains("MAP_TILES"));
        }
        // More than 100 pixels of 0xc04040 here, while mobImagesAreRead expects fewer than 100
        // once a mob image is loaded.
        assertTrue(Emulator.count(Emulator.frame(), 0xc04040) > 100);
    }

    @Test
    public void aMapWithoutItsFileAsksForTheTilesAndThenEntersIt() throws Exception {
        // Map 9 has no file, so the client asks for MAP_TILES and enters the map only when the
        // tiles come; await waits until loading has ended and the one mob is present.
        Net.handle(-24, Net.b(9), B0, B0, B0, "Đảo xa", Net.b(3), Net.s(48), Net.s(72), B0,
            B1, false, false, false, false, false, B1, Net.b(2), 80, 80, Net.s(120), Net.s(72), Net.b(5), B0, false, B0, B0, B0);
        assertTrue(StandIn.got("MAP_TILES b:9"));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            public Boolean call() {
                return !GameCanvas.isLoadingMap && GameScreen.mobs.size() == 1;
            }
        }));
        // The tiles from the server give 30 columns, against map 7's 10.
        assertEquals(30, TileMap.tileCols);
        assertEquals("Đảo xa", ScreenNotifier.title);
        assertEquals(80, ((Mob) GameScreen.mobs.elementAt(0)).maxHp);
    }

    @Test
    public void playerInfoSetsStatsSkillsMoneyBagAndEquipment() throws Exception {
        // Fields in message order; the asserts pick out id 77, the name, hp 250, two skills, 1000
        // xu, four potions, a bag and equipment with upgrades, and state 4.
        Object[] info = {B0, 77, B0, B1, Net.s(0), B0, "Hoa", B0, B0, Net.s(300), Net.s(250), Net.s(90), Net.s(80), 260L, 0L,
            Net.s(0), Net.s(0), B1, Net.s(2), Net.s(1), Net.s(2), Net.s(3), Net.s(4), Net.s(5),
            Net.b(2), Net.s(6), Net.s(1), 1000, 200, 30, Net.b(3),
            Net.s(16), false, false, Net.s(4), Net.s(-1), Net.s(5), true, Net.b(2), false, Net.s(1),
            Net.s(5), Net.b(3), Net.b(0)};
        Net.handle(-30, info);
        Char me = Char.getPlayer();
        assertEquals(77, me.id);
        assertEquals("Hoa", me.name);
        assertEquals(250, me.hp);
        assertEquals(2, me.level);
        assertEquals("Kiếm sĩ", me.charClass.name);
        assertEquals(2, me.skills.size());
        assertEquals(1, ((Skill) me.skills.elementAt(0)).skillId);
        assertEquals(1000, me.xu);
        assertEquals(4, GameScreen.hpPotionCount);
        // The -1 template in bag slot 1 leaves that slot empty.
        assertNull(me.inventory[1]);
        assertEquals(2, me.inventory[2].upgrade);
        assertEquals(20, me.headPart);
        assertEquals(3, me.equipment[1].upgrade);
        assertEquals(4, me.state);
    }

    @Test
    public void mobImagesAreRead() throws Exception {
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        // A header of sub-message 11, two bytes and the length, then the image bytes one per
        // field.
        Object[] fields = new Object[4 + png.length];
        fields[0] = Net.b(11);
        fields[1] = B1;
        fields[2] = B1;
        fields[3] = png.length;
        for (int i = 0; i < png.length; i++) {
            fields[4 + i] = png[i];
        }
        Net.handle(-28, fields);
        assertNotNull(Mob.templates[1].images[0]);
        assertEquals(1, Mob.templates[1].images[0].getWidth());
        // drawn in place of the box (map 7's mob 0)
        StandIn.map7();
        assertTrue(Emulator.count(Emulator.frame(), 0xc04040) < 100);
        // Template images are static, so they are removed again for the other tests.
        Mob.templates[1].images = null;
    }
}
