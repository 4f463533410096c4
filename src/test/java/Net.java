/*
 * The fields are written into a single byte array and wrapped with the message type in a
 * PacketStream. handle passes the result to NetworkManager.handleMessage under GameLoop.lock, so
 * the client reacts exactly as it would between frames to a message from the server. b and s exist
 * so that callers can pass literal numbers that are written one or two bytes wide instead of four.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Builds server messages as the stand-in sends them and hands them to NetworkManager; fields are
 * written by their Java type (Byte, Short, Integer, Long, Boolean, String).
 */
final class Net {
    static PacketStream msg(int type, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Byte) {
                out.writeByte((Byte) field);
            } else if (field instanceof Short) {
                out.writeShort((Short) field);
            } else if (field instanceof Integer) {
                out.writeInt((Integer) field);
            } else if (field instanceof Long) {
                out.writeLong((Long) field);
            } else if (field instanceof Boolean) {
                out.writeBoolean((Boolean) field);
            } else {
                // Any field that matches none of the types above is cast to String and written
                // with writeUTF as a two-byte length followed by the text. Other types fail the
                // cast.
                out.writeUTF((String) field);
            }
        }
        // The type is narrowed to a byte, so values outside -128 to 127 wrap: 200 becomes -56.
        return new PacketStream((byte) type, bytes.toByteArray());
    }

    static void handle(int type, Object... fields) throws Exception {
        synchronized (GameLoop.lock) {
            NetworkManager.getInstance().handleMessage(msg(type, fields));
        }
    }

    static byte b(int value) {
        return (byte) value;
    }

    static short s(int value) {
        return (short) value;
    }
}
