/*
 * Builds every message the client sends as a PacketStream tagged with a one-byte type code, writes
 * its fields in a fixed order and hands it to the shared Session. The public methods only pick a
 * code and the field values. sendStrings and sendInts write a list of UTF strings or ints, answer
 * writes a flag followed by a name or an id, and send transmits the stream and then closes it. The
 * order of the writes is the whole layout of a message, since no field names or counts are
 * written. One instance is shared through getInstance.
 */
import java.io.IOException;

/**
 * Every message the client sends. The message types are kept here only.
 */
public final class GameService {
    /**
     * Type codes, one per kind of message; each becomes the first byte through createMessage, so
     * two kinds given the same code could not be told apart by that byte.
     */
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
    private static final byte PARTY_ANSWER = 13;
    private static final byte TRADE_ANSWER = 14;
    private static final byte DUEL_ANSWER = 15;
    private static final byte CLAN_ANSWER = 16;
    private static final byte BOSS_ANSWER = 17;
    private static final byte NPC_OPTION = 18;
    private static final byte MENU_OPTION = 19;
    private static final byte NOTICE_OK = 20;
    private static final byte AGREE = 21;
    private static final byte TOP_UP = 22;
    private static final byte ITEM_INFO = 23;
    private static final byte USE_ITEM = 24;
    private static final byte ITEM_TO_BOX = 25;
    private static final byte ITEM_TO_BAG = 26;
    private static final byte SORT_BAG = 27;
    private static final byte SORT_BOX = 28;
    private static final byte STORE_XU = 29;
    private static final byte WITHDRAW_XU = 30;
    private static final byte UPGRADE = 31;
    private static final byte SPLIT = 32;
    private static final byte REFINE_STONES = 33;
    private static final byte TRADE_ITEM = 34;
    private static final byte TRADE_LOCK = 35;
    private static final byte TRADE_DONE = 36;

    private static GameService instance;
    /**
     * Taken once when the instance is built, so every message goes through the Session that
     * existed at that moment.
     */
    public Session session = Session.getInstance();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameService getInstance() {
        if (instance == null) {
            instance = new GameService();
        }
        return instance;
    }

    /**
     * Each call returns a fresh stream for one message, public so other code can build messages of
     * its own type.
     */
    public static PacketStream createMessage(byte type) {
        return new PacketStream(type);
    }

    private void send(PacketStream message) {
        // The stream is closed only after sendMessage returns, so callers must not write to a
        // message once it has been passed to send.
        session.sendMessage(message);
        message.close();
    }

    private void sendStrings(byte type, String[] values) {
        PacketStream message = createMessage(type);
        // An IOException stops the loop at the failing value, and the message is still sent with
        // the values written before it.
        try {
            for (int i = 0; i < values.length; i++) {
                // Strings go out in array order, each in writeUTF's length-prefixed form.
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
                // Each int takes four bytes; no count is written before them, so the number of
                // values is fixed by the method that calls this.
                message.out().writeInt(values[i]);
            }
        } catch (IOException e) {
        }
        send(message);
    }

