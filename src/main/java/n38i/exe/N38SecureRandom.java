package n38i.exe;

import java.security.SecureRandom;

/** 
 * SecureRandom determinista: genera los bytes a partir de los bytes
 * recibidos en el constructor mediante RC4.
 */
public class N38SecureRandom extends SecureRandom {

	byte[] bytesSemilla=null;
	
	public N38SecureRandom(){ 
	}	
	
	public N38SecureRandom( byte[] semilla){ 
		bytesSemilla=semilla;
	}
	
	
	public byte[] generateSeed( int cantidadBytes ) {
		// Returns the stored seed array itself, whatever cantidadBytes is. It is null with the
		// no-argument constructor.
		return bytesSemilla;
	}
	
	//metodo que genera los bytes y los carga en el array tomando como base los bytes que hubiera recibido...
	public void nextBytes( byte[] bytes ) {		
			MyRc4 rc4=new MyRc4();
			char[] bytesAEncriptar= new char[bytesSemilla.length];			
			for(int i=0; i < bytesSemilla.length;i++) 
				bytesAEncriptar[i]=(char)bytesSemilla[i];
			
			rc4.prepare_key( bytesAEncriptar );
			rc4.rc4(bytesAEncriptar);			
			// The output replaces the seed, so each call differs yet the whole sequence is fixed
			// by the first seed. Only the first min(seed length, bytes.length) entries of bytes
			// are written.
			bytesSemilla=rc4.getTheBytes( bytesSemilla.length );
			
			//copiar los bytes generados al array recibido
			for(int i=0; i < Math.min( bytesSemilla.length, bytes.length ); i++) bytes[i]=bytesSemilla[i];
	}

}
