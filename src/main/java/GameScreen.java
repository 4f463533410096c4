import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game screen and the world state it shows: the map, the characters, mobs, NPCs, ground
 * items and landmarks, effects and bubbles, floating texts, the HUD, and the panels the game menu
 * and the server open over the world.
 */
public final class GameScreen extends SoftKeyBar {
    private static GameScreen instance;

    public static Vector chars = new Vector();
    public static Vector mobs = new Vector();
    public static Vector npcs = new Vector();
    public static Vector groundItems = new Vector();
    public static Vector landmarks = new Vector();
    public static Vector partyMembers = new Vector();
    public static Vector partyList = new Vector();
    public static Vector friends = new Vector();
    public static Vector enemies = new Vector();
    private static Vector floatingTexts = new Vector();
    public static Char viewChar;
    public static boolean mapLoaded;
    public static int camX;
    public static int camY;
    public static int scrollOffset;

    public static byte dataVersion = savedVersion("dataVersion");
    public static byte mapVersion = savedVersion("mapVersion");
    public static byte skillVersion = savedVersion("skillVersion");
    public static byte itemVersion = savedVersion("itemVersion");
    public static byte serverDataVersion;
    public static byte serverMapVersion;
    public static byte serverSkillVersion;
    public static byte serverItemVersion;
    public static byte[][] optionIds;
    public static byte[][] optionValues;
    public static long[] expTable = new long[0];
    public static int[] upgradeCosts;
    public static int[] upgradeChances;
    public static int[] stoneChances;
    public static int[] yenCosts;
    public static int[] luongCosts;
    public static int[] bonusRates;
    public static int[] crystalValues;
    public static int[] maxUpgradeLevels;
    public static int[] gemCosts;
    public static int[] gemChances;
    public static CharClass[] classes;
    public static Skill[] skillList;
    public ItemType[] itemTypes;
    public SkillOptionTemplate[] skillOptionTemplates;
    public static Part[] parts = blankParts();
    public static Inventory[] effectImages = blankEffects();
    public static Inventory currentEffect;
    public static int effectTick;

    public static ItemSlot[] shop2, shop6, shop7, shop8, shop9, shop14, shop15, shop16, shop17, shop18, shop19;
    public static ItemSlot[] shop20, shop21, shop22, shop23, shop24, shop25, shop26, shop27, shop28, shop29;
    public static ItemSlot[] partnerTradeItems;
    public static ItemSlot[] myTradeItems;
    public static ItemSlot[] combineItems;
    public static ItemSlot[] upgradeStones = new ItemSlot[24];
    public static ItemSlot[] splitResults = new ItemSlot[24];
    public static ItemSlot[] bagSlots = new ItemSlot[24];
    public static ItemSlot upgradeItem;
    public static ItemSlot splitItem;
    public static ItemSlot selectedItem;
    public static int selectedIndex = -1;
    public static int[] splitCosts = new int[0];
    public static int[] attackBonus = new int[0];
    public static int[] defenseBonus = new int[0];
    public static int[] magicBonus = new int[0];
    public static Skill[] activeSkills = new Skill[5];
    public static Skill[] activePotions = new Skill[2];
    public static int hpPotionCount;
    public static int mpPotionCount;
    public static boolean inventoryOpen;
    public static boolean chatOpen;
    public static boolean collectingRewards;
    public ItemSlot selectedSlot;
    public ItemSlot detailSlot;
    public ItemSlot detailItem;

    public int countdown;
    public int countdownStart;
    public int partnerTradeState;
    public int myTradeState;
    public int partnerTradeXu;
    public int myTradeXu;
    public int tradeLockTime;
    public String rewardText = "";
    public String noticeText;

    // The open panel: a title and rows, each row with the action fire runs on it (or none).
    public String panelTitle;
    public Vector panelRows = new Vector();
    public Vector panelActions = new Vector();
    public int panelIndex;
    public int panelType = -1;

    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    private GameScreen() {
        leftKey = new MenuItem("Menu", 1);
        centerKey = new MenuItem("", 3);
    }

    private static byte savedVersion(String name) {
        try {
            return Rms.load(name)[0];
        } catch (Exception e) {
            return -1;
        }
    }

