/*
 * Builds an HTML page whose form posts a map of hidden fields to a URL as soon as the browser
 * loads it. The request-based generators check a request attribute to choose between a bare
 * fragment (script plus form, for embedding in another page) and a full html document that submits
 * from body onLoad; the overload without a request always builds the full document. Before
 * building, the n38Idioma attribute is copied into the caller's map, and every URL, field name and
 * value goes through escaparHtml. generarFormularioAutosubmitGestorCS reads the URL and map from
 * request attributes and writes the page itself through devolverFormulario, while the other two
 * return the markup as a String.
 */
package n38i.exe;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.constantesdist.N38NombresRequestAttributes;

/**
 * Generador de Formularios html + javasctipt con autosubmit
 * 
 */
public class N38GeneradorFormulariosAutoSubmit implements N38NombresRequestAttributes{
	
	/**
     * A method that strain a HashMap and create a POST form with Autosubmit by JS. 
     * 
     * @param request
     * @param datosRedireccion
     * @param urlRedireccion
     * @return the generated form
     * @throws ServletException
     * @throws IOException
     */
	public static String generarFormularioAutosubmitEstrella(
			HttpServletRequest request, HashMap datosRedireccion , String urlRedireccion) throws ServletException, IOException {		
		// The URL is escaped once and reused in the action attribute and in the commented alert
		// inside the script, while the log lines further down print the unescaped urlRedireccion.
		String urlRedirect = escaparHtml(urlRedireccion);
	    String clave   = null;
	    String valor   = null;
		N38InterfaceLog miLog = null;
		N38LogManager nlm = null;
		// The log handle comes from the N38LogManager singleton on every call; level 0 is used for
		// every message in this class.
		nlm = N38LogManager.getInstancia();
		miLog = nlm.creaLog(N38GeneradorFormulariosAutoSubmit.class.getName(),
				N38Constantes.n38FicheroLog);
		StringBuffer html = new StringBuffer();
		//compruebo cabecera para saber si es app integrada o no
		idiomaPorDefecto(request,datosRedireccion);
		// Fragment branch: no html or body tags are emitted, so submission is hooked through
		// window.onload in the script instead of a body onLoad attribute.
		if (cuerpoEmbebido(request)){
				miLog.getCat(0,"En generarFormularioAutosubmitEstrella -> "+request.getRemoteAddr()+" se trata de una integrada");
				html.append(" <script language=\"javascript\">\r\n"+
						"  function autosubmit ()\r\n"+
						"{\r\n"+
						"    //alert(\"autosubmit SGCS"+urlRedirect+"\");\r\n"+
						"    document.datosCookies.submit ();\r\n"+
						"}\r\n"+
						"  window.onload=autosubmit;\r\n"+
						" </script>\r\n"+
						"   <form name=\"datosCookies\" method=\"POST\" action=\""+urlRedirect+"\"> \r\n");
				
			    // Each pass turns the key set into a fresh array and takes position i, so every
			    // key is visited once provided the map is not changed during the loop; field order
			    // follows HashMap iteration order, which is unspecified.
			    for(int i=0; i<datosRedireccion.size(); i++){
			      clave = null;
			      valor = null;
			      clave = (String)datosRedireccion.keySet().toArray()[i];
			      valor = (String)datosRedireccion.get(clave);
			      // A field is dropped when its value is null, blank after trim, or the literal
			      // text "null" in any case; for example "  NULL " is skipped while "es" becomes
			      // value="es".
			      if(valor!=null && !"".equals(valor.trim()) && !"null".equalsIgnoreCase(valor.trim())){
			        html.append(" <input type=\"hidden\" name=\""+escaparHtml(clave)+"\" value=\""+escaparHtml(valor)+"\"/> \r\n");
			      }
			    }
			    html.append("     </form> \r\n");
		}else{
			// Full-document branch: the page carries its own html and body, and body onLoad calls
			// autosubmit.
			miLog.getCat(0,"En generarFormularioAutosubmitEstrella -> "+request.getRemoteAddr()+" noo se trata de una integrada");
			html.append("<html>\r\n"+
					" <script language=\"javascript\">\r\n"+
	      			"  function autosubmit (){"+
	      		    "    //alert(\"autosubmit"+urlRedirect+"\");\r\n"+
	      		    "    document.datosCookies.submit();  \r\n"+
	      		    "  } \r\n"+        
	      		    " </script> \r\n"+
	                " <body onLoad=\"autosubmit();\">  \r\n"+
	                "   <form name=\"datosCookies\" method=\"POST\" action=\""+urlRedirect+"\"> \r\n");
			
			for(int i=0; i<datosRedireccion.size(); i++){
			      clave = null;
			      valor = null;
			      clave = (String)datosRedireccion.keySet().toArray()[i];
			      valor = (String)datosRedireccion.get(clave);
			      if(valor!=null && !"".equals(valor.trim()) && !"null".equalsIgnoreCase(valor.trim())){
			        html.append(" <input type=\"hidden\" name=\""+escaparHtml(clave)+"\" value=\""+escaparHtml(valor)+"\"/> \r\n");
			      }
			}
		      html.append("     </form> \r\n" +
		      		"     </body> \r\n" +
		      		"  </html>  \r\n");
		}
		miLog = nlm.creaLog(N38GeneradorFormulariosAutoSubmit.class.getName(),
				N38Constantes.n38FicheroLog);
		miLog.getCat(0,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella"+
				" (request, HashMap datosRedireccion, urlRedireccion)");
			miLog.getCat(0,"Redireccion: -> "+urlRedireccion);
			// The whole generated form, hidden values included, is written to the log.
			miLog.getCat(0,"Formulario AutosubmitParametros -> "+html.toString());
		return html.toString();
	}
	
