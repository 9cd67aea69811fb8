/*
 * Generates random values from a SHA-1 digest whose state is seeded with the current time and 20
 * bytes from ThreadedSeedGenerator. This replaces the generator that java.util.Random would
 * otherwise use. fillBlock draws bytes from the digest output and rehashes it with a rising
 * counter, and both nextInt and next build their results from those bytes.
 */
package jaldenia.j2mesafemod;

import java.util.Random;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.prng.ThreadedSeedGenerator;

public final class SeededRandom extends Random
{
   private long counter = 1L;
   
   private SHA1Digest digest = new SHA1Digest();
   
   private byte[] block = new byte[20];
   
   private byte[] intBuf = new byte[4];
   
   private byte[] longBuf = new byte[8];
   
   static
   {
	   new SeededRandom();
   }
   
   public SeededRandom()
   {
      super(0);
      setSeed(System.currentTimeMillis());
      byte[] seed = new ThreadedSeedGenerator().generateSeed(20, true);
      digest.update(seed, 0, seed.length);
   }

   // fills the array from digest output, mixing the counter in after each digest block
   private void fillBlock(byte[] blockArray) {
        int pos = 0;
        // doFinal resets the digest, so the trailing update below carries the counter and the last
        // block into the next call.
        digest.doFinal(block, 0);
        for (int i = 0; i != blockArray.length; i++) {
            // Every 20 bytes, the counter and the previous block are hashed into a new block; for
            // example, 25 bytes take all of one block and 5 bytes of the next.
            if (pos == block.length) {
                byte[] bytes = toBytes(counter++);
                digest.update(bytes, 0, bytes.length);
                digest.update(block, 0, block.length);
                digest.doFinal(block, 0);
                pos = 0;
            }
            blockArray[i] = block[pos++];
        }

        byte[] bytes = toBytes(counter++);
        digest.update(bytes, 0, bytes.length);
        digest.update(block, 0, block.length);
    }

   public final void setSeed(long seed)
   {
       // A zero seed adds nothing to the digest.
       if (seed != 0L) {
            byte[] seedArray = toBytes(seed);
            digest.update(seedArray, 0, seedArray.length);
      }
   }
   
   public final int nextInt()
   {
      fillBlock(intBuf);
      int r = 0;
      for (int i = 0; i < 4; i++)
      {
         // Big-endian: intBuf[0] becomes the top byte.
         r <<= 8;
         r += intBuf[i] & 0xFF;
      }
      return r;
   }
   
   protected final int next(int bits)
   {
      // Example: bits 31 reads 4 bytes and masks with 0x7FFFFFFF, while bits 32 keeps every bit,
      // since -1 >>> 0 is -1.
      byte[] arr = new byte[(bits + 7) / 8];
      fillBlock(arr);
      int r = 0;
      for (int i = 0, len = arr.length; i < len; i++)
      {
         r <<= 8;
         r += arr[i] & 0xFF;
      }
      return r & (-1 >>> (32 - bits));
   }
   
   /**
    * Writes little-endian into the shared longBuf, so the next call overwrites the returned array.
    */
   private byte[] toBytes(long sd)
   {
      for (int i = 0; i != 8; i++) {
        longBuf[i] = (byte)sd;
        sd >>>= 8;
      }
      return longBuf;
   }
}
