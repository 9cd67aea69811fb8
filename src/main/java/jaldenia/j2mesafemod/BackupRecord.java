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
            final ByteArrayInputStream byteOut = new ByteArrayInputStream(data);
            final DataInputStream dataOut = new DataInputStream(byteOut);

            key = dataOut.readUTF();
            value = dataOut.readUTF();
            dataOut.close();

        } catch (IOException e) { e.printStackTrace(); }
    }

    public BackupRecord(final String key, final String value) {
        this(0);

        this.key = key;
        this.value = value;
    }

    public final byte[] toBytes() {
        byte[] data = null;

        try {
            final ByteArrayOutputStream byteIn = new ByteArrayOutputStream();
            final DataOutputStream dataIn = new DataOutputStream(byteIn);

            dataIn.writeUTF(key);
            dataIn.writeUTF(value);
            dataIn.close();

            data = byteIn.toByteArray();

        } catch (IOException e) { e.printStackTrace(); }

        return data;
    }

}
