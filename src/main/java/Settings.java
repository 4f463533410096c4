/*
 * Keeps each setting as its own RMS record. put encodes the value with DataOutputStream (writeInt
 * or writeUTF) and saves the bytes, and the getters decode them with the matching read. Any
 * failure while loading or reading yields 0 or the empty string, so a name that was never saved
 * reads as that default.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The player's settings, each saved in RMS under its own name: an int or a string.
 */
public final class Settings {
    public static int getInt(String name) {
        try {
            // Read a name only with the type it was put with, because the record carries no type
            // mark.
            return new DataInputStream(new ByteArrayInputStream(Rms.load(name))).readInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(String name) {
        try {
            return new DataInputStream(new ByteArrayInputStream(Rms.load(name))).readUTF();
        } catch (Exception e) {
            return "";
        }
    }

    public static void put(String name, int value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeInt(value);
        } catch (Exception e) {
        }
        Rms.save(name, bytes.toByteArray());
    }

    public static void put(String name, String value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeUTF(value);
        } catch (Exception e) {
        }
        Rms.save(name, bytes.toByteArray());
    }
}