	/**
     * A method that strain a HashMap and create a POST form with Autosubmit by JS. 
     * It is valid for Gestor Central and other End Application by not integrated. 
     * 
     * @param datosRedireccion
     * @param urlRedireccion
     * @return the generated form
     * @throws ServletException
     * @throws IOException
     */
	public static String generarFormularioAutosubmitEstrella(
		 HashMap datosRedireccion , String urlRedireccion) throws ServletException, IOException {		
		String urlRedirect = escaparHtml(urlRedireccion);
	    String clave   = null;
	    String valor   = null;
		// With no request there is no language copy and no embedded check, so this overload always
		// produces the full html document.
		StringBuffer html = new StringBuffer();
		 html.append("<html>\r\n"+
					" <script language=\"javascript\">\r\n"+
	      			"  function autosubmit (){"+
	      		    "    //alert(\"autosubmit"+urlRedirect+"\");\r\n"+
	      		    "    document.datosCookies.submit();  \r\n"+
	      		    "  } \r\n"+        
	      		    " </script> \r\n"+
	                " <body onLoad=\"autosubmit();\">  \r\n"+
	                "   <form name=\"datosCookies\" method=\"POST\" action=\""+urlRedirect+"\"> \r\n");
			
			for(int i=0; i<datosRedireccion.size(); i++){
			      clave = null;
			      valor = null;
			      clave = (String)datosRedireccion.keySet().toArray()[i];
			      valor = (String)datosRedireccion.get(clave);
			      // Same filter as the request-based overload: null, blank and literal "null"
			      // values are left out.
			      if(valor!=null && !"".equals(valor.trim()) && !"null".equalsIgnoreCase(valor.trim())){
			        html.append(" <input type=\"hidden\" name=\""+escaparHtml(clave)+"\" value=\""+escaparHtml(valor)+"\"/> \r\n");
			      }
			}
		      html.append("     </form> \r\n" +
		      		"     </body> \r\n" +
		      		"  </html>  \r\n");
		      
		// The logger is obtained only after the markup is complete, so the log records the final
		// page.
		N38InterfaceLog miLog = null;
		N38LogManager nlm = null;
		nlm = N38LogManager.getInstancia();
		miLog = nlm.creaLog(N38GeneradorFormulariosAutoSubmit.class.getName(),
				N38Constantes.n38FicheroLog);
		miLog.getCat(0,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella"+
				" (HashMap datosRedireccion, urlRedireccion)");
		
			miLog.getCat(0,"Redireccion: -> "+urlRedireccion);
			miLog.getCat(0,"Formulario AutosubmitParametros -> "+html.toString());
		return html.toString();
	}
	