    private static Part[] blankParts() {
        Part[] all = new Part[1000];
        Part blank = new Part();
        for (int i = 0; i < all.length; i++) {
            all[i] = blank;
        }
        return all;
    }

    // Each effect animation is four blank frames: there is no art.
    private static Inventory[] blankEffects() {
        Inventory[] all = new Inventory[100];
        for (int i = 0; i < all.length; i++) {
            all[i] = new Inventory();
            all[i].items = new SpriteFrame[4];
            for (int j = 0; j < 4; j++) {
                all[i].items[j] = new SpriteFrame();
            }
        }
        return all;
    }

    // The tables derived from the base data: what the split pays in stones and the stones each
    // upgrade level is worth, for weapons, armour and jewellery.
    public final void loadData() {
        splitCosts = crystalValues;
        attackBonus = upgradeCosts;
        defenseBonus = yenCosts;
        magicBonus = luongCosts;
    }

    public final void loadMaps() {
        mapLoaded = false;
    }

    // skillList: the first level of every skill, by its template id.
    public final void loadSkills() {
        skillList = new Skill[128];
        for (int a = 0; a < classes.length; a++) {
            for (int b = 0; b < classes[a].templates.length; b++) {
                SkillTemplate template = classes[a].templates[b];
                if (template.skills.length > 0) {
                    skillList[template.id] = template.skills[0];
                }
            }
        }
    }

    // The character selection is about to be shown again: leave the world behind.
    public final void resetCharSelect() {
        clearMap();
        closePanel();
    }

    public static void setMapLoaded(boolean loaded) {
        mapLoaded = loaded;
    }

    public static void clearMap() {
        chars.removeAllElements();
        clearMapObjects();
        groundItems.removeAllElements();
        GameObject.objects.removeAllElements();
        Overlay.overlays.removeAllElements();
        floatingTexts.removeAllElements();
    }

    public static void clearMapObjects() {
        mobs.removeAllElements();
        npcs.removeAllElements();
        landmarks.removeAllElements();
    }

    public final void onEnterMap() {
        mapLoaded = true;
        activate();
    }

    public final void resetCamera() {
        Char me = Char.getPlayer();
        int mapWidth = TileMap.tileCols * TileMap.TILE_SIZE;
        int mapHeight = TileMap.tileRows * TileMap.TILE_SIZE;
        camX = Math.max(0, Math.min(me.x - GameCanvas.halfScreenWidth, mapWidth - GameCanvas.screenWidth));
        camY = Math.max(0, Math.min(me.y - GameCanvas.halfScreenHeight, mapHeight - GameCanvas.screenHeight + SoftKeyBar.BAR_HEIGHT));
    }

    public static boolean isOnScreen(int x, int y) {
        return x >= camX - 40 && x <= camX + GameCanvas.screenWidth + 40 && y >= camY - 40 && y <= camY + GameCanvas.screenHeight + 40;
    }

