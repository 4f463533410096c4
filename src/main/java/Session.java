/*
 * Keeps one shared connection to the game server and moves framed messages both ways. connect
 * starts a SessionConnector thread, which calls open, plus a watchdog. open dials outside the
 * lock, then under it installs the streams, sets the flags and sends the queued messages; it then
 * starts run as the reader thread. sendMessage writes at once when connected and otherwise queues.
 * The flags, connection and pending are guarded by the instance lock, while each reader keeps its
 * own stream.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket session with the game server. A message is its type byte, its payload length as an
 * int, then the payload, both ways. Messages sent before the connection is open wait and go out
 * once it is; closing drops them. A reader thread hands each message to NetworkManager.
 */
public final class Session implements Runnable {
    public static final int DEFAULT_PORT = 14444;
    private static Session instance;
    public static boolean timedOut;
    public boolean isConnected;
    public boolean isConnecting;
    /**
     * Incoming messages go to NetworkManager.getInstance() directly; this field is only used to
     * report a lost connection.
     */
    public NetworkManager listener = NetworkManager.getInstance();
    private StreamConnection connection;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Messages queued while not connected, sent in order when open succeeds.
     */
    private Vector pending = new Vector();

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Returns the raw connection, which is null before open and after close.
     */
    public static Object getConnection(Session session) {
        return session.connection;
    }

    // "socket://host:port", from the MIDlet's properties Server-Host and Server-Port, else the
    // system properties server.host and server.port, else this machine and the default port.
    public static String address() {
        return "socket://" + setting("Server-Host", "server.host", "127.0.0.1") + ":" + setting("Server-Port", "server.port", "" + DEFAULT_PORT);
    }

    private static String setting(String property, String systemProperty, String otherwise) {
        // When GameMidlet.instance is null the lookup goes straight to the system property.
        String value = GameMidlet.instance == null ? null : GameMidlet.instance.getAppProperty(property);
        if (value == null) {
            value = System.getProperty(systemProperty);
        }
        return value == null ? otherwise : value;
    }

    // Starts opening the connection unless it is open or opening; a watchdog ends a pending try.
    public final synchronized void connect() {
        // A second call while opening or open does nothing, so only one connector thread is ever
        // started at a time.
        if (isConnected || isConnecting) {
            return;
        }
        isConnecting = true;
        timedOut = false;
        SessionConnector connector = new SessionConnector(this);
        new Thread(connector).start();
        new Thread(new ConnectionWatchdog(connector)).start();
    }

    // Called by SessionConnector; blocks until the connection is open or fails.
    final void open() throws IOException {
        // Dialled outside the lock, so sendMessage and close are not blocked while the open is
        // still pending.
        StreamConnection opened = (StreamConnection) Connector.open(address());
        synchronized (this) {
            // If close ran during the dial, the late connection is closed at once and no reader
            // starts.
            if (!isConnecting) {
                opened.close();
                return;
            }
            connection = opened;
            in = connection.openDataInputStream();
            out = connection.openDataOutputStream();
            isConnected = true;
            isConnecting = false;
            // The queue is sent under the same lock sendMessage takes, so a new message cannot
            // overtake the queued ones.
            for (int i = 0; i < pending.size(); i++) {
                write((PacketStream) pending.elementAt(i));
            }
            pending.removeAllElements();
        }
        // The reader starts only after the lock is released, once the streams are in place.
        new Thread(this).start();
    }

    public final synchronized void sendMessage(PacketStream message) {
        if (isConnected) {
            write(message);
        } else {
            pending.addElement(message);
        }
    }

    private void write(PacketStream message) {
        try {
            byte[] data = message.toBytes();
            // DataOutputStream frames it as 1 type byte, a 4-byte big-endian length, then the
            // payload: a 3-byte payload takes 8 bytes.
            out.writeByte(message.type);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            // A failed write closes the session; write runs under the instance lock already, and
            // close takes the same lock again.
            close();
        }
    }

    // The reader of one connection: each message read is handled under the frame loop's lock.
    // It ends with its connection; a later connection has a reader of its own.
    public final void run() {
        // Kept locally: after a reconnect this.in differs, and this older reader stops.
        DataInputStream in = this.in;
        try {
            while (isConnected && in == this.in) {
                byte type = in.readByte();
                // The length comes from the stream; a negative value throws and ends the reader
                // through the catch below.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                // Handled under GameLoop.lock, so handlers never run during a frame.
                synchronized (GameLoop.lock) {
                    NetworkManager.getInstance().handleMessage(new PacketStream(type, data));
                }
            }
        } catch (Exception e) {
            // A disconnect is reported only for the current, still-open connection, so after
            // close() or a newer connection nothing is reported.
            if (isConnected && in == this.in) {
                close();
                synchronized (GameLoop.lock) {
                    listener.onDisconnected();
                }
            }
        }
    }

    public final synchronized void close() {
        isConnected = false;
        isConnecting = false;
        // Queued messages are dropped, not kept for the next connection.
        pending.removeAllElements();
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
        // Only the connection reference is cleared; in and out keep their old streams until the
        // next open replaces them.
        connection = null;
    }
}
