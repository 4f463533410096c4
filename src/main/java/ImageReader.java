/*
 * Reads one length-prefixed byte block from a packet: an int count, then exactly that many bytes
 * through readFully.
 */
import java.io.IOException;

/**
 * Reads an image sent in a message: its length as an int, then its bytes (a PNG file).
 */
public final class ImageReader {
    public static byte[] read(PacketStream packet) throws IOException {
        byte[] data = new byte[packet.in().readInt()];
        packet.in().readFully(data);
        return data;
    }
}
