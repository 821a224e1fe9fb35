package n38i.exe;

import java.security.SecureRandom;

/** 
 * SecureRandom determinista: genera los bytes a partir de los bytes
 * recibidos en el constructor mediante RC4.
 */
public class N38SecureRandom extends java.security.SecureRandom {

	byte[] TheBytes=null;
	
	public N38SecureRandom(){ 
	}	
	
	public N38SecureRandom( byte[] nKey){ 
		TheBytes=nKey;
	}
	
	
	public byte[] generateSeed( int cantidadBytes ) {
		return TheBytes;
	}
	
	//metodo que genera los bytes y los carga en el array tomando como base los bytes que hubiera recibido...
	public void nextBytes( byte[] bytes ) {		
			MyRc4 nMyRc4=new MyRc4();
			char[] nBytesXDefecto2Encriptar= new char[TheBytes.length];			
			for(int i=0; i < TheBytes.length;i++) 
				nBytesXDefecto2Encriptar[i]=(char)TheBytes[i];
			
			nMyRc4.prepare_key( nBytesXDefecto2Encriptar );
			nMyRc4.rc4(nBytesXDefecto2Encriptar);			
			TheBytes=nMyRc4.getTheBytes( TheBytes.length );
			
			//copiar los bytes generados al array recibido
			for(int i=0; i < Math.min( TheBytes.length, bytes.length ); i++) bytes[i]=TheBytes[i];
			
			nBytesXDefecto2Encriptar	= null;
			nMyRc4 =null;
	}

}
