package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's settings, scores and saved run, kept as one record of the device's record store. The
 * record is a list of values; open(true) starts a new list that close() writes, open(false) reads
 * the stored list back value by value. Each read takes the next value and converts it to the type
 * asked for, giving 0, "" or false where it cannot.
 */
public final class SaveStore {
    private final String name;
    private Vector values = new Vector();
    private int position;

    public SaveStore(String name) {
        this.name = name;
    }

    /** For writing, starts an empty record; for reading, loads the stored one. False when there is none. */
    public boolean open(boolean write) {
        this.values.removeAllElements();
        this.position = 0;
        if (write) {
            return true;
        }

        RecordStore store = null;
        try {
            // With create false, a missing store throws and open returns false.
            store = RecordStore.openRecordStore(this.name, false);
            // Record 1 holds a count, then that many UTF strings: the layout close() writes.
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            int count = input.readInt();
            for (int i = 0; i < count; ++i) {
                this.values.addElement(input.readUTF());
            }
            return true;
        } catch (Exception e) {
            // A failure part way through leaves the values read so far in the list.
            return false;
        } finally {
            closeStore(store);
        }
    }

    /** Writes the values written since open(true) as the stored record. */
    public void close() {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            // Every value is text; numbers and booleans became strings when written.
            output.writeInt(this.values.size());
            for (int i = 0; i < this.values.size(); ++i) {
                // writeUTF rejects a string over 65535 encoded bytes; that IOException is printed
                // and nothing is stored.
                output.writeUTF((String) this.values.elementAt(i));
            }
            byte[] record = bytes.toByteArray();
            store = RecordStore.openRecordStore(this.name, true);
            // The first record added to a store gets id 1, which setRecord below and open() rely
            // on.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } catch (IOException e) {
            // Errors are only printed; the caller gets no sign that the save failed.
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    /** The language, the record's first value. */
    public String getLanguage() {
        // Resets the position, so the next read returns the second value.
        this.position = 0;
        return this.readString();
    }

    /** True when the opened record holds no values. */
    public boolean isEmpty() {
        return this.values.size() == 0;
    }

    public void writeString(String value) {
        this.values.addElement(value);
    }

    public void writeInt(int value) {
        this.values.addElement(String.valueOf(value));
    }

    public void writeLong(long value) {
        this.values.addElement(String.valueOf(value));
    }

    public void writeBoolean(boolean value) {
        this.values.addElement(value ? "1" : "0");
    }

    public String readString() {
        // Past the end this gives "" and leaves the position as it is.
        if (this.position >= this.values.size()) {
            return "";
        }
        return (String) this.values.elementAt(this.position++);
    }

    public void skip() {
        // May move past the end; later reads then give "".
        ++this.position;
    }

    public int readInt() {
        // Goes through double, so "3.9" reads as 3 and non-numeric text as 0.
        return (int) this.readDouble();
    }

    public long readLong() {
        String value = this.readString();
        try {
            // Parsed directly, as a double rounds above 2^53: 9007199254740993 would come back as
            // ...992.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double readDouble() {
        String value = this.readString();
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0D;
        }
    }
}
