// A plain stand-in for the game's server, written for running and testing this client: the game
// data, read from game-data.txt (its format is described at the top of that file) and kept as the
// payloads the client reads.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GameData {
    static final String[] COST_TABLES = {"upgradeCosts", "upgradeChances", "stoneChances", "yenCosts", "luongCosts",
            "bonusRates", "crystalValues", "maxUpgradeLevels", "gemCosts", "gemChances"};

    // A record written as its own fields, then (if it has any) the count and records under it.
    static final class Node {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        List<Node> children;

        void write(DataOutputStream to) throws IOException {
            to.write(bytes.toByteArray());
            if (children != null) {
                to.writeByte(children.size());
                for (Node child : children) {
                    child.write(to);
                }
            }
        }
    }

    byte[] versions = new byte[4];
    byte[] baseData, mapData, skillData, itemData;

    final List<Byte> itemTypes = new ArrayList<Byte>();  // each item template's type
    final List<Integer> itemLevels = new ArrayList<Integer>();
    final List<List<Integer>> costs = new ArrayList<List<Integer>>();  // by COST_TABLES
    final List<int[]> optionGroups = new ArrayList<int[]>();  // id, value, id, value, ...

    // NPCs: per template, per menu entry, what the entry and then each of its sub-options opens
    // (a marker without its @, or null for a line of talk), and the lines of talk.
    final List<String> npcNames = new ArrayList<String>();
    final List<List<List<String>>> npcActions = new ArrayList<List<List<String>>>();
    final List<List<String>> npcTalk = new ArrayList<List<String>>();
    // shop type -> items: template, price
    final Map<Integer, List<int[]>> shops = new LinkedHashMap<Integer, List<int[]>>();
    final Map<Integer, Integer> heal = new LinkedHashMap<Integer, Integer>();  // potion template -> hp/mp
    final List<Quest> quests = new ArrayList<Quest>();

    static final class Quest {
        int id;
        String name, description;
        final List<String> steps = new ArrayList<String>();
        final List<Integer> counts = new ArrayList<Integer>();
    }
    final List<String> mapNames = new ArrayList<String>();
    final Set<Integer> skillIds = new HashSet<Integer>();

    // the start map
    int mapId, tileId, bgId, mapType, zoneId, spawnX, spawnY;
    int cols, rows;
    byte[] tiles;
    final List<Node> waypoints = new ArrayList<Node>();
    final List<Node> mobsAt = new ArrayList<Node>();
    final List<Node> landmarks = new ArrayList<Node>();
    final List<Node> npcsAt = new ArrayList<Node>();
    final List<Node> groundItems = new ArrayList<Node>();

    // a new character
    int hp = 100, mp = 50, xu, yen, luong, bagSize = 20, boxSize = 10, startHp = -1, startMp = -1;
    final List<Integer> learned = new ArrayList<Integer>();
    final List<int[]> bag = new ArrayList<int[]>();   // template, quantity, upgrade
    final List<int[]> worn = new ArrayList<int[]>();  // template, upgrade, grade

    static InputStream open() throws IOException {
        String path = System.getProperty("server.data");
        if (path != null) {
            return new FileInputStream(path);
        }
        File file = new File("stubs/server/game-data.txt");
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        InputStream in = GameData.class.getResourceAsStream("/server/game-data.txt");
        if (in == null) {
            throw new IOException("no game data: give -Dserver.data=<path> or run in the project folder");
        }
        return in;
    }

    static GameData load() throws IOException {
        GameData data = new GameData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(open(), "UTF-8"));
        try {
            data.read(reader);
        } finally {
            reader.close();
        }
        return data;
    }

    private void read(BufferedReader reader) throws IOException {
        List<Node> itemTypeNodes = new ArrayList<Node>(), items = new ArrayList<Node>(), skillOptions = new ArrayList<Node>();
        List<Node> classes = new ArrayList<Node>(), npcs = new ArrayList<Node>(), mobs = new ArrayList<Node>();
        List<Node> options = new ArrayList<Node>(), effects = new ArrayList<Node>();
        List<Long> exp = new ArrayList<Long>();
        for (int i = 0; i < COST_TABLES.length; i++) {
            costs.add(new ArrayList<Integer>());
        }
        Set<Integer> templateIds = new HashSet<Integer>();
        Node skillTemplate = null;
        int tileRow = 0;
        String line;
        int number = 0;
        while ((line = reader.readLine()) != null) {
            number++;
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                continue;
            }
            List<String> t = GameServer.split(trimmed);
            String key = t.get(0);
            try {
                Node n = new Node();
                DataOutputStream o = n.out;
                if (key.equals("versions")) {
                    for (int i = 0; i < 4; i++) {
                        versions[i] = (byte) num(t, i + 1);
                    }
                } else if (key.equals("itemtype")) {
                    o.writeUTF(t.get(1));
                    o.writeByte(num(t, 2));
                    itemTypeNodes.add(n);
                } else if (key.equals("item")) {
                    o.writeByte(num(t, 1));
                    o.writeByte(num(t, 2));
                    o.writeUTF(t.get(3));
                    o.writeUTF(t.get(4));
                    o.writeByte(num(t, 5));
                    o.writeShort(num(t, 6));
                    o.writeShort(num(t, 7));
                    o.writeBoolean(bool(t.get(8)));
                    items.add(n);
                    itemTypes.add((byte) num(t, 1));
                    itemLevels.add(num(t, 5));
                } else if (key.equals("skilloption")) {
                    o.writeUTF(t.get(1));
                    skillOptions.add(n);
                } else if (key.equals("class")) {
                    o.writeUTF(t.get(1));
                    n.children = new ArrayList<Node>();
                    classes.add(n);
                    skillTemplate = null;
                } else if (key.equals("skilltemplate")) {
                    int id = num(t, 1);
                    if (id < 0 || id > 127 || !templateIds.add(id)) {
                        throw new IllegalArgumentException("skill template id " + id + " is out of 0..127 or used twice");
                    }
                    o.writeByte(id);
                    o.writeUTF(t.get(2));
                    o.writeByte(num(t, 3));
                    o.writeByte(num(t, 4));
                    o.writeShort(num(t, 5));
                    o.writeUTF(t.get(6));
                    n.children = new ArrayList<Node>();
                    last(classes, "class").children.add(n);
                    skillTemplate = n;
                } else if (key.equals("skill")) {
                    if (skillTemplate == null) {
                        throw new IllegalArgumentException("a skill needs a skilltemplate above it");
                    }
                    int id = num(t, 1);
                    if (!skillIds.add(id)) {
                        throw new IllegalArgumentException("skill id " + id + " is used twice");
                    }
                    o.writeShort(id);
                    o.writeByte(num(t, 2));
                    o.writeByte(num(t, 3));
                    o.writeShort(num(t, 4));
                    o.writeInt(num(t, 5));
                    o.writeShort(num(t, 6));
                    o.writeShort(num(t, 7));
                    o.writeByte(num(t, 8));
                    o.writeByte(t.size() - 9);
                    for (int i = 9; i < t.size(); i++) {
                        String[] pair = t.get(i).split(":");
                        int option = Integer.parseInt(pair[1]);
                        if (option < 0 || option >= skillOptions.size()) {
                            throw new IllegalArgumentException("no skilloption " + option);
                        }
                        o.writeShort(Integer.parseInt(pair[0]));
                        o.writeByte(option);
                    }
                    skillTemplate.children.add(n);
                } else if (key.equals("mapname")) {
                    o.writeUTF(t.get(1));
                    mapNames.add(t.get(1));
                } else if (key.equals("npc")) {
                    o.writeUTF(t.get(1));
                    o.writeShort(num(t, 2));
                    o.writeShort(num(t, 3));
                    o.writeShort(num(t, 4));
                    n.children = new ArrayList<Node>();
                    npcs.add(n);
                    npcNames.add(t.get(1));
                    npcActions.add(new ArrayList<List<String>>());
                    npcTalk.add(new ArrayList<String>());
                } else if (key.equals("menu")) {
                    // the caption and sub-options sent, and the marker after each of them
                    List<String> captions = new ArrayList<String>(), actions = new ArrayList<String>();
                    for (int i = 1; i < t.size(); i++) {
                        if (i > 1 && t.get(i).startsWith("@")) {
                            String action = t.get(i).substring(1);
                            if (!action.matches("shop\\d+|box|upgrade|split|stones|quest\\d*|return")) {
                                throw new IllegalArgumentException("unknown marker @" + action);
                            }
                            actions.set(actions.size() - 1, action);
                        } else {
                            captions.add(t.get(i));
                            actions.add(null);
                        }
                    }
                    o.writeByte(captions.size());
                    for (String caption : captions) {
                        o.writeUTF(caption);
                    }
                    last(npcs, "npc").children.add(n);
                    npcActions.get(npcs.size() - 1).add(actions);
                } else if (key.equals("talk")) {
                    last(npcs, "npc");
                    npcTalk.get(npcs.size() - 1).add(t.get(1));
                } else if (key.equals("shop")) {
                    int type = num(t, 1);
                    if (!SHOP_TYPES.contains(type)) {
                        throw new IllegalArgumentException("shop type " + type + " is not one of " + SHOP_TYPES);
                    }
                    if (!shops.containsKey(type)) {
                        shops.put(type, new ArrayList<int[]>());
                    }
                    for (int i = 2; i < t.size(); i++) {
                        String[] pair = t.get(i).split(":");
                        int template = Integer.parseInt(pair[0]);
                        check(template, items.size(), "item template");
                        shops.get(type).add(new int[] {template, Integer.parseInt(pair[1])});
                    }
                    if (shops.get(type).size() > 127) {
                        throw new IllegalArgumentException("a shop holds at most 127 items");
                    }
                } else if (key.equals("heal")) {
                    check(num(t, 1), items.size(), "item template");
                    heal.put(num(t, 1), num(t, 2));
                } else if (key.equals("quest")) {
                    Quest q = new Quest();
                    q.id = num(t, 1);
                    q.name = t.get(2);
                    q.description = t.get(3);
                    quests.add(q);
                } else if (key.equals("step")) {
                    if (quests.isEmpty()) {
                        throw new IllegalArgumentException("a step needs a quest line above it");
                    }
                    Quest q = quests.get(quests.size() - 1);
                    q.steps.add(t.get(1));
                    q.counts.add(t.size() > 2 ? num(t, 2) : 0);
                } else if (key.equals("mob")) {
                    o.writeByte(num(t, 1));
                    o.writeUTF(t.get(2));
                    o.writeInt(num(t, 3));
                    o.writeByte(num(t, 4));
                    o.writeByte(num(t, 5));
                    o.writeByte(num(t, 6));
                    mobs.add(n);
                } else if (key.equals("option")) {
                    o.writeByte(t.size() - 1);
                    for (int i = 1; i < t.size(); i++) {
                        String[] pair = t.get(i).split(":");
                        o.writeByte(Integer.parseInt(pair[0]));
                        o.writeByte(Integer.parseInt(pair[1]));
                    }
                    options.add(n);
                    int[] group = new int[2 * (t.size() - 1)];
                    for (int i = 1; i < t.size(); i++) {
                        String[] pair = t.get(i).split(":");
                        group[2 * i - 2] = Integer.parseInt(pair[0]);
                        group[2 * i - 1] = Integer.parseInt(pair[1]);
                    }
                    optionGroups.add(group);
                } else if (key.equals("exp")) {
                    for (int i = 1; i < t.size(); i++) {
                        exp.add(Long.parseLong(t.get(i)));
                    }
                } else if (key.equals("cost")) {
                    int table = java.util.Arrays.asList(COST_TABLES).indexOf(t.get(1));
                    if (table < 0) {
                        throw new IllegalArgumentException("no cost table " + t.get(1));
                    }
                    for (int i = 2; i < t.size(); i++) {
                        costs.get(table).add(num(t, i));
                    }
                } else if (key.equals("effect")) {
                    o.writeByte(effects.size());
                    o.writeByte(num(t, 1));
                    o.writeUTF(t.get(2));
                    o.writeShort(num(t, 3));
                    effects.add(n);
                } else if (key.equals("start")) {
                    mapId = num(t, 1);
                    tileId = num(t, 2);
                    bgId = num(t, 3);
                    mapType = num(t, 4);
                    zoneId = num(t, 5);
                    spawnX = num(t, 6);
                    spawnY = num(t, 7);
                } else if (key.equals("tiles")) {
                    cols = num(t, 1);
                    rows = num(t, 2);
                    tiles = new byte[cols * rows];
                    tileRow = 0;
                } else if (key.equals("row")) {
                    String row = t.get(1);
                    if (tiles == null || tileRow >= rows || row.length() != cols) {
                        throw new IllegalArgumentException("a row needs a tiles line above it, and " + cols + " characters");
                    }
                    for (int c = 0; c < cols; c++) {
                        char ch = row.charAt(c);
                        tiles[tileRow * cols + c] = (byte) (ch == '.' ? 0 : ch == '#' ? 1 : Character.digit(ch, 10));
                    }
                    tileRow++;
                } else if (key.equals("waypoint")) {
                    for (int i = 1; i <= 4; i++) {
                        o.writeShort(num(t, i));
                    }
                    waypoints.add(n);
                } else if (key.equals("mobat")) {
                    int template = num(t, 1);
                    check(template, mobs.size(), "mob template");
                    for (int i = 0; i < 5; i++) {
                        o.writeBoolean(false); // stunned, slowed, fire, ice, wind
                    }
                    o.writeByte(template);
                    o.writeByte(num(t, 2));
                    o.writeInt(num(t, 3));
                    o.writeInt(num(t, 3));
                    o.writeShort(num(t, 4));
                    o.writeShort(num(t, 5));
                    o.writeByte(5); // alive
                    o.writeByte(num(t, 6));
                    o.writeBoolean(false);
                    mobsAt.add(n);
                } else if (key.equals("landmark")) {
                    o.writeUTF(t.get(1));
                    o.writeShort(num(t, 2));
                    o.writeShort(num(t, 3));
                    landmarks.add(n);
                } else if (key.equals("npcat")) {
                    check(num(t, 1), npcs.size(), "npc template");
                    o.writeByte(1);
                    o.writeShort(num(t, 2));
                    o.writeShort(num(t, 3));
                    o.writeByte(num(t, 1));
                    npcsAt.add(n);
                } else if (key.equals("ground")) {
                    check(num(t, 2), items.size(), "item template");
                    o.writeShort(num(t, 1));
                    o.writeShort(num(t, 2));
                    o.writeShort(num(t, 3));
                    o.writeShort(num(t, 4));
                    groundItems.add(n);
                } else if (key.equals("player")) {
                    hp = num(t, 1);
                    mp = num(t, 2);
                    xu = num(t, 3);
                    yen = num(t, 4);
                    luong = num(t, 5);
                    bagSize = num(t, 6);
                    boxSize = t.size() > 7 ? num(t, 7) : boxSize;
                    startHp = t.size() > 8 ? num(t, 8) : -1;
                    startMp = t.size() > 9 ? num(t, 9) : -1;
                } else if (key.equals("learn")) {
                    if (!skillIds.contains(num(t, 1))) {
                        throw new IllegalArgumentException("no skill " + num(t, 1));
                    }
                    learned.add(num(t, 1));
                } else if (key.equals("bag")) {
                    check(num(t, 1), items.size(), "item template");
                    if (num(t, 2) < 1) {
                        throw new IllegalArgumentException("a bag item's quantity is at least 1");
                    }
                    bag.add(new int[] {num(t, 1), num(t, 2), t.size() > 3 ? num(t, 3) : 0});
                } else if (key.equals("wear")) {
                    check(num(t, 1), items.size(), "item template");
                    if (itemTypes.get(num(t, 1)) < 0 || itemTypes.get(num(t, 1)) > 11) {
                        throw new IllegalArgumentException("a worn item's type is 0..11");
                    }
                    worn.add(new int[] {num(t, 1), num(t, 2), num(t, 3)});
                } else {
                    throw new IllegalArgumentException("unknown keyword " + key);
                }
            } catch (RuntimeException e) {
                throw new IOException("game data, line " + number + ": " + e, e);
            }
        }
        if (tiles == null || tileRow != rows) {
            throw new IOException("game data: the tiles need " + rows + " row lines");
        }
        if (mapId < 0 || mapId >= mapNames.size()) {
            throw new IOException("game data: the start map " + mapId + " has no mapname");
        }
        if (bag.size() > bagSize) {
            throw new IOException("game data: more bag items than bag slots");
        }
        if (bagSize > 127 || boxSize > 255) {
            throw new IOException("game data: at most 127 bag slots and 255 box slots");
        }
        for (int npc = 0; npc < npcActions.size(); npc++) {
            List<String> markers = new ArrayList<String>();
            for (List<String> entry : npcActions.get(npc)) {
                markers.addAll(entry);
            }
            for (String action : markers) {
                if (action == null) {
                    continue;
                }
                if (action.startsWith("shop") && !shops.containsKey(Integer.parseInt(action.substring(4)))) {
                    throw new IOException("game data: npc " + npc + ": no shop line for @" + action);
                }
                if (action.startsWith("quest") && quest(action) == null) {
                    throw new IOException("game data: npc " + npc + ": no quest for @" + action);
                }
            }
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(versions[0]);
        list(o, options);
        o.writeByte(exp.size());
        for (long e : exp) {
            o.writeLong(e);
        }
        for (List<Integer> table : costs) {
            o.writeByte(table.size());
            for (int v : table) {
                o.writeInt(v);
            }
        }
        list(o, effects);
        baseData = bytes.toByteArray();

        bytes.reset();
        o.writeByte(versions[1]);
        o.writeByte(mapNames.size());
        for (String name : mapNames) {
            o.writeUTF(name);
        }
        list(o, npcs);
        list(o, mobs);
        mapData = bytes.toByteArray();

        bytes.reset();
        o.writeByte(versions[2]);
        list(o, skillOptions);
        list(o, classes);
        skillData = bytes.toByteArray();

        bytes.reset();
        o.writeByte(versions[3]);
        list(o, itemTypeNodes);
        o.writeShort(items.size());
        for (Node n : items) {
            n.write(o);
        }
        itemData = bytes.toByteArray();
    }

    // The shop types the client has a shop for.
    static final List<Integer> SHOP_TYPES = java.util.Arrays.asList(2, 6, 7, 8, 9, 14, 15, 16, 17, 18, 19, 20, 21, 22,
            23, 24, 25, 26, 27, 28, 29);

    // "quest" is the first quest record, "questN" record N; null if there is none.
    Quest quest(String action) {
        int index = action.length() > 5 ? Integer.parseInt(action.substring(5)) : 0;
        return index < quests.size() ? quests.get(index) : null;
    }

    // A cost table's value for a level, the last value for a level past its end; 0 if empty.
    int cost(String table, int level) {
        List<Integer> values = costTable(table);
        return values.isEmpty() ? 0 : values.get(Math.min(level, values.size() - 1));
    }

    List<Integer> costTable(String table) {
        return costs.get(java.util.Arrays.asList(COST_TABLES).indexOf(table));
    }

    private static void list(DataOutputStream o, List<Node> nodes) throws IOException {
        o.writeByte(nodes.size());
        for (Node n : nodes) {
            n.write(o);
        }
    }

    private static Node last(List<Node> nodes, String what) {
        if (nodes.isEmpty()) {
            throw new IllegalArgumentException("this line needs a " + what + " line above it");
        }
        return nodes.get(nodes.size() - 1);
    }

    private static void check(int index, int size, String what) {
        if (index < 0 || index >= size) {
            throw new IllegalArgumentException("no " + what + " " + index);
        }
    }

    private static int num(List<String> t, int i) {
        if (i >= t.size()) {
            throw new IllegalArgumentException("value " + i + " is missing");
        }
        return Integer.parseInt(t.get(i));
    }

    private static boolean bool(String s) {
        if (!s.equals("true") && !s.equals("false")) {
            throw new IllegalArgumentException("not true or false: " + s);
        }
        return s.equals("true");
    }

    // The -24 payload: the start map with what is on it.
    byte[] map() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(mapId);
        o.writeByte(tileId);
        o.writeByte(bgId);
        o.writeByte(mapType);
        o.writeUTF(mapNames.get(mapId));
        o.writeByte(zoneId);
        o.writeShort(spawnX);
        o.writeShort(spawnY);
        list(o, waypoints);
        list(o, mobsAt);
        list(o, landmarks);
        list(o, npcsAt);
        list(o, groundItems);
        return bytes.toByteArray();
    }

    // The -28/10 payload after the sub-command: the tiles of the start map (any map id).
    byte[] tiles() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(cols);
        bytes.write(rows);
        bytes.write(tiles);
        return bytes.toByteArray();
    }
}