    /**
     * A method that strain a HashMap and create a POST form with Autosubmit by JS. 
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
	public static void generarFormularioAutosubmitGestorCS(
			HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {		
    String clave   = null;
    String valor   = null;
	N38InterfaceLog miLog = null;
	N38LogManager nlm = null;
	nlm = N38LogManager.getInstancia();
	miLog = nlm.creaLog(N38GeneradorFormulariosAutoSubmit.class.getName(),
			N38Constantes.n38FicheroLog);
    // Both inputs come from request attributes set earlier in the request; if the
    // N38InformacionRedirecciones attribute is absent, the call on the next line throws a
    // NullPointerException.
    String urlRedirect = (String)request.getAttribute("redireccion");
    N38InformacionRedirecciones nInfoRedireccion = (N38InformacionRedirecciones)(request.getAttribute("N38InformacionRedirecciones"));
    //esta informacion siempre vendra en una HashMap
	HashMap map = nInfoRedireccion.obtenerHashMap2Redirect();
	StringBuffer html = new StringBuffer();
	//compruebo cabecera para saber si es app integrada o no
	idiomaPorDefecto(request,map);
	
	// In both branches a fixed hidden field metodo=get is emitted before the map entries.
	if (cuerpoEmbebido(request)){
		
	
		miLog.getCat(0,"En N38GeneradorFormulariosAutoSubmit -> "+request.getRemoteAddr()+" se trata de una integrada");
		html.append(" <script language=\"javascript\">\r\n"+
				"  function autosubmit ()\r\n"+
				"{\r\n"+
				"    //alert(\"autosubmit SGCS"+escaparHtml(urlRedirect)+"\");\r\n"+
				"    document.datosCookies.submit ();\r\n"+
				"}\r\n"+
				"  window.onload=autosubmit;\r\n"+
				" </script>\r\n"+
				"   <form name=\"datosCookies\" method=\"POST\" action=\""+escaparHtml(urlRedirect)+"\"> \r\n" +
				"     <input type=\"hidden\" name=\"metodo\" value=\"get\"/>\r\n");    
				for(int i=0; i<map.size(); i++){
										      clave = null;
										      valor = null;
				      clave = (String)map.keySet().toArray()[i];
				      valor = (String)map.get(clave);
				      // Unlike the generarFormularioAutosubmitEstrella loops, only null or blank
				      // values are skipped here, so a literal "null" string is posted as a field.
				      if(valor!=null && !"".equals(valor.trim())){
				        html.append("<input type=\"hidden\" name=\""+escaparHtml(clave)+"\" value=\""+escaparHtml(valor)+"\"/>\r\n");
				      }
				}
				html.append("     </form> \r\n");
	}else{
		miLog.getCat(0,"En N38GeneradorFormulariosAutoSubmit -> "+request.getRemoteAddr()+" noo se trata de una integrada");
		html.append("<html>\r\n"+
							" <script language=\"javascript\">\r\n"+
		      			"  function autosubmit (){"+
		      		    "    //alert(\"autosubmit SGSD"+escaparHtml(urlRedirect)+"\");\r\n"+
		      		    "    document.datosCookies.submit();  \r\n"+
		      		    "  } \r\n"+        
		      		    " </script> \r\n"+
		                " <body onLoad=\"autosubmit();\">  \r\n" +
		                "   <form name=\"datosCookies\" method=\"POST\" action=\""+escaparHtml(urlRedirect)+"\"> \r\n" +
		                "     <input type=\"hidden\" name=\"metodo\" value=\"get\"/>");
							    for(int i=0; i<map.size(); i++){
							      clave = null;
							      valor = null;
							      clave = (String)map.keySet().toArray()[i];
							      valor = (String)map.get(clave);
							      if(valor!=null && !"".equals(valor.trim())){
							        html.append(" <input type=\"hidden\" name=\""+escaparHtml(clave)+"\" value=\""+escaparHtml(valor)+"\"/> \r\n");
							      }
							    }
	html.append("     </form> \r\n" +
			      		"     </body> \r\n" +
			      		"  </html>  \r\n");
		    			}
		miLog.getCat(0,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS"+
				" (request, response)");
		miLog.getCat(0,"Redireccion: -> "+urlRedirect);
		miLog.getCat(0,"Formulario Autosubmit: "+ html.toString());
		// The page is written straight to the response instead of being returned, so the caller
		// must not have already obtained the response output stream.
		devolverFormulario(request, response, html.toString());
	}

    /**
     * A method that send out the formulary whit AutoSubmit by HTTP response
     * 
     * @param request
     * @param response
     * @param formulario
     * @throws IOException
     */
	public static void devolverFormulario(HttpServletRequest request,HttpServletResponse response,String formulario) throws IOException{
		
		N38InterfaceLog miLog = null;
		N38LogManager nlm = null;
		nlm = N38LogManager.getInstancia();
		miLog = nlm.creaLog(N38GeneradorFormulariosAutoSubmit.class.getName(),
				N38Constantes.n38FicheroLog);
		miLog.getCat(0,"N38GeneradorFormulariosAutoSubmit.devolverFormulario"+
				" (request, response, String respuesta)");
		miLog.getCat(0,"En -> "+request.getRequestURL()+
					" para IPusuario -> "+request.getRemoteAddr());
		// Uses the response writer, so getOutputStream must not have been called on this response.
		// No content type is set here, so whatever the caller configured applies.
		PrintWriter out = response.getWriter();		
		out.print(formulario);
		// flushBuffer commits the response: status and headers cannot be changed afterwards, and a
		// later forward or redirect on this response is no longer possible.
		response.flushBuffer();
		
	}
	
