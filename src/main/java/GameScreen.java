/*
 * Runs the world screen as one shared instance: tick advances the player, the other characters,
 * mobs, ground items, objects, overlays and floating texts, then re-centres the camera and
 * rebuilds the open panel. paint draws the world shifted by the camera, then the HUD, the panel
 * and the soft keys. Shared static vectors and arrays hold the world and item state that both
 * passes read. A panel is two parallel vectors of rows and targets: openList shows one, buildPanel
 * fills it from current state, fire runs the selected row's target, and closePanel gives back to
 * the bag any items the panel held.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game screen and the world state it shows: the map, the characters, mobs, NPCs, ground
 * items and landmarks, effects and bubbles, floating texts, the HUD, and the panels the game menu
 * and the server open over the world.
 */
public final class GameScreen extends SoftKeyBar {
    private static GameScreen instance;

    /**
     * Other visible characters only; the player comes from Char.getPlayer and is updated and
     * painted apart from this list.
     */
    public static Vector chars = new Vector();
    public static Vector mobs = new Vector();
    public static Vector npcs = new Vector();
    public static Vector groundItems = new Vector();
    public static Vector landmarks = new Vector();
    public static Vector partyMembers = new Vector();
    public static Vector partyList = new Vector();
    public static Vector friends = new Vector();
    public static Vector enemies = new Vector();
    /**
     * Each floating text is a pair: an int[] {x, y, dx, dy, colour, frames left} followed by its
     * String. tick and paint step by two, so a pair must always be added and removed together.
     */
    private static Vector floatingTexts = new Vector();
    public static Char viewChar;
    public static boolean mapLoaded;
    /**
     * The world pixel at the view's top-left, set by resetCamera every tick; paint translates by
     * its negation.
     */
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
    /**
     * Each entry is one level's experience need; while empty, expForLevel gives 0 and updateLevel
     * gives level 0.
     */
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
    /**
     * All 1000 entries share one blank Part object.
     */
    public static Part[] parts = blankParts();
    public static Inventory[] effectImages = blankEffects();
    public static Inventory currentEffect;
    public static int effectTick;

    /**
     * Shop stocks by server shop type; shop() picks the one matching shopType.
     */
    public static ItemSlot[] shop2, shop6, shop7, shop8, shop9, shop14, shop15, shop16, shop17, shop18, shop19;
    public static ItemSlot[] shop20, shop21, shop22, shop23, shop24, shop25, shop26, shop27, shop28, shop29;
    public static ItemSlot[] partnerTradeItems;
    public static ItemSlot[] myTradeItems;
    public static ItemSlot[] combineItems;
    /**
     * The upgrade stones, split results and stone bag, 24 slots each; closePanel empties them and
     * returns their items to the bag.
     */
    public static ItemSlot[] upgradeStones = new ItemSlot[24];
    public static ItemSlot[] splitResults = new ItemSlot[24];
    public static ItemSlot[] bagSlots = new ItemSlot[24];
    public static ItemSlot upgradeItem;
    public static ItemSlot splitItem;
    public static ItemSlot selectedItem;
    /**
     * Index within its list of the item row last fired, -1 before any.
     */
    public static int selectedIndex = -1;
    public static int[] splitCosts = new int[0];
    public static int[] attackBonus = new int[0];
    public static int[] defenseBonus = new int[0];
    public static int[] magicBonus = new int[0];
    /**
     * Quick slots: five skills and two potions, each kept by refreshSlots to the player's current
     * skill of the same template.
     */
    public static Skill[] activeSkills = new Skill[5];
    public static Skill[] activePotions = new Skill[2];
    public static int hpPotionCount;
    public static int mpPotionCount;
    public static boolean inventoryOpen;
    public static boolean chatOpen;
    public static boolean collectingRewards;
    // A stone refining was sent: the stones leave the stone bag when its answer (NM 1) comes; a
    // refusal (-26) leaves them there.
    public static boolean refining;
    public ItemSlot selectedSlot;
    public ItemSlot detailSlot;
    public ItemSlot detailItem;

    /**
     * A countdown in seconds drawn by paintHud, counted from countdownStart; both are whole
     * seconds of System.currentTimeMillis.
     */
    public int countdown;
    public int countdownStart;
    /**
     * Trade progress on each side: 0 open, 1 locked (command 4), 2 or more done (command 5); any
     * value above 0 shows as locked. tradeLockTime is the absolute second the lock countdown ends.
     */
    public int partnerTradeState;
    public int myTradeState;
    public int partnerTradeXu;
    public int myTradeXu;
    public int tradeLockTime;
    public String rewardText = "";
    public String noticeText;

    // The open panel: a title and rows; fire on a row runs its target: an Action, a command code
    // (Integer) or the menu of an item ({list, index}).
    public static final int TAB_BAG = 0, TAB_SKILLS = 1, TAB_POINTS = 2, TAB_INFO = 3, TAB_EQUIPMENT = 4;
    public static final int TEXT = 10, DETAIL = 11, QUEST = 12, PARTY = 13, FRIENDS = 14, CHAT = 15, PARTY_LIST = 16, BOX = 20, UPGRADE = 21, SPLIT = 22, STONES = 23, TRADE = 24, SHOP = 25;
    public String panelTitle;
    public Vector panelRows = new Vector();
    public Vector panelTargets = new Vector();
    public int panelIndex;
    /**
     * -1 while no panel is open; otherwise one of the tab or panel constants above.
     */
    public int panelType = -1;
    /**
     * Server panel type last opened, -1 for none; it outlives closePanel so the bag tab can offer
     * to reopen it.
     */
    public byte lastPanel = -1;
    /**
     * The raw server type of the last opened panel; shop() matches it against the shop numbers.
     */
    public byte shopType;

    /**
     * Creates the screen on the first call; the static helpers here that touch the panel reach it
     * through this.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * The left soft key carries command 1 and the centre key command 3, the codes runCommand
     * treats as the game menu and fire.
     */
    private GameScreen() {
        leftKey = new MenuItem("Menu", 1);
        centerKey = new MenuItem("", 3);
    }

