import java.io.IOException;

/**
 * Every message the client sends. The message types are kept here only.
 */
public final class GameService {
    private static final byte LOGIN = 1;
    private static final byte REGISTER = 2;
    private static final byte SELECT_CHARACTER = 3;
    private static final byte CREATE_CHARACTER = 4;
    private static final byte REQUEST_DATA = 5;
    private static final byte REQUEST_MAP = 6;
    private static final byte REQUEST_SKILL = 7;
    private static final byte REQUEST_ITEM = 8;
    private static final byte CLIENT_OK = 9;
    // 10, the map tiles, is written by NetworkManager with the map id.
    private static final byte JOIN_MAP = 11;
    private static final byte SELECT_SKILL = 12;

    private static GameService instance;
    public Session session = Session.getInstance();

    public static GameService getInstance() {
        if (instance == null) {
            instance = new GameService();
        }
        return instance;
    }

    public static PacketStream createMessage(byte type) {
        return new PacketStream(type);
    }

    private void send(PacketStream message) {
        session.sendMessage(message);
        message.close();
    }

    private void sendStrings(byte type, String[] values) {
        PacketStream message = createMessage(type);
        try {
            for (int i = 0; i < values.length; i++) {
                message.out().writeUTF(values[i]);
            }
        } catch (IOException e) {
        }
        send(message);
    }

    private void sendInts(byte type, int[] values) {
        PacketStream message = createMessage(type);
        try {
            for (int i = 0; i < values.length; i++) {
                message.out().writeInt(values[i]);
            }
        } catch (IOException e) {
        }
        send(message);
    }

    public final void login(String name, String password, String version) {
        sendStrings(LOGIN, new String[] {name, password, version});
    }

    public final void register(String name, String password, String version) {
        sendStrings(REGISTER, new String[] {name, password, version});
    }

    public final void selectCharacter(String name) {
        sendStrings(SELECT_CHARACTER, new String[] {name});
    }

    public final void createCharacter(String name, byte gender) {
        PacketStream message = createMessage(CREATE_CHARACTER);
        try {
            message.out().writeUTF(name);
            message.out().writeByte(gender);
        } catch (IOException e) {
        }
        send(message);
    }

    public final void selectSkill(int skillTemplateId) {
        sendInts(SELECT_SKILL, new int[] {skillTemplateId});
    }

    public final void requestData() {
        send(createMessage(REQUEST_DATA));
    }

    public final void requestMap() {
        send(createMessage(REQUEST_MAP));
    }

    public final void requestSkill() {
        send(createMessage(REQUEST_SKILL));
    }

    public final void requestItem() {
        send(createMessage(REQUEST_ITEM));
    }

    public final void sendClientOk() {
        send(createMessage(CLIENT_OK));
    }

    public final void requestJoinMap() {
        send(createMessage(JOIN_MAP));
    }
}
