/*
 * Command-line probe for HTTP calls that carry an n38UidSesion session cookie. peticion sends a
 * GET through Commons HttpClient with 5-second timeouts and prints the status details when the
 * reply is not a 200 or its body starts with "<HTML>". main instead runs crearConexionHttp, which
 * sends three n38 cookies through HttpURLConnection and reads only the status code.
 */
package n38i.exe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class N38PruebaCookies {

	
	private boolean vivo(String ruta) {
		return N38PingURL.isBizi(ruta);
	}//del metodo ...
	
	
	public String peticion(String ruta){
		int codigoRespuesta=0;
		String resultado = null;
		
		HttpClient client=null;
		GetMethod get = null;
		
		try {
			client=new HttpClient();
			get = new GetMethod( ruta );
			get.addRequestHeader("Cookie", "n38UidSesion=1275561468524");
			
			client.setTimeout( 5000 );
			client.setConnectionTimeout( 5000 );
			
			// executeMethod sends the request and blocks until the response arrives. The body is
			// read before the status check so that it can be printed.
			codigoRespuesta = client.executeMethod( get );
			resultado = get.getResponseBodyAsString();
			
			int codigoEstado =get.getStatusCode();
			
			// Si no está activo se muestra el detalle de la respuesta
			if( (codigoEstado!=200 ) || (resultado.startsWith("<HTML>"))) 
			{
				System.out.println("No esta activo -- "+ ruta);
				System.out.println("textoRespuesta -> "+ resultado);
				System.out.println("get.getStatusCode () -> "+ codigoEstado );
				System.out.println("get.getStatusLine () -> "+ get.getStatusLine() );
				System.out.println("get.getStatusText () -> "+ get.getStatusText() );
			}							
		} catch (Exception e) {
			// resultado is still null here unless the failure came after the body was read.
			System.out.println("" + ( new Date() ).toString() + "  --  No ha podido conectar con '" + ruta + "' debido a -> " + e.getMessage() );
			return resultado;
		}finally{
			// Runs on both the normal and the error path, so the connection is released even after
			// an exception.
			if( get != null ) get.releaseConnection();
			get=null;
			client=null;
		}
		
		return resultado;
	}//del metodo
	
	
	private void crearConexionHttp( String urlStr ) throws Exception {		
		String sCookie = "n38UidSesion=1275561468524;n38DominioUid=D1IntranetLocalDemo;n38Firma=FIRMA_PLACEHOLDER";
        boolean enc=false;
        int status=0;
        HttpURLConnection uc = (HttpURLConnection) ( new URL( urlStr ) ).openConnection();
        uc.setRequestProperty ("Cookie", sCookie );        
        // getResponseCode is the call that actually makes the request. The three cookies travel
        // together as one semicolon-separated Cookie header.
        status = uc.getResponseCode();
        if (status != 200 ) {
          enc= false;
        }
        else {
            enc= true;
        }
        uc.disconnect();
        uc= null; 
        urlStr= null;
	}
	


    public static void main( String[] args ) {        
       try{
    	   N38PruebaCookies ppc = new N38PruebaCookies();
    	   ppc.crearConexionHttp("http://svc.intranet.example:8080/ctxapp/n38CookiesTest");	   
       }catch(Exception ex){
    	   ex.printStackTrace(); 
       }
       
    
    }//del main
    
    	
	
}