    /**
     * Returns the first byte of the named saved record; any exception while loading or reading it
     * gives -1.
     */
    private static byte savedVersion(String name) {
        try {
            return Rms.load(name)[0];
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * One blank Part fills all 1000 entries, so a change to that object shows through every entry
     * that still holds it.
     */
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
        // The fields share the base arrays instead of copying them, so a later change to an
        // element shows through both names.
        splitCosts = crystalValues;
        attackBonus = upgradeCosts;
        defenseBonus = yenCosts;
        magicBonus = luongCosts;
    }

    public final void loadMaps() {
        // Only marks the map as not ready; onEnterMap sets it back.
        mapLoaded = false;
    }

    // skillList: the first level of every skill, by its template id.
    public final void loadSkills() {
        // Template ids index this array directly, so every id must be below 128, and classes must
        // be set first. A template with no levels leaves its entry null, and a later class with
        // the same id overwrites an earlier one.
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
        // Empties the world lists and effects; party, friends, enemies and the panel are kept.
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
        // The map is marked ready before the screen is shown.
        mapLoaded = true;
        activate();
    }

    public final void resetCamera() {
        Char me = Char.getPlayer();
        // Centres the view on the player, clamped to the map. With a 480-wide map and a 176-wide
        // screen, x 50 gives 50 - 88 = -38, raised to 0, and x 450 gives 362, lowered to 480 - 176
        // = 304. A map smaller than the screen always gives 0. The vertical limit adds the soft
        // key bar's height, so the map's bottom can scroll up above the bar.
        int mapWidth = TileMap.tileCols * TileMap.TILE_SIZE;
        int mapHeight = TileMap.tileRows * TileMap.TILE_SIZE;
        camX = Math.max(0, Math.min(me.x - GameCanvas.halfScreenWidth, mapWidth - GameCanvas.screenWidth));
        camY = Math.max(0, Math.min(me.y - GameCanvas.halfScreenHeight, mapHeight - GameCanvas.screenHeight + SoftKeyBar.BAR_HEIGHT));
    }

    public static boolean isOnScreen(int x, int y) {
        // True within a 40-pixel margin around the view, in world coordinates.
        return x >= camX - 40 && x <= camX + GameCanvas.screenWidth + 40 && y >= camY - 40 && y <= camY + GameCanvas.screenHeight + 40;
    }

    public static Char findChar(int id) {
        // Linear search by id among the other characters; the player is not in this list, and no
        // match gives null.
        for (int i = 0; i < chars.size(); i++) {
            Char c = (Char) chars.elementAt(i);
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public static Landmark findLandmark(short index) {
        // Looks up by position in the list, not by an id; an index out of range gives null.
        return index >= 0 && index < landmarks.size() ? (Landmark) landmarks.elementAt(index) : null;
    }

    // The experience needed to reach the next level after the given one.
    public static long expForLevel(int level) {
        // Sums expTable from 0 through level, stopping at the table's end. With {100, 200, 300},
        // level 0 gives 100, level 1 gives 300 and level 5 gives 600.
        long total = 0;
        for (int i = 0; i <= level && i < expTable.length; i++) {
            total += expTable[i];
        }
        return total;
    }

    // Sets the player's level from total experience: each expTable entry is one level's need.
    public static void updateLevel(long exp, boolean isPlayer) {
        // Counts the levels whose summed need exp reaches. With {100, 200, 300} and exp 350: 350
        // >= 100, 350 >= 300 but 350 < 600, so level 2; exp 600 or more stops at 3, the table's
        // length. Only the player's level is ever written.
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
        // The numbers go in before the text so the pair stays in order; each text lives 20 ticks.
        // style must be 0 to 8 to index TEXT_COLORS.
        floatingTexts.addElement(new int[] {x, y, dx, dy, TEXT_COLORS[style], 20});
        floatingTexts.addElement(text.equals("") ? "MISS" : text);
    }

    // What the info line of the HUD shows is read from the player each frame.
    public final void refreshInfo() {
        refreshScreen();
    }

    public static void sortSkills() {
        Vector skills = Char.getPlayer().skills;
        // Insertion sort by template id, in place; skills with equal ids keep their order.
        for (int i = 1; i < skills.size(); i++) {
            for (int j = i; j > 0 && ((Skill) skills.elementAt(j - 1)).template.id > ((Skill) skills.elementAt(j)).template.id; j--) {
                Object moved = skills.elementAt(j);
                skills.setElementAt(skills.elementAt(j - 1), j);
                skills.setElementAt(moved, j - 1);
            }
        }
    }

    // The quick slots keep the player's skills of their templates, then take the player's usable
    // skills in order, where they are empty.
    public final void updateSkillKeys() {
        refreshSkills();
        Vector usable = Char.getPlayer().activeSkills;
        for (int i = 0; i < usable.size(); i++) {
            onSkillLearned((Skill) usable.elementAt(i));
        }
    }

    public final void onSkillLearned(Skill skill) {
        // Does nothing when a slot already holds a skill of the same template; otherwise the skill
        // takes the first empty slot, and with all five full it is not placed.
        for (int i = 0; i < activeSkills.length; i++) {
            if (activeSkills[i] != null && activeSkills[i].template == skill.template) {
                return;
            }
        }
        for (int i = 0; i < activeSkills.length; i++) {
            if (activeSkills[i] == null) {
                activeSkills[i] = skill;
                return;
            }
        }
    }

    // A quick slot holds the skill the player has now of its template, or nothing.
    public static void refreshSkills() {
        refreshSlots(activeSkills);
        refreshSlots(activePotions);
        getInstance().refreshScreen();
    }

    public static void refreshPotions() {
        refreshSlots(activePotions);
        getInstance().refreshScreen();
    }

    private static void refreshSlots(Skill[] slots) {
        // For each filled slot, the last of the player's skills with the same template replaces
        // it; with no such skill the slot is emptied. An empty slot stays empty because the inner
        // loop only runs while the slot is filled.
        Vector skills = Char.getPlayer().skills;
        for (int i = 0; i < slots.length; i++) {
            Skill held = null;
            for (int j = 0; slots[i] != null && j < skills.size(); j++) {
                if (((Skill) skills.elementAt(j)).template == slots[i].template) {
                    held = (Skill) skills.elementAt(j);
                }
            }
            slots[i] = held;
        }
    }

    public static boolean isInventoryTab() {
        // Tab 0 is the bag.
        return getInstance().panelType == TAB_BAG;
    }

    public final void refreshInventory() {
        refreshScreen();
    }

    public final void refreshItemPanel() {
        refreshScreen();
    }

    public final void refreshUpgradePanel() {
        refreshScreen();
    }

    // Builds the open panel's rows again from the state it shows (each frame, too).
    public final void refreshScreen() {
        // TEXT panels hold server or wrapped text that buildPanel cannot make again, so they are
        // never rebuilt. A build that yields no rows keeps the previous rows. The index clamp: 5
        // rows and index 7 give min(7, 4) = 4; no rows give 0.
        if (panelType >= 0 && panelType != TEXT) {
            Vector rows = panelRows;
            panelRows = new Vector();
            panelTargets = new Vector();
            buildPanel();
            if (panelRows.size() == 0) {
                panelRows = rows;
            }
            panelIndex = Math.min(panelIndex, Math.max(0, panelRows.size() - 1));
        }
    }

    // The server opens a panel: 4 the box, 10 upgrade, 11 split, 12 the stone bag, 13 trade, and
    // the shop types 2, 6 to 9 and 14 to 29 their shop.
    public final void openPanel(byte type) {
        // shopType takes every server type, not only shop ones, so shop() gives null while a
        // non-shop panel is open. Example: type 12 opens STONES; type 7 opens SHOP, titled with
        // the shop label and 7.
        lastPanel = type;
        shopType = type;
        int panel = panelOf(type);
        openList(panel, panelTitle(panel), new Vector(), new Vector());
    }

    private static int panelOf(int type) {
        // Any type without a panel of its own maps to SHOP, including types with no shop array.
        return type == 4 ? BOX : type == 10 ? UPGRADE : type == 11 ? SPLIT : type == 12 ? STONES : type == 13 ? TRADE : SHOP;
    }

    // Opens the last panel the server opened again.
    public final void openPanel() {
        if (lastPanel >= 0) {
            openPanel(lastPanel);
        }
    }

    private String panelTitle(int panel) {
        switch (panel) {
        case BOX: return GameTextStrings.chestCategory[0];
        case UPGRADE: return GameTextStrings.upgradeCategory[0];
        case SPLIT: return GameTextStrings.stoneSplitCategory[0];
        case STONES: return GameTextStrings.stoneRefineCategory[0];
        case TRADE: return GameTextStrings.tradeCategory[0];
        default: return GameTextStrings.shopCategory[0] + " " + shopType;
        }
    }

    // The details of the bag item at index, as far as the client knows them.
    public final void openProfile(int index) {
        // Reads the bag cell directly, so index must hold an item; nothing is asked of the server.
        detailSlot = Char.getPlayer().inventory[index];
        detailItem = detailSlot;
        openList(DETAIL, detailSlot.template.name, new Vector(), new Vector());
    }

    // A bag item chosen in a panel: into the upgrade slots or the trade, or else its details are
    // asked of the server (it answers with them) and shown.
    public final void selectSlot(int type, ItemSlot slot) {
        selectedSlot = slot;
        Char me = Char.getPlayer();
        // The move happens only while the slot is still in its bag cell, so an item already in a
        // panel slot is not placed twice. In the trade it joins myTradeItems and the server is
        // told; an item of template type 26 joins the upgrade stones; anything else becomes the
        // upgrade item, and the item it replaces goes back to its own bag cell first.
        if (type == 3 && (panelType == UPGRADE || panelType == TRADE) && me.inventory[slot.index] == slot) {
            if (panelType == TRADE) {
                putInFirstFree(myTradeItems, slot);
                GameService.getInstance().tradeItem(slot.index);
            } else if (slot.template.type == 26) {
                putInFirstFree(upgradeStones, slot);
            } else {
                if (upgradeItem != null) {
                    me.inventory[upgradeItem.index] = upgradeItem;
                }
                upgradeItem = slot;
            }
            // The bag cell stays empty while the panel holds the item; closePanel puts it back if
            // the cell is still free.
            me.inventory[slot.index] = null;
            refreshScreen();
            return;
        }
        // Any other choice asks the server for the item's info by its UI type and index, and shows
        // the details panel at once.
        GameService.getInstance().itemInfo(slot.typeUI, slot.index);
        detailSlot = slot;
        detailItem = slot;
        openList(DETAIL, slot.template.name, new Vector(), new Vector());
    }

    private static void putInFirstFree(ItemSlot[] slots, ItemSlot item) {
        // Fills the first null slot; when every slot is taken, nothing is stored.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = item;
                return;
            }
        }
    }

    public static void sortBag() {
        GameService.getInstance().sortBag();
    }

    // The selected item: from the bag into the box or back when the box is open, else used (or
    // put on) from the bag.
    public final void persist() {
        // typeUI 4 marks an item in the box, so it goes back to the bag; with the box panel open a
        // bag item goes to the box; otherwise the item is used. Without a selected item nothing is
        // sent.
        ItemSlot slot = selectedSlot;
        if (slot == null) {
            return;
        }
        if (slot.typeUI == 4) {
            GameService.getInstance().itemToBag(slot.index);
        } else if (panelType == BOX) {
            GameService.getInstance().itemToBox(slot.index);
        } else {
            GameService.getInstance().useItem(slot.index);
        }
    }

    // Starts the open panel's work on the server: the upgrade, the split or the stone refining.
    public final void startPanelWork() {
        Char me = Char.getPlayer();
        // The upgrade sends the item and the bag indexes of the stones in slot order. The split
        // puts the chosen item back in its bag cell, keeps it as splitItem and clears the choice
        // before sending. The stone refining sends the stone bag's indexes and sets refining. The
        // panel is rebuilt after any branch, including when none applies.
        if (panelType == UPGRADE && upgradeItem != null) {
            GameService.getInstance().upgrade(upgradeItem.index, indexes(upgradeStones));
        } else if (panelType == SPLIT && selectedItem != null) {
            splitItem = selectedItem;
            me.inventory[splitItem.index] = splitItem;
            selectedItem = null;
            GameService.getInstance().split(splitItem.index);
        } else if (panelType == STONES) {
            GameService.getInstance().refineStones(indexes(bagSlots));
            refining = true;
        }
        refreshScreen();
    }

    private static int[] indexes(ItemSlot[] slots) {
        // Collects the bag indexes of the filled slots in order. Example: {null, item at index 5,
        // null, item at index 9} gives {5, 9}; all empty gives an empty array.
        Vector found = new Vector();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                found.addElement(new Integer(slots[i].index));
            }
        }
        int[] result = new int[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) found.elementAt(i)).intValue();
        }
        return result;
    }

    // 1 opens the game menu, 2 closes the panel, 3 is the fire key, 4 locks the trade and 5 ends
    // it, 6 and 7 store and withdraw the xu typed in the text dialog, 8 asks how much xu to offer
    // in the trade and 9 offers it, 100 and up open the game menu's entries; 11048 and 110221 sort
    // the box and the bag, 11049 and 11050 ask how much xu to withdraw from the box or store in it.
    public final void runCommand(int code) {
        Char me = Char.getPlayer();
        if (code == 1) {
            Vector items = new Vector();
            // One entry per MENU label, coded from 100, so entry i comes back as 100 + i.
            for (int i = 0; i < MENU.length; i++) {
                items.addElement(new MenuItem(MENU[i], 100 + i));
            }
            GameCanvas.menu.showMenu(items);
        } else if (code == 2) {
            closePanel();
        } else if (code == 3) {
            fire();
        } else if (code == 4) {
            myTradeState = 1;
            // Locks with the smaller of the xu held and the xu offered. If the partner has already
            // locked, both sides are now locked and a 5-second countdown starts, stored as an
            // absolute second.
            GameService.getInstance().tradeLock(me.xu < myTradeXu ? me.xu : myTradeXu);
            if (partnerTradeState == 1) {
                tradeLockTime = (int) ((System.currentTimeMillis() / 1000L) + 5L);
            }
            refreshScreen();
        } else if (code == 5) {
            myTradeState = 2;
            // Marks this side done and starts collecting rewards; the notice shows now only if the
            // partner is already done.
            collectingRewards = true;
            GameService.getInstance().tradeDone();
            if (partnerTradeState >= 2) {
                ScreenNotifier.showTradeDone();
            }
        } else if (code == 6 || code == 7 || code == 9) {
            int amount = 0;
            try {
                // Empty or non-numeric text gives 0. Code 9 only records the offer; it reaches the
                // server with the lock, command 4.
                amount = Integer.parseInt(GameCanvas.textDialog.panel.getText());
            } catch (NumberFormatException e) {
            }
            GameCanvas.hideDialog();
            if (code == 9) {
                myTradeXu = amount;
            } else if (code == 6) {
                GameService.getInstance().storeXu(amount);
            } else {
                GameService.getInstance().withdrawXu(amount);
            }
        } else if (code == 11048 || code == 110221) {
            if (code == 11048) {
                GameService.getInstance().sortBox();
            } else {
                GameService.getInstance().sortBag();
            }
        } else if (code == 11049 || code == 11050 || code == 8) {
            // The OK button's code decides what the typed amount does: 11050 stores it (6), 11049
            // withdraws it (7), 8 offers it in the trade (9).
            GameCanvas.textDialog.open(GameTextStrings.enterXuPrompt, new MenuItem("OK", code == 11050 ? 6 : code == 8 ? 9 : 7), 2);
        } else if (code >= 100 && code < 100 + MENU_PANELS.length) {
            openList(MENU_PANELS[code - 100], MENU[code - 100], new Vector(), new Vector());
        } else if (code == 100 + MENU_PANELS.length) {
            SettingsMenu.getInstance().open();
        } else if (code >= 1000) {
            // Chat tab rows carry 1000 plus their index, so this picks that tab.
            ChatManager.getInstance().currentTab = code - 1000;
        }
    }

    // The game menu: its tabs, then the panels by their type, then the settings menu.
    private static final String[] MENU = {GameTextStrings.menuTabNames[0], GameTextStrings.menuTabNames[1], GameTextStrings.menuTabNames[2],
        GameTextStrings.menuTabNames[3], GameTextStrings.menuTabNames[4], GameTextStrings.menuItems[3], GameTextStrings.groupLabel,
        GameTextStrings.friendEnemyLabels[0], GameTextStrings.menuItems[18], GameTextStrings.menuItems[6]};
    /**
     * Index-aligned with MENU, which has one label more, the settings entry that runCommand
     * handles apart.
     */
    private static final int[] MENU_PANELS = {TAB_BAG, TAB_SKILLS, TAB_POINTS, TAB_INFO, TAB_EQUIPMENT, QUEST, PARTY, FRIENDS, CHAT};

    /**
     * Rows and targets are added together, so a row's index is also its target's; a null target
     * makes fire do nothing on that row.
     */
    private void row(String text, Object target) {
        panelRows.addElement(text);
        panelTargets.addElement(target);
    }

    /**
     * An optional header row, then one numbered row per slot. Empty slots show "-" and get no
     * target; filled ones get {list, i} for showItemMenu. A null array adds only the header.
     */
    private void itemRows(String title, ItemSlot[] items, int list) {
        if (title != null) {
            row("- " + title + " -", null);
        }
        for (int i = 0; items != null && i < items.length; i++) {
            row(i + ". " + itemText(items[i]), items[i] == null ? null : new int[] {list, i});
        }
    }

    /**
     * Name, then +upgrade when above 0, xN when more than one, then the lock label. Example:
     * upgrade 3, quantity 1, unlocked gives the name followed by " +3".
     */
    public static String itemText(ItemSlot item) {
        if (item == null) {
            return "-";
        }
        return item.template.name + (item.upgrade > 0 ? " +" + item.upgrade : "") + (item.quantity > 1 ? " x" + item.quantity : "") + (item.isLocked ? " (" + GameTextStrings.lockLabel + ")" : "");
    }

    /**
     * Maps the list ids in row targets to arrays: 0 bag, 1 box, 2 current shop, 3 stone bag, 4
     * equipment, 5 upgrade stones, 6 own trade, any other the partner's trade. Id 8, the skills,
     * is handled by showItemMenu without calling this.
     */
    private ItemSlot[] list(int list) {
        Char me = Char.getPlayer();
        switch (list) {
        case 0: return me.inventory;
        case 1: return me.box;
        case 2: return shop();
        case 3: return bagSlots;
        case 4: return me.equipment;
        case 5: return upgradeStones;
        case 6: return myTradeItems;
        default: return partnerTradeItems;
        }
    }

    private ItemSlot[] shop() {
        // The two arrays are index-aligned; a shopType with no match gives null, which itemRows
        // shows as an empty list.
        ItemSlot[][] shops = {shop2, shop6, shop7, shop8, shop9, shop14, shop15, shop16, shop17, shop18, shop19, shop20, shop21, shop22, shop23, shop24, shop25, shop26, shop27, shop28, shop29};
        int[] types = {2, 6, 7, 8, 9, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
        for (int i = 0; i < types.length; i++) {
            if (types[i] == shopType) {
                return shops[i];
            }
        }
        return null;
    }

    // The rows of each panel: what it holds, then the bag where a bag item can be chosen.
    private void buildPanel() {
        Char me = Char.getPlayer();
        switch (panelType) {
        case TAB_BAG:
            row("Sắp xếp", new SortBagAction(this));
            row(GameTextStrings.xuLabel + ": " + me.xu, new GoldPackMenuAction(this));
            // The bag tab offers to reopen the last panel the server opened, titled as that panel.
            if (lastPanel >= 0) {
                row(panelTitle(panelOf(lastPanel)), new OpenPanelAction(this));
            }
            itemRows(null, me.inventory, 0);
            break;
        case TAB_SKILLS:
            row(GameTextStrings.skillPointsLabel + ": " + me.skillPoints, null);
            for (int i = 0; i < me.skills.size(); i++) {
                Skill skill = (Skill) me.skills.elementAt(i);
                // Skill rows target list 8 with the skill's index in the player's skills, which
                // showItemMenu uses to fill quick slots.
                row(skill.template.name + " " + skill.point + "/" + skill.template.maxPoint, new int[] {8, i});
            }
            break;
        case TAB_POINTS:
            row(GameTextStrings.potentialPointsLabel + ": " + me.potentialPoints, null);
            for (int i = 0; i < me.basePoints.length; i++) {
                row(GameTextStrings.attributeNames[i] + ": " + me.basePoints[i], null);
            }
            row(GameTextStrings.skillPointsLabel + ": " + me.skillPoints, null);
            break;
        case TAB_INFO:
            // Values are index-aligned with statLabels. Entries 0 and 3 are written apart as name
            // and class, and 3 and 4 are skipped in the loop; 5 and 6 add the HP and MP maxima.
            int[] values = {0, me.pkType, me.level, 0, 0, me.hp, me.mp, me.speed, me.attack, me.resistFire, me.resistIce, me.resistWind, me.defense, me.accuracy, me.dodge, me.critical, me.reactDamage};
            row(GameTextStrings.statLabels[0] + me.name, null);
            row(GameTextStrings.statLabels[3] + (me.charClass == null ? "" : me.charClass.name), null);
            for (int i = 1; i < values.length; i++) {
                if (i != 3 && i != 4) {
                    row(GameTextStrings.statLabels[i] + values[i] + (i == 5 ? "/" + me.maxHp : i == 6 ? "/" + me.maxMp : ""), null);
                }
            }
            // Shows exp against the summed need of the current level from expForLevel.
            row("Exp: " + me.exp + "/" + expForLevel(me.level), null);
            break;
        case TAB_EQUIPMENT:
            itemRows(null, me.equipment, 4);
            break;
        case DETAIL:
            detailRows(detailSlot);
            break;
        case QUEST:
            Quest quest = me.quest;
            row(GameTextStrings.questLabel + " " + (me.questIndex + 1), null);
            for (int i = 0; quest != null && i < quest.names.length; i++) {
                row(quest.names[i], null);
            }
            for (int i = 0; quest != null && i < quest.descriptions.length; i++) {
                row(quest.descriptions[i], null);
            }
            for (int i = 0; quest != null && i < quest.steps.length; i++) {
                if (quest.steps[i] != null) {
                    // Steps before quest.step show as done, the current one as active, with
                    // progress when its value is above 0, and later ones as open; null steps are
                    // left out.
                    row((i < quest.step ? "[x] " : i == quest.step ? "[>] " : "[ ] ") + quest.steps[i] + (i == quest.step && quest.values[i] > 0 ? " " + quest.progress + "/" + quest.values[i] : ""), null);
                }
            }
            break;
        case PARTY:
            for (int i = 0; i < partyMembers.size(); i++) {
                PlayerSlot member = (PlayerSlot) partyMembers.elementAt(i);
                // The first member is shown as leader.
                row(member.name + (i == 0 ? " (" + GameTextStrings.groupLeaderLabel + ")" : "") + (member.isLocked ? " - " + GameTextStrings.lockGroupLabel : ""), null);
            }
            if (partyMembers.size() == 0) {
                row(GameTextStrings.noGroupMessage, null);
            }
            break;
        case PARTY_LIST:
            for (int i = 0; i < partyList.size(); i++) {
                row(((PlayerSlot) partyList.elementAt(i)).name, null);
            }
            break;
        case FRIENDS:
            // Friends first, then enemies, each under its header; a friend of type 1 gets a star.
            Vector[] lists = {friends, enemies};
            for (int k = 0; k < lists.length; k++) {
                row("- " + GameTextStrings.friendEnemyLabels[k] + " -", null);
                for (int i = 0; i < lists[k].size(); i++) {
                    Friend friend = (Friend) lists[k].elementAt(i);
                    row(friend.name + (k == 0 && friend.type == 1 ? " *" : ""), null);
                }
            }
            break;
        case CHAT:
            ChatManager chat = ChatManager.getInstance();
            for (int k = 0; k < chat.tabs.size(); k++) {
                ChatTab tab = (ChatTab) chat.tabs.elementAt(k);
                // Tab rows carry 1000 + k, so fire switches to that tab; only the current tab's
                // lines are listed.
                row((chat.getCurrentTab() == tab ? "> " : "- ") + tab.name, new Integer(1000 + k));
                for (int i = 0; chat.getCurrentTab() == tab && i < tab.lines.size(); i++) {
                    row((String) tab.lines.elementAt(i), null);
                }
            }
            break;
        case BOX:
            // The box's xu row opens the coin menu; box rows use list 1 and bag rows list 0.
            row(GameTextStrings.xuLabel + ": " + me.xuInBox, new CoinPackMenuAction(this));
            itemRows(GameTextStrings.chestCategory[0], me.box, 1);
            itemRows(GameTextStrings.chestCategory[1], me.inventory, 0);
            break;
        case UPGRADE:
            row(GameTextStrings.upgradeCategory[0] + ": " + itemText(upgradeItem), new RefreshAction(this));
            itemRows(null, upgradeStones, 5);
            itemRows(GameTextStrings.upgradeCategory[1], me.inventory, 0);
            break;
        case SPLIT:
            row(GameTextStrings.stoneSplitCategory[0] + ": " + itemText(selectedItem), new ReloadAction(this));
            // Split results are listed up to the first empty slot.
            for (int i = 0; splitResults != null && i < splitResults.length && splitResults[i] != null; i++) {
                row("  " + GameTextStrings.youReceived + " " + itemText(splitResults[i]), null);
            }
            itemRows(GameTextStrings.stoneSplitCategory[1], me.inventory, 0);
            break;
        case STONES:
            itemRows(GameTextStrings.stoneRefineCategory[0], bagSlots, 3);
            itemRows(GameTextStrings.stoneRefineCategory[1], me.inventory, 0);
            break;
        case TRADE:
            if (myTradeItems == null) {
                // The own trade slots, 12 of them, are made on the first build of the trade panel;
                // closePanel empties their cells but keeps the array.
                myTradeItems = new ItemSlot[12];
            }
            row(GameTextStrings.tradeLockLabel + (myTradeState > 0 ? " (" + GameTextStrings.lockedLabel + ")" : ""), new Integer(4));
            // The countdown shows the seconds left to tradeLockTime, never below 0, and only once
            // a lock time is set.
            row(GameTextStrings.tradeCategory[0] + (tradeLockTime > 0 ? " (" + Math.max(0, tradeLockTime - (int) (System.currentTimeMillis() / 1000L)) + ")" : ""), new Integer(5));
            row("- " + GameTextStrings.xuLabel + " " + myTradeXu + " -", new Integer(8));
            itemRows(null, myTradeItems, 6);
            itemRows(GameTextStrings.xuLabel + " " + partnerTradeXu + (partnerTradeState > 0 ? " (" + GameTextStrings.lockedLabel + ")" : ""), partnerTradeItems, 7);
            itemRows(GameTextStrings.tradeCategory[1], me.inventory, 0);
            break;
        case SHOP:
            itemRows(null, shop(), 2);
            break;
        default:
        }
    }

    /**
     * The wrapped description, the type name when itemTypes covers it, the lock state, the expiry
     * (time left for expiring items, else a date), only the prices above 0, then each option as
     * +param with its id. A null item adds nothing, so refreshScreen keeps the old rows.
     */
    private void detailRows(ItemSlot item) {
        if (item == null) {
            return;
        }
        String[] lines = Fonts.small.wrap(item.template.description, GameCanvas.screenWidth - 20);
        for (int i = 0; i < lines.length; i++) {
            row(lines[i], null);
        }
        if (itemTypes != null && item.template.type < itemTypes.length) {
            row(itemTypes[item.template.type].name + ", Lv " + item.template.level, null);
        }
        row(item.isLocked ? GameTextStrings.lockedLabel : GameTextStrings.unlockedLabel, null);
        row(GameTextStrings.expiryLabel + ": " + (item.isExpires ? item.formatTimeLeft() : item.formatDate()), null);
        String[] prices = {GameTextStrings.buyPriceXuLabel, GameTextStrings.buyPriceYenLabel, GameTextStrings.buyPriceLuongLabel, GameTextStrings.sellPriceLabel};
        int[] amounts = {item.buyPrice, item.yenPrice, item.luongPrice, item.sellPrice};
        for (int i = 0; i < prices.length; i++) {
            if (amounts[i] > 0) {
                row(GameTextStrings.fillPlaceholder(prices[i], "" + amounts[i]), null);
            }
        }
        for (int i = 0; item.options != null && i < item.options.size(); i++) {
            ItemOption option = (ItemOption) item.options.elementAt(i);
            row("+" + option.param + " (" + option.id + ")", null);
        }
    }

    // The actions a panel offers for one of its items, as a menu.
    private void showItemMenu(int list, int index) {
        // List 8 is the skill list and has no item array, so no item is looked up for it.
        ItemSlot item = list == 8 ? null : list(list)[index];
        selectedSlot = item;
        Vector items = new Vector();
        // Skills get one entry per quick slot and per potion slot. A stone bag item runs its
        // action at once with no menu. A bag item gets the one action matching the open panel, or
        // use, view and details with none; a box item can be taken out. Every menu shown ends with
        // a close entry.
        if (list == 8) {
            Skill skill = (Skill) Char.getPlayer().skills.elementAt(index);
            for (int i = 0; i < activeSkills.length; i++) {
                items.addElement(new MenuItem("Phím " + (i + 1), new SetSkillAction(this, i, skill)));
            }
            for (int i = 0; i < activePotions.length; i++) {
                items.addElement(new MenuItem("Phím thuốc " + (i + 1), new SetPotionAction(this, i, skill)));
            }
        } else if (list == 3) {
            new MenuAction(this, item).run();
            return;
        } else if (list == 0 && panelType == SPLIT) {
            items.addElement(new MenuItem("Tách", new EquipAction(this)));
        } else if (list == 0 && panelType == STONES) {
            items.addElement(new MenuItem("Luyện", new ConfirmAction(this)));
        } else if (list == 0 && (panelType == UPGRADE || panelType == TRADE)) {
            items.addElement(new MenuItem("Chọn", new SelectItemAction(this)));
        } else if (list == 0 && panelType == BOX) {
            items.addElement(new MenuItem("Cất", new SaveAction(this)));
        } else if (list == 0) {
            items.addElement(new MenuItem("Sử dụng", new PersistAction(this)));
            items.addElement(new MenuItem("Xem", new ViewItemAction(this)));
            items.addElement(new MenuItem("Chi tiết", new SelectItemAction(this)));
        } else if (list == 1) {
            items.addElement(new MenuItem("Lấy ra", new PersistAction(this)));
            items.addElement(new MenuItem("Chi tiết", new SelectSlotAction(this, item)));
        } else {
            items.addElement(new MenuItem("Chi tiết", new SelectSlotAction(this, item)));
        }
        items.addElement(new MenuItem("Đóng", new EmptyAction(this)));
        GameCanvas.menu.showMenu(items);
    }

    // A panel the server fills: its title, then its lines.
    public final void readPanelData(PacketStream packet) throws IOException {
        // Reads a UTF title, a signed byte count and that many UTF lines; a count of 0 or less
        // reads no lines. refreshScreen never rebuilds TEXT panels, so these lines stay as sent.
        String title = packet.in().readUTF();
        Vector rows = new Vector();
        for (int i = packet.in().readByte(); i > 0; i--) {
            rows.addElement(packet.in().readUTF());
        }
        openList(TEXT, title, rows, new Vector());
    }

    public final void showNotice() {
        showTextPanel(null, noticeText, false);
    }

    public final void showTextPanel(String title, String text, boolean withMenu) {
        Vector rows = new Vector();
        // Wraps the text to the screen width less 20 pixels, one row per line, with no targets.
        String[] lines = Fonts.small.wrap(text, GameCanvas.screenWidth - 20);
        for (int i = 0; i < lines.length; i++) {
            rows.addElement(lines[i]);
        }
        openList(TEXT, title, rows, new Vector());
    }

    // The entries the server sent for the NPC, or, without them, the NPC template's own menu.
    public static void showNpcMenu(String[] menu, Npc npc) {
        Vector items = new Vector();
        NetworkManager manager = NetworkManager.getInstance();
        // Each template entry is an array whose first element is the label, and the whole array
        // goes to its action. Every server entry gets the same kind of action, built with only the
        // manager.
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
        refreshScreen();
    }

    public final void showPartyList() {
        openList(PARTY_LIST, GameTextStrings.findGroupLabel, new Vector(), new Vector());
    }

    // Leaving the game from the settings menu: with a screen to return to, the world, the player,
    // the trade and the panels are cleared, the session closed and that screen shown; without
    // one, the player stays in the game.
    public final void reset() {
        SettingsMenu settings = SettingsMenu.getInstance();
        if (settings.returnScreen == null) {
            activate();
            return;
        }
        clearMap();
        closePanel();
        clearTrade();
        // lastPanel is cleared so the bag tab stops offering a panel from this session.
        lastPanel = -1;
        Char.clearPlayer();
        partyMembers.removeAllElements();
        Session.getInstance().close();
        settings.returnScreen.activate();
        // The return screen is used once, then forgotten.
        settings.returnScreen = null;
    }

    // Shows a panel over the world. Rows given are shown as they are; without them the panel
    // builds its rows from the state it shows.
    public final void openList(int type, String title, Vector rows, Vector targets) {
        // A change of type closes the old panel first, which gives back held items and ends a
        // trade; reopening the same type keeps them and the row index.
        if (type != panelType) {
            closePanel();
        }
        panelType = type;
        panelTitle = title;
        panelRows = rows;
        panelTargets = targets;
        // Rows passed in are shown as they are; an empty vector is filled by buildPanel, which
        // adds to it.
        if (rows.size() == 0) {
            buildPanel();
        }
        // An index past the rows restarts at 0.
        if (panelIndex >= panelRows.size()) {
            panelIndex = 0;
        }
        inventoryOpen = true;
        chatOpen = type == CHAT;
        // The right soft key closes the panel through command 2.
        rightKey = new MenuItem("Đóng", 2);
    }

    // A trade is over: its notice goes, and the next one starts unlocked on both sides, with no
    // countdown, xu or items, and gathers what it gives anew.
    public final void clearTrade() {
        // The trade notice is hidden only when both sides had finished.
        if (myTradeState >= 2 && partnerTradeState >= 2) {
            ScreenNotifier.hide();
        }
        myTradeState = partnerTradeState = tradeLockTime = myTradeXu = partnerTradeXu = 0;
        partnerTradeItems = null;
        collectingRewards = false;
        rewardText = "";
    }

    public final boolean panelOpen() {
        return panelType >= 0;
    }

    // Closes the panel; items held in its slots go back to their places in the bag, and a trade
    // left with its panel is over.
    public final void closePanel() {
        // A trade is cleared before its slots are emptied.
        if (panelType == TRADE) {
            clearTrade();
        }
        ItemSlot[] bag = Char.getPlayer().inventory;
        // The first three arrays are the fields themselves, so nulling their cells clears the
        // fields; the last is a fresh array, so upgradeItem and selectedItem are cleared apart
        // below. A null myTradeItems becomes an empty array, which the loop passes over.
        ItemSlot[][] held = {upgradeStones, bagSlots, myTradeItems == null ? new ItemSlot[0] : myTradeItems, {upgradeItem, selectedItem}};
        for (int i = 0; i < held.length; i++) {
            for (int j = 0; j < held[i].length; j++) {
                // An item goes back only to its own bag cell, and only when that cell is in range
                // and still empty; the panel cell is emptied either way.
                if (held[i][j] != null && held[i][j].index < bag.length && bag[held[i][j].index] == null) {
                    bag[held[i][j].index] = held[i][j];
                }
                held[i][j] = null;
            }
        }
        upgradeItem = null;
        selectedItem = null;
        refining = false;
        panelTitle = null;
        panelRows = new Vector();
        panelTargets = new Vector();
        panelIndex = 0;
        panelType = -1;
        inventoryOpen = false;
        chatOpen = false;
        rightKey = null;
    }

    public final void update() {
        super.update();
        // With a dialog open, nothing here reads input and the key states are left for the dialog.
        if (GameCanvas.currentDialog != null) {
            return;
        }
        if (panelOpen()) {
            int count = panelRows.size();
            if (GameCanvas.keyPressed[2] && count > 0) {
                // Keys 2 and 8 wrap around the rows: with 5 rows, index 0 stepping back gives (0 +
                // 4) % 5 = 4, and index 4 stepping on gives 0.
                panelIndex = (panelIndex + count - 1) % count;
            }
            if (GameCanvas.keyPressed[8] && count > 0) {
                panelIndex = (panelIndex + 1) % count;
            }
        } else {
            if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) {
                // Outside a panel, the same keys cycle the NPC focus back and forth.
                focusNextNpc(GameCanvas.keyPressed[8] ? 1 : -1);
            }
            // A tap on a shown NPC picks it; a tap on the picked one talks to it.
            for (int i = 0; GameCanvas.isPointerClicked && i < npcs.size(); i++) {
                Npc npc = (Npc) npcs.elementAt(i);
                // The hit box is the NPC's world rectangle, centred on x and standing on y,
                // shifted by the camera into screen space.
                if (npc.state != 15 && GameCanvas.isPointerInside(npc.x - npc.width / 2 - camX, npc.y - npc.height - camY, npc.width, npc.height)) {
                    if (Char.getPlayer().npcFocus == npc) {
                        showNpcMenu(null, npc);
                    }
                    Char.getPlayer().npcFocus = npc;
                }
            }
        }
        // Clearing at the end makes each press and tap count for one frame only.
        GameCanvas.clearKeyPressed();
        GameCanvas.clearPointerEvents();
    }

    // Fire on a panel row runs its action; in the world, it talks to the focused NPC.
    public final void fire() {
        if (panelOpen()) {
            Object target = panelIndex < panelTargets.size() ? panelTargets.elementAt(panelIndex) : null;
            if (target instanceof Action) {
                ((Action) target).run();
            } else if (target instanceof Integer) {
                runCommand(((Integer) target).intValue());
            } else if (target != null) {
                // An item row target {list, index} opens that item's menu; the index is kept in
                // selectedIndex.
                selectedIndex = ((int[]) target)[1];
                showItemMenu(((int[]) target)[0], selectedIndex);
            }
        } else if (Char.getPlayer().npcFocus != null && Char.getPlayer().npcFocus.state != 15) {
            showNpcMenu(null, Char.getPlayer().npcFocus);
        }
    }

    // Picks the next NPC the map shows; a hidden one (state 15) is passed over.
    private void focusNextNpc(int step) {
        if (npcs.size() == 0) {
            return;
        }
        Char me = Char.getPlayer();
        // With no focus, the start is just before the first NPC going forward or at the first
        // going back, so the first step lands on index 0 or on the last index. Example with 3 NPCs
        // and step -1: (0 - 1 + 3) % 3 = 2.
        int at = me.npcFocus == null ? (step > 0 ? -1 : 0) : npcs.indexOf(me.npcFocus);
        me.npcFocus = null;
        // At most one full lap; if every NPC is hidden, the focus ends empty. Mob and character
        // focus are dropped so the NPC is the only target.
        for (int i = 0; i < npcs.size() && me.npcFocus == null; i++) {
            at = (at + step + npcs.size()) % npcs.size();
            Npc npc = (Npc) npcs.elementAt(at);
            me.npcFocus = npc.state == 15 ? null : npc;
        }
        me.mobFocus = null;
        me.charFocus = null;
    }

    public final void tick() {
        Char me = Char.getPlayer();
        me.update();
        for (int i = 0; i < chars.size(); i++) {
            ((Char) chars.elementAt(i)).update();
        }
        // The player updates first, then the other characters. Mobs, ground items, objects and
        // overlays are walked from the end, so removing the current entry does not skip the next
        // one.
        for (int i = mobs.size() - 1; i >= 0; i--) {
            ((Mob) mobs.elementAt(i)).update();
        }
        // Ground items: state 0 falls to the ground, 2 flies to whoever picked it, then is gone. On
        // each axis a step of 0, or one that would pass the end, goes the rest of the way.
        for (int i = groundItems.size() - 1; i >= 0; i--) {
            Meter item = (Meter) groundItems.elementAt(i);
            if (item.state == 0) {
                // Example: startY 100, stepY 6, endY 110 gives 106, then 110 and state 1, where
                // the item rests until its state is set to 2.
                item.startY = Math.min(item.startY + item.stepY, item.endY);
                item.state = (byte) (item.startY == item.endY ? 1 : 0);
            } else if (item.state == 2) {
                // Example: startX 50, endX 60, stepX 4 gives 54, 58, then 60 since 2 <= 4. The
                // sign of stepX sets the direction; only its size is compared with the gap.
                item.startX = item.stepX == 0 || MathUtil.abs(item.endX - item.startX) <= MathUtil.abs(item.stepX) ? item.endX : item.startX + item.stepX;
                item.startY = item.stepY == 0 || MathUtil.abs(item.endY - item.startY) <= MathUtil.abs(item.stepY) ? item.endY : item.startY + item.stepY;
                if (item.startX == item.endX && item.startY == item.endY) {
                    groundItems.removeElementAt(i);
                }
            }
        }
        for (int i = GameObject.objects.size() - 1; i >= 0; i--) {
            ((GameObject) GameObject.objects.elementAt(i)).update();
        }
        for (int i = Overlay.overlays.size() - 1; i >= 0; i--) {
            ((Overlay) Overlay.overlays.elementAt(i)).tick();
        }
        // Pairs are walked from the last number entry down by two; an expired pair drops its text
        // first, then its numbers, so index i stays valid.
        for (int i = floatingTexts.size() - 2; i >= 0; i -= 2) {
            int[] text = (int[]) floatingTexts.elementAt(i);
            text[0] += text[2];
            text[1] += text[3];
            if (--text[5] <= 0) {
                floatingTexts.removeElementAt(i + 1);
                floatingTexts.removeElementAt(i);
            }
        }
        // effectTick is raised before the test, so the effect ends on the tick it reaches 21.
        if (currentEffect != null && ++effectTick > 20) {
            currentEffect = null;
        }
        InfoMessage.update();
        ScreenNotifier.update();
        // The camera and the panel follow the state just updated, so paint sees them current.
        resetCamera();
        refreshScreen();
    }

    // The sky behind the map, by the map's background id (GameCanvas.setBackground).
    private static final int[] SKIES = {0x102030, 0x203010, 0x301020, 0x101010};

    public final void paint(Graphics g) {
        // The low byte of the background id picks one of the four sky colours, wrapping past the
        // end.
        g.setColor(SKIES[(GameCanvas.background & 0xff) % SKIES.length]);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Until the matching translate back, world coordinates draw directly; the HUD and panel
        // after it draw in screen space.
        g.translate(-camX, -camY);
        TileMap.paint(g);
        Char me = Char.getPlayer();
        for (int i = 0; i < landmarks.size(); i++) {
            Landmark mark = (Landmark) landmarks.elementAt(i);
            g.setColor(0xff80ff);
            g.drawRect(mark.x - 6, mark.y - 12, 12, 12);
            // A 12-pixel box sits above each landmark's point, with the name above the box.
            Fonts.small.drawString(g, mark.name, mark.x, mark.y - 14 - Fonts.small.getHeight(), 2);
        }
        for (int i = 0; i < groundItems.size(); i++) {
            Meter item = (Meter) groundItems.elementAt(i);
            g.setColor(0xffd040);
            g.fillRect(item.startX - 4, item.startY - 8, 8, 8);
            if (item.template != null && !GameCanvas.lowGraphic) {
                Fonts.small.drawString(g, item.template.name, item.startX, item.startY - 8 - Fonts.small.getHeight(), 2);
            }
        }
        for (int i = 0; i < npcs.size(); i++) {
            Npc npc = (Npc) npcs.elementAt(i);
            // Hidden NPCs (state 15) are neither drawn nor framed.
            if (npc.state == 15) {
                continue;
            }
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
        // On low graphics, objects are skipped entirely.
        for (int i = 0; i < GameObject.objects.size() && !GameCanvas.lowGraphic; i++) {
            ((GameObject) GameObject.objects.elementAt(i)).paint(g);
        }
        // visibleOverlays is rebuilt each frame from every overlay drawn.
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
        // The HUD lies under the panel, the effect, the revive text and the messages, and the soft
        // keys are drawn last, over everything.
        paintHud(g);
        if (panelOpen()) {
            paintPanel(g);
        }
        if (currentEffect != null) {
            // The frame cycles with effectTick; its sprite goes at the screen centre plus the
            // frame's offset.
            SpriteFrame frame = currentEffect.items[effectTick % currentEffect.items.length];
            SpriteRenderer.draw(g, frame.spriteIndex, GameCanvas.halfScreenWidth + frame.offsetX, GameCanvas.halfScreenHeight + frame.offsetY, 0, Layer.EFFECT);
        }
        if (Char.waitingRevive) {
            Fonts.warning.drawString(g, GameTextStrings.deathOptions[0], GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight, 2);
        }
        InfoMessage.paint(g);
        ScreenNotifier.paint(g);
        super.paint(g);
    }

    private void paintHud(Graphics g) {
        Char me = Char.getPlayer();
        // Two text rows sit on a black strip just above the soft key bar.
        int y = GameCanvas.screenHeight - SoftKeyBar.BAR_HEIGHT - 2 * Fonts.small.getHeight() - 2;
        g.setColor(0);
        g.fillRect(0, y, GameCanvas.screenWidth, 2 * Fonts.small.getHeight() + 2);
        Fonts.small.drawString(g, "Lv " + me.level + "  HP " + me.hp + "/" + me.maxHp + "  MP " + me.mp + "/" + me.maxMp, 2, y, 0);
        Fonts.small.drawString(g, GameTextStrings.xuLabel + " " + me.xu + "  " + GameTextStrings.yenLabel + " " + me.yen + "  " + GameTextStrings.luongLabel + " " + me.luong, 2, y + Fonts.small.getHeight(), 0);
        for (int i = 0; i < partyMembers.size(); i++) {
            PlayerSlot member = (PlayerSlot) partyMembers.elementAt(i);
            // Party members are listed from one font height down the left edge, with HP when the
            // member's player is known.
            Fonts.small.drawString(g, member.name + (member.player == null ? "" : " " + member.player.hp + "/" + member.player.maxHp), 2, (i + 1) * Fonts.small.getHeight() + 2, 0, Fonts.world);
        }
        Skill[][] slots = {activeSkills, activePotions};
        // Slots are drawn right to left, 20 pixels apart, potions first and then skills, each as
        // an 18-pixel box above the HUD strip. On a 176-wide screen the potions sit at 165 and 145
        // and the skills at 125 down to 45; x ends at 25, where the potion counts are drawn.
        int x = GameCanvas.screenWidth - 11;
        for (int k = 1; k >= 0; k--) {
            for (int i = slots[k].length - 1; i >= 0; i--, x -= 20) {
                g.setColor(0x808080);
                g.drawRect(x - 9, y - 20, 18, 18);
                if (slots[k][i] != null) {
                    slots[k][i].draw(x, y - 11, g);
                    Fonts.small.drawString(g, slots[k][i].template.name.substring(0, 1), x, y - 11 - Fonts.small.getHeight() / 2, 2);
                }
            }
        }
        Fonts.small.drawString(g, hpPotionCount + "/" + mpPotionCount, x + 9, y - 14, 1);
        if (countdown > 0) {
            // Seconds left are countdown minus the seconds since countdownStart, shown no lower
            // than 0.
            int left = countdown - ((int) (System.currentTimeMillis() / 1000L) - countdownStart);
            Fonts.warning.drawString(g, "" + Math.max(0, left), GameCanvas.screenWidth - 2, Fonts.small.getHeight() + 2, 1);
        }
    }

    private void paintPanel(Graphics g) {
        int rowHeight = Fonts.small.getHeight();
        int top = Fonts.small.getHeight() + 4;
        // The panel stops above the HUD strip, so the HUD stays visible.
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
        // Centres the selected row, clamped to the list. With 20 rows and 8 visible: index 3 gives
        // max(0, min(-1, 12)) = 0, index 10 gives 6, index 19 gives 12. Fewer rows than fit always
        // give 0.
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
