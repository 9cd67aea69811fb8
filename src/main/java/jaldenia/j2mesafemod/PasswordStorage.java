/*
 * Keeps the SHA-1 digest of the password in memory and in the record store "j2mesafe.key". The
 * constructor loads it and setPassword and setKey replace it. checkPassword compares a typed
 * password's digest against it byte by byte.
 */
package jaldenia.j2mesafemod;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.bouncycastle.crypto.digests.SHA1Digest;

public final class PasswordStorage {

	byte[] key;

	public PasswordStorage() {
		try {
			// The store is opened without creating it. A missing store leaves key null, which
			// startApp treats as no password set.
			RecordStore rs=RecordStore.openRecordStore("j2mesafe.key",false);
			try {
				RecordEnumeration e=rs.enumerateRecords(null,null,false);
				if(e.hasNextElement()) key=e.nextRecord();
				e.destroy();
			} finally {
				rs.closeRecordStore();
			}
		} catch(RecordStoreNotFoundException e) {
		} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}

	private static byte[] digest(String password) {
		SHA1Digest md=new SHA1Digest();
		// getBytes uses the platform's default encoding.
		byte[] bytes=password.getBytes();
		md.update(bytes,0,bytes.length);
		byte[] result=new byte[md.getDigestSize()];
		md.doFinal(result,0);
		return result;
	}

	public final void setPassword(String password) {
		setKey(digest(password));
	}

	public final boolean checkPassword(String password) {
		if(key==null) return false;
		byte[] typed=digest(password);
		if(typed.length!=key.length) return false;
		for(int i=0; i<typed.length; i++) {
			if(typed[i]!=key[i]) return false;
		}
		return true;
	}

	// null forgets the password
	public final void setKey(byte[] newKey) {
		key=newKey;
		try {
			try {
				// The whole store is dropped first, so it holds at most the one record written
				// below. A store that does not exist is not an error.
				RecordStore.deleteRecordStore("j2mesafe.key");
			} catch(RecordStoreNotFoundException e) {
			}
			if(newKey==null) return;
			RecordStore rs=RecordStore.openRecordStore("j2mesafe.key",true);
			try {
				rs.addRecord(newKey,0,newKey.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
