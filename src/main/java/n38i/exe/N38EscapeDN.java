package n38i.exe;

/**
 * Escapa con '\' los caracteres especiales de un DN.
 */
public class N38EscapeDN {
	//Buffer auxiliar
	private byte[] buffaux = new byte[1024];
	//	table que contiene la cadena de entrada
	private byte[] bufstrin;
	//longitud de la entrada y posición de entrada
	private int maxaux, posEntrada;
	//posición de salida
	private int posSalida;
	private int maxbuf = 1024;
	private int veces = 0;
	/**
	 * Amplia el buffer de salida si hace falta
	 * @param longitud el entero maximo del buffer, para saber si se aumenta o no
	 */
	private void ComprobarBuffer(int longitud) {
		//si la longitud es mayor que el buffer al que apunta tenemos que añadir mas espacio
		if (longitud < (maxbuf))
			return;
		veces++;
		byte[] bufferAux = new byte[maxbuf+(100*veces)];
		//copiamos el buffer original en el auxiliar
		for (int j = 0;j<posSalida;j++){
			bufferAux[j] = buffaux[j];		
		}
		maxbuf = bufferAux.length;
		buffaux = new byte[maxbuf];
		for (int j = 0;j<posSalida;j++){
			buffaux[j] = bufferAux[j];
		}
	}
	/**
	 * @return java.lang.String
	 * @param Cadena java.lang.String
	 */
	public String Convertir(String Cadena) {
		//si la cadena no tiene ningun valor devolvemos nulo
		if (null == Cadena)
			return null;
		bufstrin = Cadena.getBytes();
		maxaux = bufstrin.length;
		//inicializamos los parametros
		posSalida = 0;
		posEntrada = 0;
		while (posEntrada < maxaux) {
			switch (bufstrin[posEntrada]) {
				case '<':
				case '>':
				case '"':
				case '#':
				case '+':
				case ',':
				case ';':
				case '\\':
				ComprobarBuffer(posSalida+2);
				buffaux[posSalida++]='\\';
				buffaux[posSalida++] = bufstrin[posEntrada];
				break;
				default:
				ComprobarBuffer(posSalida+1);
				buffaux[posSalida++] = bufstrin[posEntrada];
				break;
			}
			//incrementamos en una unidad el valor de la posición del puntero de entrada posEntrada++
			posEntrada++;	
		}
		//devolvemos el buffer en forma de cadena
		return new String(buffaux, 0, posSalida);
	}
}
