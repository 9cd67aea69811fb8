package jaldenia.j2mesafemod;

public class PasswordCipher {
	unnamed.c cipher;
	unnamed.q keyParams;
	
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
		keyParams=new unnamed.q(shiftedKey);
		cipher=new unnamed.o(new unnamed.i(new unnamed.b()));
	}
	
	public byte[] encrypt(byte[] data){
		cipher.a(true,keyParams);
		return transform(data);
	}
	
	public byte[] decrypt(byte[] data){
		cipher.a(false,keyParams);
		return transform(data);
	}
	
	private byte[] transform(byte[] data){
		byte[] result=new byte[cipher.b(data.length)];
		int length=cipher.a(data,0,data.length,result,0);
		try{
			cipher.a(result,length);
		} catch(unnamed.j e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
