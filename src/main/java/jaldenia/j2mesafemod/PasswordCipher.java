/*
 * Derives an AES key from a password and encrypts or decrypts byte arrays in CBC mode with
 * padding; initKey must run before either call.
 */
package jaldenia.j2mesafemod;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class PasswordCipher {
	BufferedBlockCipher cipher;
	KeyParameter keyParams;
	
	public void initKey(String password){
		byte[] shiftedKey=new byte[16];
		for(int i=0; i<shiftedKey.length; i++){
			shiftedKey[i]=(byte)(i+20);
		}
		// the password bytes are added cyclically onto the 16-byte base key
		int j=0;
		byte[] passArr=password.getBytes();
		for(int i=0; i<passArr.length; i++){
			shiftedKey[j]+=passArr[i];
			j=(j+1)%16;
		}
		keyParams=new KeyParameter(shiftedKey);
		cipher=new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
	}
	
	public byte[] encrypt(byte[] data){
		cipher.init(true,keyParams);
		return transform(data);
	}
	
	public byte[] decrypt(byte[] data){
		cipher.init(false,keyParams);
		return transform(data);
	}
	
	private byte[] transform(byte[] data){
		// getOutputSize can exceed what decryption yields once padding is stripped, so the result
		// is trimmed to the written length.
		byte[] result=new byte[cipher.getOutputSize(data.length)];
		int length=cipher.processBytes(data,0,data.length,result,0);
		try{
			length+=cipher.doFinal(result,length);
		} catch(InvalidCipherTextException e) {
			// Padding that does not check out, as when decrypting with another key, yields null
			// rather than an exception.
			e.printStackTrace();
			return null;
		}
		byte[] output=new byte[length];
		System.arraycopy(result,0,output,0,length);
		return output;
	}

}
