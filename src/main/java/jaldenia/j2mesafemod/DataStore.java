/*
 * Keeps an in-memory Vector of BackupRecord entries in step with the record store "j2mesafe.data".
 * Each entry is stored as one record holding cipher.encrypt(entry.toBytes()), and its record ID is
 * kept in entry.tag. Each write opens the store, adds or replaces a single record and closes it
 * again, while loadEntries rebuilds the list by decrypting every record. Backups go to a file as a
 * length-prefixed stream, and importing one replaces both the store and the list. The cipher must
 * already hold its key before any load, write, export or import, since every record passes through
 * it.
 */
package jaldenia.j2mesafemod;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

public final class DataStore
{
	/**
	 * Every record going into or out of the store or a backup file passes through this cipher.
	 */
	private PasswordCipher cipher;
	
	/**
	 * Live list handed to callers through getRecords; the methods here change it in place.
	 */
	private Vector elements;
	
	public DataStore(final PasswordCipher pc)
	{
		this.elements = new Vector();
		this.cipher = pc;
	}
	
	/**
	 * Deletes the whole store rather than its records one by one. A missing store is not an error,
	 * and the list is emptied even when deletion fails.
	 */
	public final void clearStore() {
	    try {
	      RecordStore.deleteRecordStore("j2mesafe.data");
	    } 
	    catch (RecordStoreNotFoundException e) {
	    } 
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    this.elements.removeAllElements();
	}
	  
	/**
	 * writeEntry adds a new record when entry.tag is 0 and stores the returned ID in it, so the
	 * returned entry can later be saved or deleted by that ID.
	 */
	public final BackupRecord createEntry(String key, String value) {
	    BackupRecord entry = new BackupRecord(key, value);
	    this.elements.addElement(entry);
	    writeEntry(entry);
	    return entry;
	}
	  
