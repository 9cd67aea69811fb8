/*
 * Holds one key/value string pair and stores it as two writeUTF strings, key then value; the
 * byte-array constructor reads them back in that same order. An IOException is only printed. The
 * reading constructor then leaves any field it did not reach as null, and toBytes returns null.
 */
package jaldenia.j2mesafemod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BackupRecord {

    int tag;
    String key;
    String value;

    private BackupRecord(final int tag) {
        this.tag = tag;
    }

    public BackupRecord(final int tag, final byte[] data) {
        this(tag);

        try {
            final ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            final DataInputStream dataIn = new DataInputStream(byteIn);

            key = dataIn.readUTF();
            value = dataIn.readUTF();
            dataIn.close();

        } catch (IOException e) { e.printStackTrace(); }
    }

    public BackupRecord(final String key, final String value) {
        // Records built from strings always get tag 0; only the byte-array constructor takes a
        // caller's tag.
        this(0);

        this.key = key;
        this.value = value;
    }

    public final byte[] toBytes() {
        byte[] data = null;

        try {
            final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            final DataOutputStream dataOut = new DataOutputStream(byteOut);

            dataOut.writeUTF(key);
            dataOut.writeUTF(value);
            dataOut.close();

            data = byteOut.toByteArray();

        } catch (IOException e) { e.printStackTrace(); }

        return data;
    }

}
