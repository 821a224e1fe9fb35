package n38i.exe;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Title: N38InputStream</p>
 * <p>Description: Facilita informar si se ha alcanzado o no el TimeOut de Lectura cara al Param.Cod.Sist.</p>
 */

public class N38InputStream extends FilterInputStream {
  // Lugar donde meteremos lo que leemos
  private StringBuffer lector;
  private StringBuffer cabeceraProtocolo;
  /**
   * The header is 14 characters: a 4-character signature followed by a 10-digit body length, the
   * same shape `N38InterpreteToolkit.getMensaje` writes.
   */
  private static final int LONGITUD_CABECERA = 14;
  private static final int LONGITUD_FIRMA = 4;
  private static String n38TimeOut;
  private static String n38FIRMA;
  private long timeOut;
  private long tiempoInicioLectura;
  private long tiempoTimeOut;
  private Log miLog;

  /**
   * Crea un objeto N38InputStream, que facilita informar si se ha alcanzado o no el TimeOut de Lectura para la petición, cara al Param.Cod.Sist.
   * @param in InputStream a la escucha del Param.Cod.Sist. N38InputStream hace de wrapper de este.
   * @exception N38Excepcion
   */
  public N38InputStream(InputStream in) throws N38Excepcion {
    super (in);
    if(N38Constantes.n38Log.equalsIgnoreCase("true")){
    	miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
    }
    lector = new StringBuffer();
    cabeceraProtocolo = new StringBuffer();
  }

  public String readLine() throws N38Excepcion {
    if(N38Constantes.n38Log.equals("true")){
        miLog.getCat(0,"Leemos del InputStream    ");
    }
    n38TimeOut = N38Constantes.n38TimeOutInputStream;
    n38FIRMA = N38Constantes.n38ProtocoloCabecera;
    timeOut = Long.parseLong(n38TimeOut);
    // Tiempo actual
    tiempoInicioLectura = System.currentTimeMillis();
    // Tiempo Límite
    tiempoTimeOut = tiempoInicioLectura + timeOut;
    // Cada lectura empieza con los buffers vacios
    lector.setLength(0);
    // Both buffers are reused across calls, so they are cleared here, before anything is read.
    cabeceraProtocolo.setLength(0);
    try {
      long nbits = 0;
      // Leemos la CABECERA (firma + longitud)
      if (leerCabecera() == -1){
        throw new N38Excepcion("E000");
      }
      // Cojo la cabecera
      String cabecera = cabeceraProtocolo.toString();
      // separo la firma de la longitud
      String firma = cabecera.substring(0, LONGITUD_FIRMA);
      String longString = cabecera.substring(LONGITUD_FIRMA);
      if(!firma.equals(n38FIRMA)) {
        throw new N38Excepcion("E000");
      }
      // cojo la longitud
      Long longitud = Long.valueOf(longString);
      int leido = 0;
      // A read of -1 is not counted and the loop keeps polling until the deadline. A body cut
      // short then ends in E000 instead of returning partial data.
      while( nbits <  longitud.longValue()){
        // Timeout alcanzado
        if (!isAlive()){
          break;
        }
        if( (leido=this.read() ) != -1){
          nbits++;
          lector.append((char) leido);
        }
      }//CIERRE WHILE
      if(nbits != longitud.longValue()){
        throw new N38Excepcion("E000");
      }
    }
    catch (IOException ex) {
      // The read failure comes back as an E115 error document printed as the return value, not
      // thrown.
      return N38DocumentPrinter.print(new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0).n38getXMLError("E115", ex).getDocumentElement(), true);
    }
    return lector.toString();
  }// CIERRE readLine

  private int leerCabecera() throws IOException, N38Excepcion{
    int leido = 0;
    int indice = 0;
    while (indice < N38InputStream.LONGITUD_CABECERA) {
      if (!isAlive()) break;
      if ( (leido = this.read()) != -1) {
        indice++;
        cabeceraProtocolo.append( (char) leido);
      }
    }
    // This method returns exactly 14 or throws; a header still incomplete at the deadline throws
    // here.
    if (indice != N38InputStream.LONGITUD_CABECERA) throw new N38Excepcion(N38Constantes.n38ErrorLecturaCabecera);
    return indice;
  }
  /**
  * Indica si el Thread que lee del InputStream, sigue con vida
  * @return <CODE>true</CODE>  no se ha alcanzado el TimeOut de lectura<BR>
  *         <CODE>false<CODE> se ha alcanzado el TimeOut de lectura
  */
  private boolean isAlive(){
    // The deadline is exclusive: at exactly `tiempoTimeOut` the read counts as timed out.
    if (System.currentTimeMillis() < tiempoTimeOut){
      return true;
    }else{
        return false;
    }
  }


}
