package n38i.exe;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// --------------------------------------------------------------------------------------------------
// n38Redireccionar: redirige a la URL destino pasando las cookies n38 (uid de sesión, dominio y firma)
// y los dominios como parámetros, o a la página de login.
// --------------------------------------------------------------------------------------------------
public class N38Redireccion {

	/**
	 * Ends in exactly one sendRedirect. cookies must not be null, and url[0] is the destination.
	 * Cookie values, domains and extra URLs are appended without encoding.
	 */
	public void n38Redireccionar(HttpServletResponse response, HttpServletRequest request, Cookie[] cookies,
			String[] url,
			String[] dominios,
								 String rutaBase) throws ServletException, IOException {
		String cadenaCookies="";
		String cadenaUrlsAdicionales="";
		String urlACargar="";
		String cadenaRestoDominios="";
		String cadenaPrimerDominio="";

		// Tratamiento de cabeceras http para que no se "cachee"
		if(request.getProtocol().equals("HTTP/1.0")){
			response.setHeader("Pragma", "no-cache"); // HTTP 1.0 header
		}
		else if (request.getProtocol().equals("HTTP/1.1")){
			response.setHeader("Cache-Control","no-cache"); // HTTP 1.1 header
		}
		response.setDateHeader("Expires", 0);

		//Comprobar si se ha iniciado el flujo de redireccion y si el usuario es anónimo
		HttpSession session = request.getSession(false);
		// getSession(false) creates no session, and with none both flags are false. Each attribute
		// must be a String equal to "true" ignoring case.
		boolean comienzoRedireccion = session!=null && session.getAttribute ("comienzoRedireccion") != null && ((String) session.getAttribute("comienzoRedireccion")).equalsIgnoreCase("TRUE");
		boolean esAnonimo = session!=null && session.getAttribute ("Anonimo") != null && ((String) session.getAttribute("Anonimo")).equalsIgnoreCase("true");

		//Comprobar si se esta manejando uno o mas cookies
		for (int i = 0; i < cookies.length; i++) 
		{				
			if (cookies[i].getName().equals("n38UidSesion") 
					|| cookies[i].getName().equals("n38DominioUid") 
					|| cookies[i].getName().equals("n38Firma")) {
				// The first matching cookie opens the query with '?', later ones use '&', for
				// example "?n38UidSesion=a&n38Firma=b".
				String cadenaParametros= (cadenaCookies.length() > 0 ) ? "&" : "?";
				cadenaParametros+=cookies[i].getName();
				cadenaParametros+="=";
				cadenaParametros+=cookies[ i ].getValue();
				cadenaCookies+=cadenaParametros;
			}

		}

		// Array de String con todos los dominios.
		if( ( dominios != null ) && ( dominios.length > 0 ) ) {
			// The first domain is kept apart because the direct redirects add it only once
			// redirection has started; the rest are always added.
			cadenaPrimerDominio="&n38DominioCookies="+ dominios[0];
			if( dominios.length > 1 ) {
				for (int i = 1; i < dominios.length; i++) { 
					cadenaRestoDominios+="&n38DominioCookies"+"="+dominios[i];
				}
			}
		}

		// La primera URL es el destino; el resto se pasan como parámetros.
		if( ( url != null ) && ( url.length > 0 ) ) {
			urlACargar = url[0];

			if( url.length > 1 ) {
				for (int i = 1; i < url.length; i++) { 
					// Each extra URL becomes a repeated "URL" parameter in the given order.
					cadenaUrlsAdicionales+="&URL"+"="+url[i];
				}
			}
			

			if (cadenaUrlsAdicionales.equals("")){
				//Si no están los dos servlet con los "filtros"
				if((!urlACargar.endsWith("N38RServlet"))&&(!urlACargar.endsWith("indexRedir.asp"))){
					// A started, non-anonymous flow stores the target in "redireccionInicial" and
					// sends the browser to the login page instead.
					if((comienzoRedireccion)&&(!esAnonimo)){
						session.setAttribute ("redireccionInicial", urlACargar);
						response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp" +parametroAleatorio(true)));
					}else{
						response.sendRedirect(response.encodeRedirectURL(urlACargar));
					}
				}else{
					if((comienzoRedireccion)&&(!esAnonimo)){
						String redireccionInicial = urlACargar + abreConsulta(cadenaCookies + 
							cadenaPrimerDominio + 
							cadenaRestoDominios + 
							"&n38InicioLogin=" + rutaBase);
						session.setAttribute ("redireccionInicial", redireccionInicial + parametroAleatorio(false));
						response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp" + parametroAleatorio(true)));
					}else{
						response.sendRedirect(response.encodeRedirectURL(
																		 urlACargar
																		 + abreConsulta(cadenaCookies 
																		 + (( comienzoRedireccion )?cadenaPrimerDominio:"")
																		 + cadenaRestoDominios
																		 + cadenaUrlsAdicionales 
																		 + "&n38InicioLogin=" + rutaBase 
																		 + parametroAleatorio( false ))
																		 )
																		 );
					}
				}

			}else{
				// Si hay URLs adicionales se agregan a la URL
				if((comienzoRedireccion)&&(!esAnonimo)){
					String redireccionInicial = urlACargar + abreConsulta(cadenaCookies  + 
						cadenaPrimerDominio + 
						cadenaRestoDominios + 
						cadenaUrlsAdicionales + 
						"&n38InicioLogin=" + rutaBase);
					session.setAttribute ("redireccionInicial", redireccionInicial + parametroAleatorio(false));
					response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp"+parametroAleatorio( true )));
				}else{
					response.sendRedirect(response.encodeRedirectURL(
																	 urlACargar 
																	 + abreConsulta(cadenaCookies 
																	 +( (comienzoRedireccion)?cadenaPrimerDominio:"")
																	 + cadenaRestoDominios
																	 + cadenaUrlsAdicionales 
																	 + "&n38InicioLogin=" + rutaBase 
																	 + parametroAleatorio( false ))
																	 )
																	 );
				}
			}
		}
		else{
			// With no destination URL the user always goes to the login page.
			response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp"+parametroAleatorio(true)));
		}
	}

	// Sin cookies n38, el primer parametro que sigue a la URL destino abre la cadena de consulta
	private String abreConsulta(String parametros){
		// Example: "&n38InicioLogin=/b/" becomes "?n38InicioLogin=/b/". A string that begins with
		// cookie parameters already starts with '?' and is returned unchanged.
		return parametros.startsWith("&") ? "?" + parametros.substring(1) : parametros;
	}

	/**
	 * The seed is the current time in milliseconds, so two calls in the same millisecond give the
	 * same n38id. true gives the form that opens a query.
	 */
	private String parametroAleatorio(boolean banderaDeParametro){
		Date fecha = new Date();
		Random rAleatorio = new Random(fecha.getTime());
		
		if(banderaDeParametro)
			return "?n38id="+rAleatorio.nextInt();
		else
			return "&n38id="+rAleatorio.nextInt();
	}
	
}
