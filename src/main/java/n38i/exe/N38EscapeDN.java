package n38i.exe;

/**
 * Escapa con '\' los caracteres especiales de un DN.
 */
public class N38EscapeDN {
	//Buffer de salida
	private byte[] bufferSalida = new byte[1024];
	//	bytes de la cadena de entrada
	private byte[] bufferEntrada;
	//longitud de la entrada y posición de entrada
	private int longitudEntrada, posEntrada;
	//posición de salida
	private int posSalida;
	/**
	 * Must equal the initial length of bufferSalida, since comprobarBuffer compares against it.
	 */
	private int longitudBuffer = 1024;
	private int veces = 0;
	/**
	 * Amplia el buffer de salida si hace falta
	 * @param longitud el entero maximo del buffer, para saber si se aumenta o no
	 */
	private void comprobarBuffer(int longitud) {
		//si la longitud es mayor que el buffer al que apunta tenemos que añadir mas espacio
		if (longitud < (longitudBuffer))
			return;
		// The step grows by 100 on each enlargement, so 1024 becomes 1124, then 1324, then 1624.
		veces++;
		byte[] bufferAux = new byte[longitudBuffer+(100*veces)];
		//copiamos el buffer original en el auxiliar
		for (int j = 0;j<posSalida;j++){
			bufferAux[j] = bufferSalida[j];		
		}
		longitudBuffer = bufferAux.length;
		bufferSalida = new byte[longitudBuffer];
		for (int j = 0;j<posSalida;j++){
			bufferSalida[j] = bufferAux[j];
		}
	}
	/**
	 * @return java.lang.String
	 * @param cadena java.lang.String
	 */
	public String Convertir(String cadena) {
		//si la cadena no tiene ningun valor devolvemos nulo
		if (null == cadena)
			return null;
		// Bytes come from the default charset and go back through it at the end, so multibyte
		// characters pass through byte by byte.
		bufferEntrada = cadena.getBytes();
		longitudEntrada = bufferEntrada.length;
		//inicializamos los parametros
		posSalida = 0;
		posEntrada = 0;
		while (posEntrada < longitudEntrada) {
			switch (bufferEntrada[posEntrada]) {
				// Each listed character is preceded by a backslash, so "a,b" becomes "a\,b".
				case '<':
				case '>':
				case '"':
				case '#':
				case '+':
				case ',':
				case ';':
				case '\\':
				// Two bytes are reserved for the backslash plus the character.
				comprobarBuffer(posSalida+2);
				bufferSalida[posSalida++]='\\';
				bufferSalida[posSalida++] = bufferEntrada[posEntrada];
				break;
				default:
				comprobarBuffer(posSalida+1);
				bufferSalida[posSalida++] = bufferEntrada[posEntrada];
				break;
			}
			//incrementamos en una unidad el valor de la posición del puntero de entrada posEntrada++
			posEntrada++;	
		}
		//devolvemos el buffer en forma de cadena
		return new String(bufferSalida, 0, posSalida);
	}
}
