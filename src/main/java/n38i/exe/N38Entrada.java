package n38i.exe;

import java.util.Vector;

public class N38Entrada {
	private String nombreEntrada;
	private Vector parametros;

	/**
	 * Devuelve un objeto del tipo parametro si existe, sino devolverá null
	 * @param nombreParametro
	 * @return
	 */
	public N38ParametroXML getParametro(String nombreParametro) {
		N38ParametroXML parametro = null;
		for (int r = 0; r < parametros.size(); r++) {
			parametro = (N38ParametroXML) parametros.elementAt(r);
			if (parametro.n38getName().equalsIgnoreCase(nombreParametro))
				return parametro;
		}
		return null;
	}

	/**
	 * @return Returns the nombre de la entrada.
	 */
	public String n38getName() {
		return nombreEntrada;
	}
	/**
	 * @param nombreEntrada The nombreEntrada to set.
	 */
	public void n38setName(String nombreEntrada) {
		this.nombreEntrada = nombreEntrada;
	}
	/**
	 * @param parametros The parametros to set.
	 */
	public void n38setParametros(Vector parametros) {
		this.parametros = parametros;
	}
	/**
	 * @return Returns the parametros.
	 */
	public Vector n38getParametros() {
		return parametros;
	}
	/**
	 * Añade un nuevo parámetro
	 * @param parametro ParametroXML
	 */
	public void n38addParametro(N38ParametroXML parametro) {
		parametros.addElement(parametro);
	}
}