	public final void deleteEntry(BackupRecord entry) {
	    RecordStore store = null;
	    try {
	      store = RecordStore.openRecordStore("j2mesafe.data", true);
	      // The entry leaves the list only after its record is deleted, so a failed deletion
	      // leaves it in the list.
	      store.deleteRecord(entry.tag);
	      this.elements.removeElement(entry);
	    } 
	    catch (RecordStoreException e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        if (store != null) {
	          store.closeRecordStore();
	        }
	      } catch (RecordStoreException e) {
	        e.printStackTrace();
	      }
	    }
	}
	  
	public final void saveEntry(BackupRecord entry) {
	    writeEntry(entry);
	}
	  
	/**
	 * A tag of 0 marks an entry with no record yet; RMS record IDs start at 1, so a stored entry
	 * never has tag 0. Errors are printed, not thrown, and a failed add leaves the tag unchanged.
	 */
	private void writeEntry(BackupRecord entry) {
	    RecordStore store = null;
	    try {
	      store = RecordStore.openRecordStore("j2mesafe.data", true);
	      
	      byte[] data = this.cipher.encrypt(entry.toBytes());
	      if (entry.tag == 0) {
	        entry.tag = store.addRecord(data, 0, data.length);
	      } else {
	        store.setRecord(entry.tag, data, 0, data.length);
	      }
	    } 
	    catch (RecordStoreException e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        if (store != null) {
	          store.closeRecordStore();
	        }
	      } catch (RecordStoreException e) {
	        e.printStackTrace();
	      }
	    }
	}
	  
	public final void loadEntries() {
	    RecordStore store = null;
	    RecordEnumeration enumeration = null;
	    // The list is cleared first, so a failure partway through leaves only the records read so
	    // far.
	    this.elements.removeAllElements();
	    try {
	      store = RecordStore.openRecordStore("j2mesafe.data", true);
	      // With no filter or comparator, the enumeration's order is not defined; sortEntries can
	      // order the list by key afterwards.
	      enumeration = store.enumerateRecords(null, null, false);
	      while (enumeration.hasNextElement()) {
	        int tag = enumeration.nextRecordId();
	        byte[] data = store.getRecord(tag);
	        
	        data = this.cipher.decrypt(data);
	        BackupRecord entry = new BackupRecord(tag, data);
	        this.elements.addElement(entry);
	      }
	    } 
	    catch (RecordStoreException e) {
	      e.printStackTrace();
	    } finally {
	      if (enumeration != null) {
	        enumeration.destroy();
	      }
	      try
	      {
	        if (store != null) {
	          store.closeRecordStore();
	        }
	      } catch (RecordStoreException e) {
	        e.printStackTrace();
	      }
	    }
	}
	  
	/**
	 * Selection sort by key, ascending by String.compareTo, so "Zeta" sorts before "alpha".
	 * Entries with equal keys may swap their relative order.
	 */
	public final void sortEntries() {
	    int n = this.elements.size();
	    for (int i = 0; i < n - 1; i++) {
	      int min = i;
	      for (int j = i + 1; j < n; j++) {
	        BackupRecord one = (BackupRecord)this.elements.elementAt(j);
	        BackupRecord two = (BackupRecord)this.elements.elementAt(min);
	        if (one.key.compareTo(two.key) < 0) {
	          min = j;
	        }
	      }
	      if (i != min) {
	        BackupRecord smallestElement = (BackupRecord)this.elements.elementAt(min);
	        BackupRecord first = (BackupRecord)this.elements.elementAt(i);
	        this.elements.setElementAt(first, min);
	        this.elements.setElementAt(smallestElement, i);
	      }
	    }
	}
	  
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this store.
	 */
	public final Vector getRecords() {
	    return this.elements;
	}
	  
	/**
	 * File layout is an int key length, the key bytes, then for each entry an int length and its
	 * encrypted bytes, ending with -1. importBackup accepts a file only when the key bytes equal
	 * the SHA-1 of its password string, so secretKey is expected to be such a 20-byte digest. An
	 * existing file is deleted and recreated rather than overwritten.
	 */
	public final void exportBackup(final String path, final byte[] secretKey) throws IOException
	{
	    FileConnection connection = (FileConnection)Connector.open(path, Connector.READ_WRITE);
	    try {
	      if (connection.exists()) {
	        connection.delete();
	      }
	      connection.create();
	      DataOutputStream out = connection.openDataOutputStream();
	      try {
	        out.writeInt(secretKey.length);
	        out.write(secretKey);
	        for (int i = 0, len = this.elements.size(); i < len; i++) {
	          BackupRecord rec = (BackupRecord)this.elements.elementAt(i);
	          byte[] data = this.cipher.encrypt(rec.toBytes());
	          out.writeInt(data.length);
	          out.write(data);
	        }
	        out.writeInt(-1);
	      } finally {
	        out.close();
	      }
	    } finally {
	      connection.close();
	    }
	}
	  
	/**
	 * Returns false without touching the store when the stored key bytes differ from the SHA-1 of
	 * secretKey. All records are read and decrypted before the store is deleted, so a short or
	 * malformed file throws before existing data is lost.
	 */
	public final boolean importBackup(String path, String secretKey) throws IOException, RecordStoreException {
	    FileConnection connection = (FileConnection)Connector.open(path, Connector.READ);
	    try {
	      if (!connection.exists()) {
	        throw new IOException();
	      }
	      long fileSize = connection.fileSize();
	      DataInputStream in = connection.openDataInputStream();
	      try {
	        int keyLen = in.readInt();
	        // Bounding the length by the file size keeps a corrupt header from allocating a huge
	        // array.
	        if (keyLen < 0 || keyLen > fileSize) {
	          throw new IOException();
	        }
	        byte[] keyHash = new byte[keyLen];
	        in.readFully(keyHash);
	        Digest md = new SHA1Digest();
	        md.update(secretKey.getBytes(), 0, secretKey.getBytes().length);
	        byte[] digest = new byte[20];
	        md.doFinal(digest, 0);
	        if (keyHash.length != digest.length) {
	          return false;
	        }
	        for (int i = 0; i < keyHash.length; i++) {
	          if (keyHash[i] != digest[i]) {
	            return false;
	          }
	        }
	        Vector records = new Vector();
	        Vector encrypted = new Vector();
	        int len = in.readInt();
	        // A negative length ends the list, matching the -1 that exportBackup writes.
	        while (len >= 0) {
	          if (len > fileSize) {
	            throw new IOException();
	          }
	          byte[] data = new byte[len];
	          in.readFully(data);
	          encrypted.addElement(data);
	          // Records are decrypted to build the in-memory entries, while the encrypted bytes
	          // are stored as read, so they stay readable only under the same cipher key.
	          records.addElement(new BackupRecord(0, this.cipher.decrypt(data)));
	          len = in.readInt();
	        }
	        this.elements.removeAllElements();
	        try {
	          RecordStore.deleteRecordStore("j2mesafe.data");
	        }
	        catch (RecordStoreNotFoundException e) {}
	        RecordStore store = RecordStore.openRecordStore("j2mesafe.data", true);
	        try {
	          for (int i = 0; i < records.size(); i++) {
	            byte[] data = (byte[])encrypted.elementAt(i);
	            BackupRecord rec = (BackupRecord)records.elementAt(i);
	            // The store was just recreated, so each record gets a new ID, which is kept in the
	            // entry's tag.
	            rec.tag = store.addRecord(data, 0, data.length);
	            this.elements.addElement(rec);
	          }
	        } finally {
	          store.closeRecordStore();
	        }
	        return true;
	      } finally {
	        in.close();
	      }
	    } finally {
	      connection.close();
	    }
	}
	  
	/**
	 * Returns the string in the first record the enumeration yields from "j2mesafe.backuppath", or
	 * "" when the store is empty or any step fails.
	 */
	public static String loadBackupPath() {
	    try {
	      RecordStore store = RecordStore.openRecordStore("j2mesafe.backuppath", true);
	      try {
	        RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
	        try {
	          if (!enumeration.hasNextElement()) {
	            return "";
	          }
	          DataInputStream in = new DataInputStream(new ByteArrayInputStream(enumeration.nextRecord()));
	          try {
	            return in.readUTF();
	          } finally {
	            in.close();
	          }
	        }
	        finally {
	          enumeration.destroy();
	        }
	      } finally {
	        store.closeRecordStore();
	      }
	    } catch (Exception ignored) {
	      return "";
	    }
	}
}
