/*
 * Encrypts and decrypts byte arrays with RC4 through the Cryptix provider, using a key made once
 * by the password constructor. encrypt and decrypt each re-initialise the same cipher with that
 * key before streaming the data. Every call therefore starts the keystream afresh, and one decrypt
 * call reverses one encrypt call.
 */
package n38i.exe;

import cryptix.provider.Cryptix;
import cryptix.provider.cipher.RC4;
import cryptix.provider.key.RC4KeyGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Security;

import xjava.security.CipherInputStream;
import xjava.security.CipherOutputStream;
import xjava.security.SecretKey;

public class Rc4Cipher{
   private RC4 rc4Cipher = null;
   RC4KeyGenerator rc4KeyGenerator = null;
   private SecretKey rc4Key;

   public Rc4Cipher(){
   }

   public Rc4Cipher(String password){
        try{
            // Registers Cryptix with the JCA. If it is already installed, addProvider leaves the
            // list unchanged.
            Security.addProvider(new Cryptix());
            // --------------- Ciframos con rc4
            rc4Cipher = new RC4();
            rc4KeyGenerator=new RC4KeyGenerator();
            // The generator is seeded from the password bytes. String.getBytes uses the platform
            // default charset, so the seed bytes for a non-ASCII password depend on the platform.
            rc4KeyGenerator.initialize(new N38SecureRandom(password.getBytes()));
            rc4Key = rc4KeyGenerator.generateKey();
        } catch (Exception e){
             // A failure is only printed, which leaves the cipher and key null.
             System.out.println(e);
        }
   }

  	public void encrypt(byte[] clearBytes, int clearOffSet, byte[] cipherBytes, int cipherOffSet, int numBytes){
        try{
             rc4Cipher.initEncrypt(rc4Key);
             // --------------- Ciframos con rc4
             ByteArrayOutputStream out = new ByteArrayOutputStream();
             CipherOutputStream crypt = new CipherOutputStream(out, rc4Cipher);
               crypt.write (clearBytes);
               // Closing the stream pushes the remaining output into out before toByteArray reads
               // it.
               crypt.close();
              // The result is copied from index 0. Because RC4 output is as long as its input,
              // cipherBytes needs at least clearBytes.length slots, or the copy throws and the
              // error comes back wrapped in a RuntimeException.
              inicializarArrayBytes(out.toByteArray(), cipherBytes);
       } catch (Exception e){
              System.out.println(e);
              throw new RuntimeException(e);
       }
  }

  public  void decrypt(byte[] encryptedBytes, int encryptedOffSet, byte[] decryptedBytes, int decryptedOffSet, int numBytes){
      try{
          //---------------- Desciframos con RC4
          rc4Cipher.initDecrypt(rc4Key);
          ByteArrayInputStream enc = new ByteArrayInputStream(encryptedBytes);
          CipherInputStream cryptEnc = new CipherInputStream(enc, rc4Cipher);
          // A single read fills decryptedBytes starting at index 0.
          cryptEnc.read(decryptedBytes);
      }catch (Exception e){
            System.out.println(e);
            throw new RuntimeException(e);
      }
  }

  private void inicializarArrayBytes(byte[] array, byte[] array2){
	   for(int i=0;i<array.length;i++)
	      array2[i]=array[i];
  }
}
