package n38i.exe;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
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

	public void n38Redireccionar(HttpServletResponse response, HttpServletRequest request, Cookie[] cookies,
			String[] url,
			String[] dominios,
								 String rutaBase) throws ServletException, IOException {
		String cadenaCookies="";
		String cadenaUrls="";
		String cadenaDominios="";
		String cadenaParaCookieN38="";
		String cadenaParaPingUIDN38="";
		String cadenaParaEnviarFirmaDominioN38="";
		String urlACargar="";
		String urlACargarRedir="";
		String cadenaParaPingPass="";
		String cadenaParaBliceaLibreN38="";
		String cadenaParaBliceaLibrePass="";

	 	
		String urlIndex = ""; 
	  
		// Tratamiento de cabeceras http para que no se "cachee"
		if(request.getProtocol().equals("HTTP/1.0")){
			response.setHeader("Pragma", "no-cache"); // HTTP 1.0 header
		}
		else if (request.getProtocol().equals("HTTP/1.1")){
			response.setHeader("Cache-Control","no-cache"); // HTTP 1.1 header
		}
		response.setDateHeader("Expires", 0);

		//Comprobar si se ha iniciado el flujo de redireccion y si el usuario es anónimo
		javax.servlet.http.HttpSession session = request.getSession(false);
		boolean existeSessionIniciarezireccion = session!=null && session.getAttribute ("comienzoRedireccion") != null && ((String) session.getAttribute("comienzoRedireccion")).equalsIgnoreCase("TRUE");
		boolean esAnonimo = session!=null && session.getAttribute ("Anonimo") != null && ((String) session.getAttribute("Anonimo")).equalsIgnoreCase("true");

		String nCookies = "";

		//Comprobar si se esta manejando uno o mas cookies
		for (int i = 0; i < cookies.length; i++) 
		{				
			if (cookies[i].getName().equals("n38UidSesion")) {
				nCookies=cookies[ i ].getValue();
			}
			if (cookies[i].getName().equals("n38DominioUid")) {
				nCookies=cookies[ i ].getValue();
			}
			if (cookies[i].getName().equals("n38Firma")) {
				nCookies=cookies[ i ].getValue();

			}

			
			if (cookies[i].getName().equals("n38UidSesion") 
					|| cookies[i].getName().equals("n38DominioUid") 
					|| cookies[i].getName().equals("n38Firma")) {
				nCookies= "";
				String cadenaParametros= (cadenaCookies.length() > 0 ) ? "&" : "?";
				cadenaParametros+=cookies[i].getName();
				cadenaParametros+="=";
				cadenaParametros+=cookies[ i ].getValue();
				cadenaCookies+=cadenaParametros;
			}

		}

		// Array de String con todos los dominios.
		if( ( dominios != null ) && ( dominios.length > 0 ) ) {
			cadenaParaBliceaLibrePass="&n38DominioCookies="+ dominios[0];
			if( dominios.length > 1 ) {
				for (int i = 1; i < dominios.length; i++) { 
					cadenaParaBliceaLibreN38+="&n38DominioCookies"+"="+dominios[i];
				}
			}
		}

		// La primera URL es el destino; el resto se pasan como parámetros.
		if( ( url != null ) && ( url.length > 0 ) ) {
			urlACargar = url[0];

			if( url.length > 1 ) {
				for (int i = 1; i < url.length; i++) { 
					cadenaParaPingUIDN38+="&URL"+"="+url[i];
				}
			}
			
			

			Enumeration headers= request.getHeaderNames();
			while (headers.hasMoreElements())
			{
				String header= (String) headers.nextElement();
				String value = request.getHeader(header);
			}//while recorre Header

			if (cadenaParaPingUIDN38.equals("")){
				//Si no están los dos servlet con los "filtros"
				if((!urlACargar.endsWith("N38RServlet"))&&(!urlACargar.endsWith("indexRedir.asp"))){
					if((existeSessionIniciarezireccion)&&(!esAnonimo)){
						session.setAttribute ("redireccionInicial", urlACargar);
						response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp" +parametroAleatorio(true)));
					}else{
						response.sendRedirect(response.encodeRedirectURL(urlACargar));
					}
				}else{
					if((existeSessionIniciarezireccion)&&(!esAnonimo)){
						String ntmpRc3 = urlACargar + abreConsulta(cadenaCookies + 
							"" + 
							"" + 
							cadenaParaBliceaLibrePass + 
							cadenaParaBliceaLibreN38 + 
							"&n38InicioLogin=" + rutaBase);
						session.setAttribute ("redireccionInicial", ntmpRc3 + parametroAleatorio(false));
						response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp" + parametroAleatorio(true)));
					}else{
						response.sendRedirect(response.encodeRedirectURL(
																		 urlACargar
																		 + abreConsulta(cadenaCookies 
																		 + (( existeSessionIniciarezireccion )?cadenaParaBliceaLibrePass:"")
																		 + cadenaParaBliceaLibreN38
																		 + cadenaParaPingUIDN38 
																		 + "&n38InicioLogin=" + rutaBase 
																		 + parametroAleatorio( false ))
																		 )
																		 );
					}
				}

			}else{
				// Si hay URLs adicionales se agregan a la URL
				if((existeSessionIniciarezireccion)&&(!esAnonimo)){
					String ntmpRc4 = urlACargar + abreConsulta(cadenaCookies  + 
						"" + 
						"" +	
						cadenaParaBliceaLibrePass + 
						cadenaParaBliceaLibreN38 + 
						cadenaParaPingUIDN38 + 
						"&n38InicioLogin=" + rutaBase);
					session.setAttribute ("redireccionInicial", ntmpRc4 + parametroAleatorio(false));
					response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp"+parametroAleatorio( true )));
				}else{
					response.sendRedirect(response.encodeRedirectURL(
																	 urlACargar 
																	 + abreConsulta(cadenaCookies 
																	 +( (existeSessionIniciarezireccion)?cadenaParaBliceaLibrePass:"")
																	 + cadenaParaBliceaLibreN38
																	 + cadenaParaPingUIDN38 
																	 + "&n38InicioLogin=" + rutaBase 
																	 + parametroAleatorio( false ))
																	 )
																	 );
				}
			}
		}
		else{
			response.sendRedirect(response.encodeRedirectURL(rutaBase + "N38LoginInf.jsp"+parametroAleatorio(true)));
		}
	}

	// Sin cookies n38, el primer parametro que sigue a la URL destino abre la cadena de consulta
	private String abreConsulta(String parametros){
		return parametros.startsWith("&") ? "?" + parametros.substring(1) : parametros;
	}

	private String parametroAleatorio(boolean banderaDeParametro){
		java.util.Random rAleatorio=null;
		int ale= 0;
		Date fecha = new Date();
		
		
		rAleatorio = new Random(fecha.getTime());
		
		if(banderaDeParametro)
			return "?n38id="+rAleatorio.nextInt();
		else
			return "&n38id="+rAleatorio.nextInt();
	}
	
}
