// A plain stand-in for the game's server, written for running and testing this client. It keeps
// accounts in memory, answers the login, the character list and selection, the game data and the
// start map, prints every message it receives, and sends messages typed on its standard input.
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
    static final String[][] CLIENT_MESSAGES = new String[23][];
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
        CLIENT_MESSAGES[18] = new String[] {"NPC_OPTION", "i", "i"};
        CLIENT_MESSAGES[19] = new String[] {"MENU_OPTION", "i"};
        CLIENT_MESSAGES[20] = new String[] {"NOTICE_OK"};
        CLIENT_MESSAGES[21] = new String[] {"AGREE", "i"};
        CLIENT_MESSAGES[22] = new String[] {"TOP_UP", "u"};
    }

    static final class Hero {
        int id;
        String name;
        byte gender;
        byte classId;
        byte level = 1;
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
                final Client target = client;
                new Thread(new Runnable() {
                    public void run() {
                        runScript(target);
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

    // Splits on spaces; double quotes group a text with spaces (\" and \\ inside quotes).
    static List<String> split(String line) {
        List<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        boolean inToken = false, quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < line.length()) {
                    token.append(line.charAt(++i));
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
                    if (kind == 'u') {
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
                send((byte) -30, 0, playerInfo());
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

        void register(String name, String password) {
            name = name.trim();
            synchronized (accounts) {
                if (name.length() == 0) {
                    notice("Tên tài khoản không được để trống.");
                } else if (accounts.containsKey(name)) {
                    notice("Tài khoản " + name + " đã có người dùng.");
                } else {
                    Account account = new Account();
                    account.name = name;
                    account.password = password;
                    accounts.put(name, account);
                    notice("Đã tạo tài khoản " + name + ". Mời đăng nhập.");
                }
            }
        }

        void login(String name, String password) throws IOException {
            synchronized (accounts) {
                Account found = accounts.get(name.trim());
                if (found == null) {
                    notice("Tài khoản " + name + " không tồn tại.");
                } else if (!found.password.equals(password)) {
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
            o.writeShort(data.hp); // max hp, hp, max mp, mp
            o.writeShort(data.hp);
            o.writeShort(data.mp);
            o.writeShort(data.mp);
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
            o.writeInt(data.xu);
            o.writeInt(data.yen);
            o.writeInt(data.luong);
            o.writeByte(data.bagSize);
            for (int slot = 0; slot < data.bagSize; slot++) {
                if (slot >= data.bag.size()) {
                    o.writeShort(-1);
                    continue;
                }
                int[] item = data.bag.get(slot);
                o.writeShort(item[0]);
                o.writeBoolean(false); // locked
                int itemType = data.itemTypes.get(item[0]);
                if (itemType >= 0 && itemType <= 15) {
                    o.writeByte(item[2]); // upgrade
                }
                o.writeBoolean(false); // expires
                o.writeShort(item[1]);
            }
            for (int[] item : data.worn) {
                o.writeShort(item[0]);
                o.writeByte(item[1]);
                o.writeByte(item[2]);
            }
            return bytes.toByteArray();
        }
    }
}
