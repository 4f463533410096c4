// A plain stand-in for the game's server, written for running and testing this client. It keeps
// accounts in memory, answers the login, the character list and selection, the game data and the
// start map, prints every message it receives, and sends messages typed on its standard input.
// Each character keeps its bag, box, equipment, money and hp/mp (from game-data.txt at its
// creation) while the server runs; the item and panel requests and the NPC menus (their @markers
// in game-data.txt) change and show that state.
//
//   java -cp <classes>:<microemu jars> server.GameServer [port] [script]
//
// A typed line (or a script line) is "<type> <field> <field> ...": the type a signed byte in
// decimal, each field b:<byte> s:<short> i:<int> l:<long> z:<true|false> u:<text> (a text with
// spaces in double quotes, u:"Xin chào"). A sub-command is just the first b: field:
// "-30 b:5 s:120". In a script, lines starting with # are comments and "sleep N" waits N ms.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {
    static final int DEFAULT_PORT = 14444;

    // The client's messages (GameService.java): a name and the fields of the payload.
    // "i*" is the ints to the end of the payload, as one int[] field; "i?" an int that may be
    // left out at the end (then there is no field).
    static final String[][] CLIENT_MESSAGES = new String[37][];
    static {
        CLIENT_MESSAGES[1] = new String[] {"LOGIN", "u", "u", "u"};
        CLIENT_MESSAGES[2] = new String[] {"REGISTER", "u", "u", "u"};
        CLIENT_MESSAGES[3] = new String[] {"SELECT_CHARACTER", "u"};
        CLIENT_MESSAGES[4] = new String[] {"CREATE_CHARACTER", "u", "b"};
        CLIENT_MESSAGES[5] = new String[] {"REQUEST_DATA"};
        CLIENT_MESSAGES[6] = new String[] {"REQUEST_MAP"};
        CLIENT_MESSAGES[7] = new String[] {"REQUEST_SKILL"};
        CLIENT_MESSAGES[8] = new String[] {"REQUEST_ITEM"};
        CLIENT_MESSAGES[9] = new String[] {"CLIENT_OK"};
        CLIENT_MESSAGES[10] = new String[] {"MAP_TILES", "b"};
        CLIENT_MESSAGES[11] = new String[] {"JOIN_MAP"};
        CLIENT_MESSAGES[12] = new String[] {"SELECT_SKILL", "i"};
        CLIENT_MESSAGES[13] = new String[] {"PARTY_ANSWER", "z", "u"};
        CLIENT_MESSAGES[14] = new String[] {"TRADE_ANSWER", "z", "i"};
        CLIENT_MESSAGES[15] = new String[] {"DUEL_ANSWER", "z", "i"};
        CLIENT_MESSAGES[16] = new String[] {"CLAN_ANSWER", "z", "u"};
        CLIENT_MESSAGES[17] = new String[] {"BOSS_ANSWER", "z", "i"};
        CLIENT_MESSAGES[18] = new String[] {"NPC_OPTION", "i", "i", "i?"};
        CLIENT_MESSAGES[19] = new String[] {"MENU_OPTION", "i"};
        CLIENT_MESSAGES[20] = new String[] {"NOTICE_OK"};
        CLIENT_MESSAGES[21] = new String[] {"AGREE", "i"};
        CLIENT_MESSAGES[22] = new String[] {"TOP_UP", "u"};
        CLIENT_MESSAGES[23] = new String[] {"ITEM_INFO", "i", "i"};
        CLIENT_MESSAGES[24] = new String[] {"USE_ITEM", "i"};
        CLIENT_MESSAGES[25] = new String[] {"ITEM_TO_BOX", "i"};
        CLIENT_MESSAGES[26] = new String[] {"ITEM_TO_BAG", "i"};
        CLIENT_MESSAGES[27] = new String[] {"SORT_BAG"};
        CLIENT_MESSAGES[28] = new String[] {"SORT_BOX"};
        CLIENT_MESSAGES[29] = new String[] {"STORE_XU", "i"};
        CLIENT_MESSAGES[30] = new String[] {"WITHDRAW_XU", "i"};
        CLIENT_MESSAGES[31] = new String[] {"UPGRADE", "i", "i*"};
        CLIENT_MESSAGES[32] = new String[] {"SPLIT", "i"};
        CLIENT_MESSAGES[33] = new String[] {"REFINE_STONES", "i*"};
        CLIENT_MESSAGES[34] = new String[] {"TRADE_ITEM", "i"};
        CLIENT_MESSAGES[35] = new String[] {"TRADE_LOCK", "i"};
        CLIENT_MESSAGES[36] = new String[] {"TRADE_DONE"};
    }

    // An item in a bag, box or equipment slot.
    static final class Item {
        int template, quantity, upgrade, grade;

        Item(int template, int quantity, int upgrade, int grade) {
            this.template = template;
            this.quantity = quantity;
            this.upgrade = upgrade;
            this.grade = grade;
        }
    }

    static final class Hero {
        int id;
        String name;
        byte gender;
        byte classId;
        byte level = 1;
        // what the character has, from the data's player, bag and wear lines at its creation
        Item[] bag, box, worn = new Item[12];
        int xu, yen, luong, xuInBox, hp, maxHp, mp, maxMp;

        Hero() {
            bag = new Item[data.bagSize];
            box = new Item[data.boxSize];
            for (int i = 0; i < data.bag.size(); i++) {
                int[] b = data.bag.get(i);
                bag[i] = new Item(b[0], b[1], b[2], 0);
            }
            for (int[] w : data.worn) {
                worn[data.itemTypes.get(w[0])] = new Item(w[0], 1, w[1], w[2]);
            }
            xu = data.xu;
            yen = data.yen;
            luong = data.luong;
            maxHp = data.hp;
            maxMp = data.mp;
            hp = data.startHp < 0 ? maxHp : Math.min(data.startHp, maxHp);
            mp = data.startMp < 0 ? maxMp : Math.min(data.startMp, maxMp);
        }
    }

    // A payload being written.
    static final class Payload extends DataOutputStream {
        Payload() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    static final class Account {
        String name;
        String password;
        final List<Hero> characters = new ArrayList<Hero>();
    }

    // Every message received, as printed, for a test to read.
    public static final List<String> received = new java.util.Vector<String>();
    static GameData data;
    static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    static final List<Client> clients = new ArrayList<Client>();
    static int nextCharacterId = 1;
    static String script;
    static final java.util.Random random = new java.util.Random();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "" + DEFAULT_PORT));
        script = args.length > 1 ? args[1] : null;
        data = GameData.load();
        ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        System.out.println("server: listening on 127.0.0.1:" + port);
        Thread console = new Thread(new Runnable() {
            public void run() {
                readConsole();
            }
        });
        console.setDaemon(true);
        console.start();
        int number = 0;
        while (true) {
            Socket socket = server.accept();
            Client client = new Client(socket, ++number);
            synchronized (clients) {
                clients.add(client);
            }
            System.out.println("server: client " + number + " connected from " + socket.getRemoteSocketAddress());
            new Thread(client).start();
            if (script != null) {
                new Thread(new Runnable() {
                    public void run() {
                        runScript(client);
                    }
                }).start();
            }
        }
    }

    // Standard input: each line is a message for every connected client.
    static void readConsole() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                Message message = parseLine(line);
                if (message == null) {
                    continue;
                }
                List<Client> all;
                synchronized (clients) {
                    all = new ArrayList<Client>(clients);
                }
                if (all.isEmpty()) {
                    System.out.println("server: no client is connected");
                }
                for (Client client : all) {
                    client.send(message.type, message.payload);
                }
            }
        } catch (IOException e) {
            System.out.println("server: standard input: " + e);
        }
    }

    // The script file, line by line, to the client that has just connected.
    static void runScript(Client client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null && !client.closed) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    if (line.startsWith("sleep")) {
                        try {
                            Thread.sleep(Long.parseLong(line.substring(5).trim()));
                        } catch (NumberFormatException e) {
                            System.out.println("server: bad line: " + line);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    Message message = parseLine(line);
                    if (message != null) {
                        client.send(message.type, message.payload);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("server: script " + script + ": " + e);
        }
    }

    static final class Message {
        byte type;
        byte[] payload;
    }

    // "<type> <field> ..." to a message, or null after printing what is wrong.
    static Message parseLine(String line) {
        try {
            List<String> tokens = split(line);
            Message message = new Message();
            int type = Integer.parseInt(tokens.get(0));
            if (type < -128 || type > 127) {
                throw new IllegalArgumentException("the type is not a byte: " + type);
            }
            message.type = (byte) type;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 1; i < tokens.size(); i++) {
                String field = tokens.get(i);
                if (field.length() < 2 || field.charAt(1) != ':') {
                    throw new IllegalArgumentException("a field is <letter>:<value>: " + field);
                }
                String value = field.substring(2);
                switch (field.charAt(0)) {
                case 'b':
                    out.writeByte(ranged(value, -128, 255));
                    break;
                case 's':
                    out.writeShort(ranged(value, -32768, 65535));
                    break;
                case 'i':
                    out.writeInt(Integer.parseInt(value));
                    break;
                case 'l':
                    out.writeLong(Long.parseLong(value));
                    break;
                case 'z':
                    if (!value.equals("true") && !value.equals("false")) {
                        throw new IllegalArgumentException("z: is true or false: " + field);
                    }
                    out.writeBoolean(value.equals("true"));
                    break;
                case 'u':
                    out.writeUTF(value);
                    break;
                default:
                    throw new IllegalArgumentException("unknown field kind: " + field);
                }
            }
            message.payload = bytes.toByteArray();
            return message;
        } catch (Exception e) {
            System.out.println("server: bad line: " + line + " (" + e.getMessage() + ")");
            return null;
        }
    }

    private static int ranged(String value, int min, int max) {
        int v = Integer.parseInt(value);
        if (v < min || v > max) {
            throw new IllegalArgumentException(value + " is out of " + min + ".." + max);
        }
        return v;
    }

    // Splits on spaces; double quotes group a text with spaces (inside them \" is a quote, \\ a
    // backslash and \n a newline).
    static List<String> split(String line) {
        List<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        boolean inToken = false, quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < line.length()) {
                    c = line.charAt(++i);
                    token.append(c == 'n' ? '\n' : c);
                } else if (c == '"') {
                    quoted = false;
                } else {
                    token.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                inToken = true;
            } else if (Character.isWhitespace(c)) {
                if (inToken) {
                    tokens.add(token.toString());
                    token.setLength(0);
                    inToken = false;
                }
            } else {
                token.append(c);
                inToken = true;
            }
        }
        if (quoted) {
            throw new IllegalArgumentException("a quote is not closed");
        }
        if (inToken) {
            tokens.add(token.toString());
        }
        if (tokens.isEmpty()) {
            throw new IllegalArgumentException("empty line");
        }
        return tokens;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }

    // One connected client: reads its messages, prints them and answers.
    static final class Client implements Runnable {
        final Socket socket;
        final int number;
        DataOutputStream out;
        volatile boolean closed;
        Account account;
        Hero character;

        Client(Socket socket, int number) throws IOException {
            this.socket = socket;
            this.number = number;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(byte type, byte[] payload) {
            if (closed) {
                return;
            }
            try {
                out.writeByte(type);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
                String sub = payload.length > 0 && (type == -28 || type == -29 || type == -30) ? "/" + payload[0] : "";
                System.out.println("client " + number + " > " + type + sub + " (" + payload.length + " bytes)");
            } catch (IOException e) {
                System.out.println("client " + number + ": cannot send: " + e);
                close();
            }
        }

        // A message with a sub-command byte first.
        void send(byte type, int sub, byte[] payload) {
            byte[] all = new byte[payload.length + 1];
            all[0] = (byte) sub;
            System.arraycopy(payload, 0, all, 1, payload.length);
            send(type, all);
        }

        void notice(String text) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new DataOutputStream(bytes).writeUTF(text);
                send((byte) -26, bytes.toByteArray());
            } catch (IOException e) {
                // a ByteArrayOutputStream does not fail
            }
        }

        void close() {
            closed = true;
            synchronized (clients) {
                clients.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte type = in.readByte();
                    int length = in.readInt();
                    if (length < 0 || length > 1 << 20) {
                        throw new IOException("bad payload length " + length);
                    }
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    List<Object> fields = decode(type, payload);
                    if (fields != null) {
                        handle(type, fields);
                    }
                }
            } catch (EOFException e) {
                System.out.println("client " + number + " disconnected");
            } catch (IOException e) {
                if (!closed) {
                    System.out.println("client " + number + " disconnected: " + e);
                }
            } finally {
                close();
            }
        }

        // Prints the message; returns its fields, or null when the type is unknown or the payload
        // does not fit the fields.
        List<Object> decode(byte type, byte[] payload) {
            String[] layout = type > 0 && type < CLIENT_MESSAGES.length ? CLIENT_MESSAGES[type] : null;
            if (layout == null) {
                System.out.println("client " + number + " < " + type + " (unknown) " + hex(payload));
                return null;
            }
            List<Object> fields = new ArrayList<Object>();
            StringBuilder text = new StringBuilder("client " + number + " < " + type + " " + layout[0]);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            try {
                for (int i = 1; i < layout.length; i++) {
                    char kind = layout[i].charAt(0);
                    Object value;
                    if (layout[i].equals("i?") && in.available() == 0) {
                        continue;
                    }
                    if (layout[i].equals("i*")) {
                        int[] ints = new int[in.available() / 4];
                        for (int k = 0; k < ints.length; k++) {
                            ints[k] = in.readInt();
                        }
                        text.append(" i*:").append(java.util.Arrays.toString(ints));
                        fields.add(ints);
                        continue;
                    } else if (kind == 'u') {
                        value = in.readUTF();
                        text.append(" u:").append(quote((String) value));
                        fields.add(value);
                        continue;
                    } else if (kind == 'b') {
                        value = in.readByte();
                    } else if (kind == 'i') {
                        value = in.readInt();
                    } else {
                        value = in.readBoolean();
                    }
                    text.append(' ').append(kind).append(':').append(value);
                    fields.add(value);
                }
                if (in.available() > 0) {
                    text.append(" + more bytes ").append(hex(payload));
                }
                System.out.println(text);
                received.add(text.toString());
                return fields;
            } catch (IOException e) {
                System.out.println(text + " (does not fit: " + hex(payload) + ")");
                return null;
            }
        }

        void handle(byte type, List<Object> f) throws IOException {
            if ((type == 18 || type >= 23 && type <= 33) && character == null) {
                notice("Chưa chọn nhân vật.");
                return;
            }
            if (type == 18 || type >= 23 && type <= 33) {
                synchronized (character) {
                    handleItem(type, f);
                }
                return;
            }
            switch (type) {
            case 1:
                login((String) f.get(0), (String) f.get(1));
                break;
            case 2:
                register((String) f.get(0), (String) f.get(1));
                break;
            case 3:
                select((String) f.get(0));
                break;
            case 4:
                create(((String) f.get(0)).trim(), (Byte) f.get(1));
                break;
            case 5:
                send((byte) -28, 5, data.baseData);
                break;
            case 6:
                send((byte) -28, 6, data.mapData);
                break;
            case 7:
                send((byte) -28, 7, data.skillData);
                break;
            case 8:
                send((byte) -28, 8, data.itemData);
                break;
            case 9:
                if (character == null) {
                    notice("Chưa chọn nhân vật.");
                    break;
                }
                synchronized (character) {
                    send((byte) -30, 0, playerInfo());
                }
                send((byte) -24, data.map());
                break;
            case 10:
                send((byte) -28, 10, data.tiles());
                break;
            case 11:
                send((byte) -24, data.map());
                break;
            case 22:
                System.out.println("client " + number + ": top-up code " + quote((String) f.get(0)) + " is not credited");
                notice("Mã thẻ không hợp lệ.");
                break;
            default:
                // printed; no answer
            }
        }

        // Whether the box was sent (NPC_OPTION @box) on this connection: the client has no box
        // slots before.
        boolean boxOpen;
        int talkTurn;

        static int i(List<Object> f, int index) {
            return (Integer) f.get(index);
        }

        // NPC menus and the item and panel requests, against the selected character's state.
        void handleItem(byte type, List<Object> f) throws IOException {
            Hero c = character;
            switch (type) {
            case 18:
                npcOption(i(f, 0), i(f, 1), f.size() > 2 ? i(f, 2) : -1);
                break;
            case 23:
                itemInfo(i(f, 0), i(f, 1));
                break;
            case 24:
                useItem(i(f, 0));
                break;
            case 25:
            case 26: {
                boolean toBox = type == 25;
                Item[] from = toBox ? c.bag : c.box, to = toBox ? c.box : c.bag;
                int index = i(f, 0);
                int free = firstFree(to, -1);
                if (!boxOpen) {
                    notice("Hãy mở rương đồ trước.");
                } else if (slot(from, index) == null) {
                    notice("Không có vật phẩm ở ô " + index + ".");
                } else if (free < 0) {
                    notice(toBox ? "Rương đồ đã đầy." : "Hành trang đã đầy.");
                } else {
                    to[free] = from[index];
                    from[index] = null;
                    send(toBox ? (byte) 12 : (byte) 13, new byte[] {(byte) index, (byte) free});
                }
                break;
            }
            case 27:
                compact(c.bag);
                send((byte) -30, 18, new byte[0]);
                break;
            case 28:
                compact(c.box);
                send((byte) -30, 19, new byte[0]);
                break;
            case 29:
            case 30: {
                boolean store = type == 29;
                int amount = i(f, 0);
                if (amount <= 0 || amount > (store ? c.xu : c.xuInBox)) {
                    notice(store ? "Không đủ xu để cất." : "Trong rương không đủ xu.");
                    break;
                }
                c.xu += store ? -amount : amount;
                c.xuInBox += store ? amount : -amount;
                Payload o = new Payload();
                o.writeInt(amount);
                send((byte) -30, store ? 20 : 21, o.bytes());
                break;
            }
            case 31:
                upgrade(i(f, 0), (int[]) f.get(1));
                break;
            case 32:
                split(i(f, 0));
                break;
            case 33:
                refine((int[]) f.get(0));
                break;
            default:
            }
        }

        static Item slot(Item[] items, int index) {
            return index >= 0 && index < items.length ? items[index] : null;
        }

        // The first empty slot other than skip, or -1.
        static int firstFree(Item[] items, int skip) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null && i != skip) {
                    return i;
                }
            }
            return -1;
        }

        // The items to the front, in their order (as the client's sort does).
        static void compact(Item[] items) {
            int next = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    Item item = items[i];
                    items[i] = null;
                    items[next++] = item;
                }
            }
        }

        static int typeOf(Item item) {
            return data.itemTypes.get(item.template);
        }

        static boolean hasOptions(Item item) {
            return typeOf(item) >= 0 && typeOf(item) <= 15;
        }

        // A bag or box slot as -30/0, NM 24 and NM 1 write it (after its template id).
        static void writeSlot(DataOutputStream o, Item item) throws IOException {
            o.writeShort(item.template);
            o.writeBoolean(false); // locked
            if (hasOptions(item)) {
                o.writeByte(item.upgrade);
            }
            o.writeBoolean(false); // expires
            o.writeShort(item.quantity);
        }

        // What the character gets for an item: half its lowest price in a shop, else 5 xu a level
        // of its template; times 1 + its upgrade.
        static int sellPrice(Item item) {
            int price = -1;
            for (List<int[]> shop : data.shops.values()) {
                for (int[] sold : shop) {
                    if (sold[0] == item.template && (price < 0 || sold[1] / 2 < price)) {
                        price = sold[1] / 2;
                    }
                }
            }
            if (price < 0) {
                price = 5 * Math.max(1, data.itemLevels.get(item.template));
            }
            return price * (1 + item.upgrade);
        }

        // 23: NM 35, the details of an item where the client shows it (3 bag, 4 box, 5 equipment,
        // or a shop type). The options: the option group (template type modulo the number of
        // groups) of the data's option lines, each value times 1 + the upgrade.
        void itemInfo(int type, int index) throws IOException {
            Hero c = character;
            Item item = null;
            int price = 0;
            if (type == 3 || type == 4 || type == 5) {
                item = slot(type == 3 ? c.bag : type == 4 ? c.box : c.worn, index);
                price = item == null ? 0 : sellPrice(item);
            } else if (data.shops.containsKey(type) && index >= 0 && index < data.shops.get(type).size()) {
                int[] sold = data.shops.get(type).get(index);
                item = new Item(sold[0], 1, 0, 0);
                price = sold[1];
            }
            if (item == null) {
                notice("Không có vật phẩm này.");
                return;
            }
            Payload o = new Payload();
            o.writeByte(type);
            o.writeByte(index);
            o.writeLong(0); // no expiry
            o.writeInt(price);
            if (hasOptions(item)) {
                o.writeByte(item.grade);
                if (!data.optionGroups.isEmpty()) {
                    int[] group = data.optionGroups.get(typeOf(item) % data.optionGroups.size());
                    for (int k = 0; k < group.length; k += 2) {
                        o.writeByte(group[k]);
                        o.writeShort(group[k + 1] * (1 + item.upgrade));
                    }
                }
            }
            send((byte) 35, o.bytes());
        }

        // 24: equipment (type 0..11) is worn, in place of what was worn in its slot (which goes
        // to the bag slot it came from); a potion (16 HP, 17 MP) restores its heal line's amount
        // (50 without one), up to the max.
        void useItem(int index) throws IOException {
            Hero c = character;
            Item item = slot(c.bag, index);
            if (item == null) {
                notice("Không có vật phẩm ở ô " + index + ".");
                return;
            }
            int type = typeOf(item);
            if (type >= 0 && type <= 11) {
                c.bag[index] = c.worn[type];
                c.worn[type] = item;
                Payload o = new Payload();
                o.writeByte(index);
                o.writeShort(c.hp);
                o.writeShort(c.maxHp);
                o.writeShort(c.mp);
                o.writeShort(c.maxMp);
                o.writeShort(0); // body id
                o.writeShort(0); // leg id
                send((byte) 4, o.bytes());
            } else if (type == 16 || type == 17) {
                int amount = data.heal.containsKey(item.template) ? data.heal.get(item.template) : 50;
                if (--item.quantity <= 0) {
                    c.bag[index] = null;
                }
                send((byte) 11, new byte[] {(byte) index});
                Payload o = new Payload();
                if (type == 16) {
                    c.hp = Math.min(c.maxHp, c.hp + amount);
                    o.writeShort(c.hp);
                } else {
                    c.mp = Math.min(c.maxMp, c.mp + amount);
                    o.writeShort(c.mp);
                }
                send((byte) -30, type == 16 ? 5 : 6, o.bytes());
            } else {
                notice("Không thể sử dụng vật phẩm này.");
            }
        }

        // The bag indexes as distinct stone slots (type 26, other than skip), or null after a
        // notice when one is not.
        Item[] stones(int[] indexes, int skip) {
            Hero c = character;
            Item[] found = new Item[indexes.length];
            for (int k = 0; k < indexes.length; k++) {
                Item stone = slot(c.bag, indexes[k]);
                boolean twice = false;
                for (int j = 0; j < k; j++) {
                    twice |= indexes[j] == indexes[k];
                }
                if (twice) {
                    notice("Ô " + indexes[k] + " được chọn hai lần.");
                    return null;
                }
                if (stone == null || typeOf(stone) != 26 || indexes[k] == skip) {
                    notice("Ô " + indexes[k] + " không phải là đá.");
                    return null;
                }
                found[k] = stone;
            }
            return found;
        }

        // 31: the stones (whole slots, as the client takes them) leave the bag and the item rises
        // one level with the chance upgradeChances[its level] percent (else it stays), for
        // upgradeCosts[its level] xu; the levels stop at the end of upgradeChances.
        void upgrade(int index, int[] stoneIndexes) throws IOException {
            Hero c = character;
            Item item = slot(c.bag, index);
            if (item == null || !hasOptions(item)) {
                notice("Chỉ nâng cấp được trang bị.");
                return;
            }
            if (stoneIndexes.length == 0) {
                notice("Cần ít nhất một viên đá để nâng cấp.");
                return;
            }
            if (stones(stoneIndexes, index) == null) {
                return;
            }
            int chances = data.costTable("upgradeChances").size();
            if (item.upgrade >= chances) {
                notice("Trang bị đã đạt cấp tối đa.");
                return;
            }
            int cost = data.cost("upgradeCosts", item.upgrade);
            if (c.xu < cost) {
                notice("Cần " + cost + " xu để nâng cấp.");
                return;
            }
            c.xu -= cost;
            for (int k : stoneIndexes) {
                c.bag[k] = null;
            }
            boolean success = random.nextInt(100) < data.cost("upgradeChances", item.upgrade);
            if (success) {
                item.upgrade++;
            }
            Payload o = new Payload();
            o.writeByte(success ? 1 : 0);
            o.writeInt(c.luong);
            o.writeInt(c.xu);
            o.writeInt(c.yen);
            o.writeByte(item.upgrade);
            send((byte) 14, o.bytes());
        }

        // The first item template of type 26 with an id above after, or -1.
        static int stoneAfter(int after) {
            for (int t = after + 1; t < data.itemTypes.size(); t++) {
                if (data.itemTypes.get(t) == 26) {
                    return t;
                }
            }
            return -1;
        }

        // 32: an upgraded item goes back to +0 and gives one stone of the first stone template
        // per level, each in a free bag slot.
        void split(int index) throws IOException {
            Hero c = character;
            Item item = slot(c.bag, index);
            int stone = stoneAfter(-1);
            if (item == null || !hasOptions(item) || item.upgrade <= 0) {
                notice("Chỉ tách được trang bị đã nâng cấp.");
                return;
            }
            int free = 0;
            for (Item slot : c.bag) {
                free += slot == null ? 1 : 0;
            }
            if (stone < 0 || free < item.upgrade) {
                notice("Hành trang cần " + item.upgrade + " ô trống.");
                return;
            }
            Payload o = new Payload();
            o.writeByte(item.upgrade);
            for (int k = 0; k < item.upgrade; k++) {
                int at = firstFree(c.bag, -1);
                c.bag[at] = new Item(stone, 1, 0, 0);
                o.writeByte(at);
                o.writeShort(stone);
            }
            item.upgrade = 0;
            send((byte) 15, o.bytes());
        }

        // 33: at least 2 stones (counting quantities; whole slots go) make one stone of the next
        // stone template after the highest one given.
        void refine(int[] indexes) throws IOException {
            Hero c = character;
            Item[] given = stones(indexes, -1);
            if (given == null) {
                return;
            }
            int count = 0, highest = -1;
            for (Item stone : given) {
                count += stone.quantity;
                highest = Math.max(highest, stone.template);
            }
            int next = stoneAfter(highest);
            if (count < 2) {
                notice("Cần ít nhất 2 viên đá.");
                return;
            }
            if (next < 0) {
                notice("Không có loại đá cao hơn.");
                return;
            }
            for (int k : indexes) {
                c.bag[k] = null;
            }
            int at = firstFree(c.bag, -1);
            Item made = new Item(next, 1, 0, 0);
            c.bag[at] = made;
            Payload o = new Payload();
            o.writeByte(at);
            writeSlot(o, made);
            send((byte) 1, o.bytes());
        }

        // 18: what the NPC's menu entry, or its sub-option sub (-1: none sent), opens (its marker
        // in the data), or a line of its talk.
        void npcOption(int npc, int option, int sub) throws IOException {
            Hero c = character;
            if (npc < 0 || npc >= data.npcActions.size() || option < 0 || option >= data.npcActions.get(npc).size()
                    || sub < -1 || sub + 1 >= data.npcActions.get(npc).get(option).size()) {
                notice("Không có lựa chọn này.");
                return;
            }
            String action = data.npcActions.get(npc).get(option).get(sub + 1);
            Payload o = new Payload();
            if (action == null) {
                List<String> talk = data.npcTalk.get(npc);
                o.writeShort(npc);
                o.writeUTF(talk.isEmpty() ? data.npcNames.get(npc) + " chào bạn." : talk.get(talkTurn++ % talk.size()));
                send((byte) 31, o.bytes());
            } else if (action.startsWith("shop")) {
                int shopType = Integer.parseInt(action.substring(4));
                List<int[]> shop = data.shops.get(shopType);
                o.writeByte(shopType);
                o.writeByte(shop.size());
                for (int k = 0; k < shop.size(); k++) {
                    o.writeByte(k);
                    o.writeShort(shop.get(k)[0]);
                }
                send((byte) 26, o.bytes());
                send((byte) 23, new byte[] {(byte) shopType});
            } else if (action.equals("box")) {
                o.writeInt(c.xuInBox);
                o.writeByte(c.box.length);
                for (Item item : c.box) {
                    if (item == null) {
                        o.writeShort(-1);
                    } else {
                        writeSlot(o, item);
                    }
                }
                boxOpen = true;
                send((byte) 24, o.bytes());
                send((byte) 23, new byte[] {4});
            } else if (action.equals("upgrade") || action.equals("split") || action.equals("stones")) {
                send((byte) 23, new byte[] {(byte) (action.equals("upgrade") ? 10 : action.equals("split") ? 11 : 12)});
            } else if (action.equals("return")) {
                // the quest given back: the client drops its quest items (types 23 to 25) too
                for (int k = 0; k < c.bag.length; k++) {
                    int type = c.bag[k] == null ? 0 : data.itemTypes.get(c.bag[k].template);
                    if (type >= 23 && type <= 25) {
                        c.bag[k] = null;
                    }
                }
                send((byte) 42, new byte[0]);
            } else {
                GameData.Quest q = data.quest(action);
                o.writeShort(q.id);
                o.writeByte(0); // the current step
                o.writeUTF(q.name);
                o.writeUTF(q.description);
                o.writeByte(q.steps.size());
                for (String step : q.steps) {
                    o.writeUTF(step);
                }
                o.writeShort(0); // the progress
                for (int count : q.counts) {
                    o.writeShort(count);
                }
                send((byte) 40, o.bytes());
            }
        }

        // The login form sends the name and password lower-cased, the register form and its
        // agreement as typed: accounts are matched without case.
        void register(String name, String password) {
            name = name.trim();
            synchronized (accounts) {
                if (name.length() == 0) {
                    notice("Tên tài khoản không được để trống.");
                } else if (accounts.containsKey(name.toLowerCase())) {
                    notice("Tài khoản " + name + " đã có người dùng.");
                } else {
                    Account account = new Account();
                    account.name = name;
                    account.password = password.toLowerCase();
                    accounts.put(name.toLowerCase(), account);
                    notice("Đã tạo tài khoản " + name + ". Mời đăng nhập.");
                }
            }
        }

        void login(String name, String password) throws IOException {
            synchronized (accounts) {
                Account found = accounts.get(name.trim().toLowerCase());
                if (found == null) {
                    notice("Tài khoản " + name + " không tồn tại.");
                } else if (!found.password.equals(password.toLowerCase())) {
                    notice("Sai mật khẩu.");
                } else {
                    account = found;
                    character = null;
                    sendCharacters();
                }
            }
        }

        void create(String name, byte gender) throws IOException {
            synchronized (accounts) {
                if (account == null) {
                    notice("Chưa đăng nhập.");
                    return;
                }
                if (name.length() == 0) {
                    notice("Tên nhân vật không được để trống.");
                    return;
                }
                if (account.characters.size() >= 3) {
                    notice("Đã đủ 3 nhân vật.");
                    return;
                }
                for (Account a : accounts.values()) {
                    for (Hero c : a.characters) {
                        if (c.name.equalsIgnoreCase(name)) {
                            notice("Tên nhân vật " + name + " đã có người dùng.");
                            return;
                        }
                    }
                }
                Hero c = new Hero();
                c.id = nextCharacterId++;
                c.name = name;
                c.gender = gender;
                account.characters.add(c);
                sendCharacters();
            }
        }

        void select(String name) {
            synchronized (accounts) {
                character = null;
                if (account != null) {
                    for (Hero c : account.characters) {
                        if (c.name.equals(name)) {
                            character = c;
                        }
                    }
                }
            }
            if (character == null) {
                notice("Không có nhân vật " + name + ".");
                return;
            }
            send((byte) -28, 4, data.versions);
        }

        // -28/1: up to three characters of the account.
        void sendCharacters() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            o.writeByte(account.characters.size());
            for (Hero c : account.characters) {
                o.writeByte(c.gender);
                o.writeUTF(c.name);
                o.writeUTF(""); // clan
                o.writeByte(c.classId);
                o.writeByte(c.level);
                o.writeShort(-1); // head, body, leg: the default parts
                o.writeShort(-1);
                o.writeShort(-1);
            }
            send((byte) -28, 1, bytes.toByteArray());
        }

        // -30/0 after the sub-command: the selected character's info, bag and equipment.
        byte[] playerInfo() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            o.writeInt(character.id);
            o.writeByte(0); // quest index
            o.writeByte(character.gender);
            o.writeShort(0); // avatar
            o.writeByte(0); // nation
            o.writeUTF(character.name);
            o.writeByte(0); // pk type
            o.writeByte(0); // flag
            o.writeShort(character.maxHp);
            o.writeShort(character.hp);
            o.writeShort(character.maxMp);
            o.writeShort(character.mp);
            o.writeLong(0); // exp
            o.writeLong(0); // lost exp
            o.writeShort(0); // body id
            o.writeShort(0); // leg id
            o.writeByte(character.classId);
            o.writeShort(0); // potential points
            for (int i = 0; i < 4; i++) {
                o.writeShort(5); // base points
            }
            o.writeShort(1); // skill points
            o.writeByte(data.learned.size());
            for (int id : data.learned) {
                o.writeShort(id);
            }
            o.writeInt(character.xu);
            o.writeInt(character.yen);
            o.writeInt(character.luong);
            o.writeByte(character.bag.length);
            for (Item item : character.bag) {
                if (item == null) {
                    o.writeShort(-1);
                } else {
                    writeSlot(o, item);
                }
            }
            for (Item item : character.worn) { // the client reads worn items to the end
                if (item != null) {
                    o.writeShort(item.template);
                    o.writeByte(item.upgrade);
                    o.writeByte(item.grade);
                }
            }
            return bytes.toByteArray();
        }
    }
}
