/*
 * Applies RC4 to a char array in place: prepare_key permutes state from the key, rc4 then XORs
 * each element with the next keystream value, and getTheBytes reads the result left in state.
 */
package n38i.exe;

public class MyRc4 {

	/* An RC4 implementation */

	char      state[] = new char[256];
	char      x;
    char      y;

	public void swap_byte(char[] a, char aIndex, char bIndex) {
		char      c = a[aIndex];
		
		a[aIndex] = a[bIndex];
		a[bIndex] = c;
	}

	public void prepare_key(char[] key) {
		for (char i=0; i < 256; i++) {
			   state[i] = i;
		}
			
		x = 0;
		y = 0;
		char index1 = 0;
		char index2 = 0;		
		for (char i=0; i < 256; i++) {
			// index1 wraps at key.length, so a 3-char key is reused again and again across all 256
			// swaps.
			index2 = (char) ((( key[index1] + state[i] + index2))%256);
			swap_byte(state, i, index2);
			index1 = (char) ((index1 +1) % key.length);
		}
	}
		
	public void rc4(char[] valor) {
		char x = this.x;
		char y = this.y;

		for (short i=0; i < valor.length ; i++) {
			x = (char) ((x + 1)%256);
			y = (char) ((state[x] + y) % 256);
			swap_byte(state, x, y);
			char xorIndex = (char) ((state[x] + state[y]) % 256);
			valor [i] ^= state [xorIndex];
		}
		this.x=x;
		this.y=y;
		
		// El estado pasa a contener el resultado, que se lee con getTheBytes
		for (short i=0; i < state.length ; i++) {
			state[i] = 0;
		}		

		for (short i=0; i < valor.length ; i++) {
				state[i] = valor[i];
		}
		
		
	}
	
	public byte[]  getTheBytes(int longitud){
		
		byte[] bytes = new byte[longitud];
		
		for (int i=0;i<longitud;i++) {
			// The cast keeps only the low 8 bits of each char.
			bytes[i]=(byte) state[i];
		}
		return bytes;
	}
}