    public static Char findChar(int id) {
        for (int i = 0; i < chars.size(); i++) {
            Char c = (Char) chars.elementAt(i);
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public static Landmark findLandmark(short index) {
        return index >= 0 && index < landmarks.size() ? (Landmark) landmarks.elementAt(index) : null;
    }

    // The experience needed to reach the next level after the given one.
    public static long expForLevel(int level) {
        long total = 0;
        for (int i = 0; i <= level && i < expTable.length; i++) {
            total += expTable[i];
        }
        return total;
    }

    // Sets the player's level from total experience: each expTable entry is one level's need.
    public static void updateLevel(long exp, boolean isPlayer) {
        int level = 0;
        while (level < expTable.length && exp >= expForLevel(level)) {
            level++;
        }
        if (isPlayer) {
            Char.getPlayer().level = level;
        }
    }

    // Floating text styles: 0 own damage, 1 money, 2 experience, 3 critical, 4 miss, 5 damage,
    // 6 gift, 7 own miss, 8 own heal.
    private static final int[] TEXT_COLORS = {0xff4040, 0xffff40, 0x40ffff, 0xff8000, 0xc0c0c0, 0xffffff, 0x40ff40, 0xc0c0c0, 0x40ff40};

    public static void addFloatingText(String text, int x, int y, int dx, int dy, int style) {
        floatingTexts.addElement(new int[] {x, y, dx, dy, TEXT_COLORS[style], 20});
        floatingTexts.addElement(text.equals("") ? "MISS" : text);
    }

    public final void refreshInfo() {
    }

    public static void sortSkills() {
    }

    public final void updateSkillKeys() {
    }

    public final void onSkillLearned(Skill skill) {
    }

    public static void refreshSkills() {
    }

    public static void refreshPotions() {
    }

    public static boolean isInventoryTab() {
        return inventoryOpen;
    }

    public final void refreshInventory() {
    }

    public final void refreshItemPanel() {
    }

    public final void refreshUpgradePanel() {
    }

    public final void refreshScreen() {
    }

    public final void openPanel(byte type) {
    }

    public final void openPanel() {
    }

    public final void openProfile(int index) {
    }

    public final void selectSlot(int type, ItemSlot slot) {
    }

    public static void sortBag() {
    }

    public final void persist() {
    }

    public final void reloadGame() {
    }

    // 1 opens the game menu, 2 closes the panel, 3 is the fire key, 100 and up open the game
    // menu's tabs.
    public final void runCommand(int code) {
        if (code == 1) {
            Vector items = new Vector();
            for (int i = 0; i < GameTextStrings.menuTabNames.length; i++) {
                items.addElement(new MenuItem(GameTextStrings.menuTabNames[i], 100 + i));
            }
            items.addElement(new MenuItem(GameTextStrings.menuItems[6], 100 + GameTextStrings.menuTabNames.length));
            GameCanvas.menu.showMenu(items);
        } else if (code == 2) {
            closePanel();
        } else if (code == 3) {
            fire();
        } else if (code >= 100 && code < 100 + GameTextStrings.menuTabNames.length) {
            openTab(code - 100);
        } else if (code == 100 + GameTextStrings.menuTabNames.length) {
            SettingsMenu.getInstance().open();
        }
    }

    // A tab of the game menu: 0 bag, 1 skills, 2 points, 3 info, 4 equipment.
    public final void openTab(int tab) {
        openList(tab, GameTextStrings.menuTabNames[tab], new Vector(), new Vector());
    }

    public final void readPanelData(PacketStream packet) {
    }

    public final void showNotice() {
        showTextPanel(null, noticeText, false);
    }

    public final void showTextPanel(String title, String text, boolean withMenu) {
        Vector rows = new Vector();
        String[] lines = Fonts.small.wrap(text, GameCanvas.screenWidth - 20);
        for (int i = 0; i < lines.length; i++) {
            rows.addElement(lines[i]);
        }
        openList(-1, title, rows, new Vector());
    }

    // The entries the server sent for the NPC, or, without them, the NPC template's own menu.
    public static void showNpcMenu(String[] menu, Npc npc) {
        Vector items = new Vector();
        NetworkManager manager = NetworkManager.getInstance();
        if (menu == null) {
            for (int i = 0; i < npc.template.menu.length; i++) {
                items.addElement(new MenuItem(npc.template.menu[i][0], new NpcOptionAction(manager, npc.template.menu[i])));
            }
        } else {
            for (int i = 0; i < menu.length; i++) {
                items.addElement(new MenuItem(menu[i], new NpcMenuAction(manager)));
            }
        }
        GameCanvas.menu.showMenu(items);
    }

    public final void refreshParty() {
    }

    public final void showPartyList() {
    }

    // Leaving the game from the settings menu: with a screen to return to, the world is cleared,
    // the session closed and that screen shown; without one, the player stays in the game.
    public final void reset() {
        SettingsMenu settings = SettingsMenu.getInstance();
        if (settings.returnScreen == null) {
            activate();
            return;
        }
        clearMap();
        closePanel();
        partyMembers.removeAllElements();
        Session.getInstance().close();
        settings.returnScreen.activate();
        settings.returnScreen = null;
    }

    // Shows a panel over the world: rows of text, fire runs the row's action where it has one.
    public final void openList(int type, String title, Vector rows, Vector actions) {
        panelType = type;
        panelTitle = title;
        panelRows = rows;
        panelActions = actions;
        if (panelIndex >= rows.size()) {
            panelIndex = 0;
        }
        inventoryOpen = type == 0;
        rightKey = new MenuItem("Đóng", 2);
    }

    public final boolean panelOpen() {
        return panelTitle != null || panelRows.size() > 0;
    }

    public final void closePanel() {
        panelTitle = null;
        panelRows = new Vector();
        panelActions = new Vector();
        panelIndex = 0;
        panelType = -1;
        inventoryOpen = false;
        rightKey = null;
    }

    public final void update() {
        super.update();
        if (GameCanvas.currentDialog != null) {
            return;
        }
        if (panelOpen()) {
            int count = panelRows.size();
            if (GameCanvas.keyPressed[2] && count > 0) {
                panelIndex = (panelIndex + count - 1) % count;
            }
            if (GameCanvas.keyPressed[8] && count > 0) {
                panelIndex = (panelIndex + 1) % count;
            }
        } else {
            if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) {
                focusNextNpc(GameCanvas.keyPressed[8] ? 1 : -1);
            }
        }
        GameCanvas.clearKeyPressed();
        GameCanvas.clearPointerEvents();
    }

    // Fire on a panel row runs its action; in the world, it talks to the focused NPC.
    public final void fire() {
        if (panelOpen()) {
            if (panelIndex < panelActions.size() && panelActions.elementAt(panelIndex) != null) {
                ((Action) panelActions.elementAt(panelIndex)).run();
            }
        } else if (Char.getPlayer().npcFocus != null) {
            showNpcMenu(null, Char.getPlayer().npcFocus);
        }
    }

    private void focusNextNpc(int step) {
        if (npcs.size() == 0) {
            return;
        }
        Char me = Char.getPlayer();
        int at = me.npcFocus == null ? (step > 0 ? -1 : 0) : npcs.indexOf(me.npcFocus);
        me.npcFocus = (Npc) npcs.elementAt((at + step + npcs.size()) % npcs.size());
        me.mobFocus = null;
        me.charFocus = null;
    }

    public final void tick() {
        Char me = Char.getPlayer();
        me.update();
        for (int i = 0; i < chars.size(); i++) {
            ((Char) chars.elementAt(i)).update();
        }
        for (int i = mobs.size() - 1; i >= 0; i--) {
            ((Mob) mobs.elementAt(i)).update();
        }
        for (int i = GameObject.objects.size() - 1; i >= 0; i--) {
            ((GameObject) GameObject.objects.elementAt(i)).update();
        }
        for (int i = Overlay.overlays.size() - 1; i >= 0; i--) {
            ((Overlay) Overlay.overlays.elementAt(i)).tick();
        }
        for (int i = floatingTexts.size() - 2; i >= 0; i -= 2) {
            int[] text = (int[]) floatingTexts.elementAt(i);
            text[0] += text[2];
            text[1] += text[3];
            if (--text[5] <= 0) {
                floatingTexts.removeElementAt(i + 1);
                floatingTexts.removeElementAt(i);
            }
        }
        if (currentEffect != null && ++effectTick > 20) {
            currentEffect = null;
        }
        InfoMessage.update();
        ScreenNotifier.update();
        resetCamera();
    }

    public final void paint(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(-camX, -camY);
        TileMap.paint(g);
        Char me = Char.getPlayer();
        for (int i = 0; i < landmarks.size(); i++) {
            Landmark mark = (Landmark) landmarks.elementAt(i);
            g.setColor(0xff80ff);
            g.drawRect(mark.x - 6, mark.y - 12, 12, 12);
            Fonts.small.drawString(g, mark.name, mark.x, mark.y - 14 - Fonts.small.getHeight(), 2);
        }
        for (int i = 0; i < groundItems.size(); i++) {
            Meter item = (Meter) groundItems.elementAt(i);
            g.setColor(0xffd040);
            g.fillRect(item.endX - 4, item.endY - 8, 8, 8);
            if (item.image != null) {
                Fonts.small.drawString(g, item.image.name, item.endX, item.endY - 8 - Fonts.small.getHeight(), 2);
            }
        }
        for (int i = 0; i < npcs.size(); i++) {
            Npc npc = (Npc) npcs.elementAt(i);
            npc.paint(g);
            if (npc == me.npcFocus) {
                g.setColor(0xffff00);
                g.drawRect(npc.x - npc.width / 2 - 2, npc.y - npc.height - 2, npc.width + 3, npc.height + 3);
            }
        }
        for (int i = 0; i < mobs.size(); i++) {
            ((Mob) mobs.elementAt(i)).paint(g);
        }
        for (int i = 0; i < chars.size(); i++) {
            ((Char) chars.elementAt(i)).paint(g);
        }
        me.paint(g);
        for (int i = 0; i < GameObject.objects.size(); i++) {
            ((GameObject) GameObject.objects.elementAt(i)).paint(g);
        }
        Overlay.visibleOverlays.removeAllElements();
        for (int i = 0; i < Overlay.overlays.size(); i++) {
            Overlay overlay = (Overlay) Overlay.overlays.elementAt(i);
            Overlay.visibleOverlays.addElement(overlay);
            overlay.paint(g);
        }
        for (int i = 0; i < floatingTexts.size(); i += 2) {
            int[] text = (int[]) floatingTexts.elementAt(i);
            g.setColor(text[4]);
            g.drawString((String) floatingTexts.elementAt(i + 1), text[0], text[1], Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.translate(camX, camY);
        paintHud(g);
        if (panelOpen()) {
            paintPanel(g);
        }
        InfoMessage.paint(g);
        ScreenNotifier.paint(g);
        super.paint(g);
    }

    private void paintHud(Graphics g) {
        Char me = Char.getPlayer();
        int y = GameCanvas.screenHeight - SoftKeyBar.BAR_HEIGHT - 2 * Fonts.small.getHeight() - 2;
        g.setColor(0);
        g.fillRect(0, y, GameCanvas.screenWidth, 2 * Fonts.small.getHeight() + 2);
        Fonts.small.drawString(g, "Lv " + me.level + "  HP " + me.hp + "/" + me.maxHp + "  MP " + me.mp + "/" + me.maxMp, 2, y, 0);
        Fonts.small.drawString(g, GameTextStrings.xuLabel + " " + me.xu + "  " + GameTextStrings.yenLabel + " " + me.yen + "  " + GameTextStrings.luongLabel + " " + me.luong, 2, y + Fonts.small.getHeight(), 0);
        if (countdown > 0) {
            int left = countdown - ((int) (System.currentTimeMillis() / 1000L) - countdownStart);
            Fonts.warning.drawString(g, "" + Math.max(0, left), GameCanvas.screenWidth - 2, Fonts.small.getHeight() + 2, 1);
        }
    }

    private void paintPanel(Graphics g) {
        int rowHeight = Fonts.small.getHeight();
        int top = Fonts.small.getHeight() + 4;
        int bottom = GameCanvas.screenHeight - SoftKeyBar.BAR_HEIGHT - 2 * rowHeight - 4;
        g.setColor(0x202030);
        g.fillRect(2, top, GameCanvas.screenWidth - 4, bottom - top);
        g.setColor(0xffffff);
        g.drawRect(2, top, GameCanvas.screenWidth - 5, bottom - top);
        int y = top + 2;
        if (panelTitle != null) {
            Fonts.titleFont.drawString(g, panelTitle, GameCanvas.halfScreenWidth, y, 2);
            y += Fonts.titleFont.getHeight();
        }
        int visible = (bottom - y) / rowHeight;
        int first = Math.max(0, Math.min(panelIndex - visible / 2, panelRows.size() - visible));
        for (int i = first; i < panelRows.size() && i < first + visible; i++) {
            if (i == panelIndex) {
                g.setColor(0x505090);
                g.fillRect(4, y, GameCanvas.screenWidth - 8, rowHeight);
            }
            Fonts.small.drawString(g, (String) panelRows.elementAt(i), 6, y, 0);
            y += rowHeight;
        }
    }
}
