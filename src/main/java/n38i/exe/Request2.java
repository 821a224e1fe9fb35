package n38i.exe;

import javax.servlet.http.HttpServletRequest;

/**
 * Request2 - Extrae la URL que ha pedido el cliente.
 */


public class Request2 {

	public Request2() {
		super();
	}

	/**
	 * Devuelve la URL pedida: la cabecera N38_URL si existe, si no la URL de la peticion
	 * @param request
	 * @return
	 */	
	public static String getRequestURL( HttpServletRequest request){
            String requestAux = null;

			// The N38_URL header, when present, wins over the real request URL, even if its value
			// is empty.
			if (request.getHeader("N38_URL") != null)
				requestAux = request.getHeader("N38_URL");
			else
			    requestAux = request.getRequestURL().toString();
			    return requestAux;		

		    
	}
}
