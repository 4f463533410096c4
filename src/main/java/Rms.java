/*
 * Keeps one byte array per name in a record store of that name. save opens the store, creating it
 * if needed, then adds a record if the store is empty or overwrites record 1; any failure is
 * printed and dropped. load opens without creating and reads record 1, so a missing store throws
 * to the caller.
 */
import javax.microedition.rms.RecordStore;

/**
 * Named byte records on MIDP's RecordStore: one store per name, holding one record.
 */
public final class Rms {
    public static void save(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Throws when nothing was saved under the name.
    public static byte[] load(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }
}