    public final void login(String name, String password, String version) {
        // Three strings in this order: name, password, version; register uses the same layout
        // under its own code.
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
            // The name comes first and the gender follows it as a single byte.
            message.out().writeByte(gender);
        } catch (IOException e) {
        }
        send(message);
    }

    public final void selectSkill(int skillTemplateId) {
        sendInts(SELECT_SKILL, new int[] {skillTemplateId});
    }

    public final void requestData() {
        // A message with only its type byte and no body; the other request methods and sortBag,
        // sortBox, noticeOk and tradeDone do the same.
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

    // An answer to an invitation: whether it is taken, and who invited (a name or an id).
    private void answer(byte type, boolean accept, String name, int id) {
        PacketStream message = createMessage(type);
        try {
            // The flag is written first. A non-null name then selects the string branch and the id
            // is ignored; a null name writes the id as an int. For example, answerParty(true, "A")
            // writes true and then "A", and answerTrade(false, 7) writes false and then 7. If a
            // null inviter reaches answerParty or answerClan, the int branch writes 0 in its
            // place.
            message.out().writeBoolean(accept);
            if (name != null) {
                message.out().writeUTF(name);
            } else {
                message.out().writeInt(id);
            }
        } catch (IOException e) {
        }
        send(message);
    }

    public final void answerParty(boolean accept, String inviter) {
        answer(PARTY_ANSWER, accept, inviter, 0);
    }

    public final void answerTrade(boolean accept, int playerId) {
        answer(TRADE_ANSWER, accept, null, playerId);
    }

    public final void answerDuel(boolean accept, int playerId) {
        answer(DUEL_ANSWER, accept, null, playerId);
    }

    public final void answerClan(boolean accept, String inviter) {
        answer(CLAN_ANSWER, accept, inviter, 0);
    }

    public final void answerBoss(boolean accept, int bossId) {
        answer(BOSS_ANSWER, accept, null, bossId);
    }

    // An option of an NPC's menu: the NPC's template and the option's place in the menu.
    public final void npcOption(int npcTemplateId, int option) {
        // Both overloads share NPC_OPTION and differ only in sending two ints or three.
        sendInts(NPC_OPTION, new int[] {npcTemplateId, option});
    }

    // A sub-option of an NPC's menu option: the NPC's template, the option's place and the
    // sub-option's place among the option's sub-options.
    public final void npcOption(int npcTemplateId, int option, int subOption) {
        sendInts(NPC_OPTION, new int[] {npcTemplateId, option, subOption});
    }

    public final void menuOption(short optionId) {
        // The short is widened to a four-byte int with its sign kept, so -1 goes out as the int
        // -1; agree does the same for npcId.
        sendInts(MENU_OPTION, new int[] {optionId});
    }

    public final void noticeOk() {
        send(createMessage(NOTICE_OK));
    }

    public final void agree(short npcId) {
        sendInts(AGREE, new int[] {npcId});
    }

    public final void topUp(String code) {
        // The code goes out as one string, exactly as given.
        sendStrings(TOP_UP, new String[] {code});
    }

    // The details of an item: the panel type it is shown in (3 bag, 4 box, 5 equipment, or the
    // shop type) and its index there.
    public final void itemInfo(int type, int index) {
        sendInts(ITEM_INFO, new int[] {type, index});
    }

    public final void useItem(int index) {
        sendInts(USE_ITEM, new int[] {index});
    }

    public final void itemToBox(int index) {
        sendInts(ITEM_TO_BOX, new int[] {index});
    }

    public final void itemToBag(int index) {
        sendInts(ITEM_TO_BAG, new int[] {index});
    }

    public final void sortBag() {
        send(createMessage(SORT_BAG));
    }

    public final void sortBox() {
        send(createMessage(SORT_BOX));
    }

    public final void storeXu(int amount) {
        sendInts(STORE_XU, new int[] {amount});
    }

    public final void withdrawXu(int amount) {
        sendInts(WITHDRAW_XU, new int[] {amount});
    }

    // The item to upgrade, then the stones, all by their bag index.
    public final void upgrade(int itemIndex, int[] stoneIndexes) {
        // The item index goes in slot 0 and the stones follow in their own order; for example,
        // itemIndex 5 with stones {2, 7} sends 5, 2, 7. An empty array sends only the item, and a
        // null array throws before anything is sent.
        int[] values = new int[stoneIndexes.length + 1];
        values[0] = itemIndex;
        System.arraycopy(stoneIndexes, 0, values, 1, stoneIndexes.length);
        sendInts(UPGRADE, values);
    }

    public final void split(int itemIndex) {
        sendInts(SPLIT, new int[] {itemIndex});
    }

    public final void refineStones(int[] stoneIndexes) {
        // The indexes are sent as given with nothing before them, so an empty array sends a
        // message with no body.
        sendInts(REFINE_STONES, stoneIndexes);
    }

    public final void tradeItem(int index) {
        sendInts(TRADE_ITEM, new int[] {index});
    }

    public final void tradeLock(int xu) {
        // The amount is sent as one int with TRADE_LOCK.
        sendInts(TRADE_LOCK, new int[] {xu});
    }

    public final void tradeDone() {
        send(createMessage(TRADE_DONE));
    }
}
