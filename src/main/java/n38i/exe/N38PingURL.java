/*
 * Reports whether a URL answers HTTP 200, with five-second connect and read timeouts.
 */
package n38i.exe;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Comprueba si una URL esta viva ("bizi"): si responde HTTP 200.
 */
public class N38PingURL {

	public static boolean isBizi(String ruta) {
		HttpURLConnection conexion = null;
		try {
			conexion = (HttpURLConnection) (new URL(ruta)).openConnection();
			conexion.setConnectTimeout(5000);
			conexion.setReadTimeout(5000);
			return conexion.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			// A malformed URL, a non-HTTP connection that fails the cast, a timeout or an I/O
			// error all yield false.
			return false;
		} finally {
			if (conexion != null) conexion.disconnect();
		}
	}
}
