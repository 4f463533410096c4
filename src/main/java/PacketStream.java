/*
 * Holds one packet with its type byte, in either a writing form or a reading form. The type-only
 * constructor makes an in-memory output stream, written through out(), whose bytes toBytes()
 * returns. The data constructor wraps a received byte array that is read through in(). The
 * accessor for the other form returns null, and toBytes() works only in the writing form. close()
 * closes whichever streams exist and swallows IOException.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketStream {
    public byte type;
    private ByteArrayOutputStream outBuffer = null;
    private DataOutputStream outStream = null;
    private ByteArrayInputStream inBuffer = null;
    private DataInputStream inStream = null;

    /**
     * Leaves the type at 0 and both streams null, so in() and out() return null.
     */
    public PacketStream() {
    }

    public PacketStream(byte type) {
        this.type = type;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }

    public PacketStream(byte type, byte[] data) {
        this.type = type;
        this.inBuffer = new ByteArrayInputStream(data);
        this.inStream = new DataInputStream(this.inBuffer);
    }

    public final byte[] toBytes() {
        return this.outBuffer.toByteArray();
    }

    public final DataInputStream in() {
        return this.inStream;
    }

    public final DataOutputStream out() {
        return this.outStream;
    }

    public final void close() {
        try {
            if (this.inStream != null) {
                this.inStream.close();
            }
            if (this.outStream == null) {
                return;
            }
            this.outStream.close();
            return;
        } catch (IOException ex) {
            return;
        }
    }
}