    /**
     * A method that valid if a request is embedded or not embedded.
     * For it checks the 'app-integrada-r01h' attribute of a HttpServletRequest.
     * 
     * @param request
     * @return
     */
	private static boolean cuerpoEmbebido (HttpServletRequest request){
		// Matches only when the attribute equals the String "true" exactly; "TRUE" or a
		// Boolean.TRUE object both give false, selecting the full-document branch.
		if(request.getAttribute("app-integrada-r01h")!= null && request.getAttribute("app-integrada-r01h").equals("true"))
			return true;
		return false;
	}

    /**
     * A method that put the language 'n38Idioma' attribute on the request in a HashMap.
     * 
     * @param request
     * @param hash
     */
	private static void idiomaPorDefecto(HttpServletRequest request, HashMap hash){
		// Mutates the caller's map, overwriting any existing n38Idioma entry. The value must be a
		// String, because the form loops cast every map value to String.
		if (request.getAttribute("n38Idioma")!= null )
			hash.put("n38Idioma", request.getAttribute("n38Idioma"));
	}

    /**
     * Escapa los caracteres especiales de HTML para poder incluir el texto
     * en un atributo o en el codigo generado.
     * 
     * @param texto
     * @return el texto escapado, o null si texto es null
     */
	private static String escaparHtml(String texto){
		// A null input returns null, which string concatenation then renders as the text null in
		// the markup.
		if (texto == null)
			return null;
		StringBuffer resultado = new StringBuffer();
		// Escaping is done one character at a time on the original text, so the ampersands inside
		// the produced entities are not escaped again; for example a"b<c becomes a&quot;b&lt;c.
		for (int i=0; i<texto.length(); i++){
			char c = texto.charAt(i);
			switch (c){
				case '&': resultado.append("&amp;"); break;
				case '<': resultado.append("&lt;"); break;
				case '>': resultado.append("&gt;"); break;
				case '"': resultado.append("&quot;"); break;
				case '\'': resultado.append("&#39;"); break;
				// Carriage returns and line feeds become numeric references, so a multi-line value
				// stays on one line inside the quoted attribute and the generated script.
				case '\r': resultado.append("&#13;"); break;
				case '\n': resultado.append("&#10;"); break;
				default: resultado.append(c);
			}
		}
		return resultado.toString();
	}

	public static void main(String[] args) {
		

	}


}
