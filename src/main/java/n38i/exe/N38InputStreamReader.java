package n38i.exe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

/**
 * <p>Titulo: N38InputStreamReader</p>
 * <p>Descripcion: Implementa el protocolo N38 y facilita la lectura del InputReader con N38 y la SERIALIZACION</p>
 */

public class N38InputStreamReader {

  private static final int LONGITUD_CABECERA = 14;
  private static final int LONGITUD_FIRMA = 4;

  private static String n38TimeOut = null;
  private static String n38FIRMA = null;
  private long timeOut = 0;
  private InputStreamReader in = null;
  private Log miLog = null;
  private static long caracteresSaltoLineaUnix = 1;
  /**
   * `BufferedReader.readLine` drops line terminators, so each line break is added back as 1 (Unix)
   * or 2 (Windows) characters when checking the declared length.
   */
  private static long caracteresSaltoLineaWin = 2;
  private BufferedReader bufferedReader = null;
  private StringBuffer recibidoProblematico = null;
  /**
   * These are static, so the operating system check runs only once per JVM and its result is
   * shared by every instance.
   */
  private static boolean servidoresEnWindows = false;
  private static boolean soChequeado = false;


  /**
   * Crea un objeto N38InputStreamReader, que facilita la recepcion y serializacion de los datos enviados como InputReader.
   * Si los datos no siguen el protocolo se produce una Excepcion.
   * @param in InputStreamReader a la escucha de Param.Cod.Sist.
   * @exception N38Excepcion
   */
  public N38InputStreamReader(InputStreamReader in) throws N38Excepcion {
    this.in = in;
    bufferedReader = new BufferedReader(this.in);
    if(N38Constantes.n38Log.equals("true")){
      miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
    }
    if (!soChequeado){
      // Only the first instance created reads the system property.
      servidoresWindows();
    }
  }

  /**
   * Crea un objeto N38InputStreamReader, que facilita la recepcion y serializacion de los datos enviados como InputReader.
   * @param in InputStreamReader a la escucha de Param.Cod.Sist.
   * @param sz tamaño del buffer.
   * @exception N38Excepcion
   */
  public N38InputStreamReader(InputStreamReader in, int sz) throws N38Excepcion {
    this.in = in;
    bufferedReader = new BufferedReader(this.in, sz);
    if(N38Constantes.n38Log.equals("true")){
      miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
    }
    if (!soChequeado){
      servidoresWindows();
    }
  }

  /**
   * Permite leer una linea de texto. Para ello se apoya en N38Protocolo.
   * El fin de la transmisión se alcanza cuando se ha leido toda la logitud de la información del N38Protocolo.
   * @return Devuelve un String correspondiente a lo leido; en caso de incidencia devuelve el Document de error impreso como String.
   * @exception N38Excepcion
   */
  public String readLine() throws N38Excepcion {
    StringBuffer lector = null;
    Document error = null;
    try {
      if(N38Constantes.n38Log.equals("true")){
        miLog.getCat(0,"Leemos del InputStream  readLine  ");
      }
      n38TimeOut = N38Constantes.n38TimeOutInputStream;
      n38FIRMA = N38Constantes.n38ProtocoloCabecera;
      String cabecera = this.leerCabecera();
      String firma = cabecera.substring(0, N38InputStreamReader.LONGITUD_FIRMA);
      String longString = cabecera.substring(N38InputStreamReader.LONGITUD_FIRMA);
      if(!firma.equals(n38FIRMA)) {
        if(N38Constantes.n38Log.equals("true")){
          miLog.getCat(0,"cabecera incorrecta en readLine");
          miLog.getCat(0,"-" + cabecera);
        }
    	throw new N38Excepcion("E000");
      }
      //recogida de datos - INICIO
      Long longitud = Long.valueOf(longString);
      lector = new StringBuffer();
      String linea = null;
      int lineas = 0;
      long longReal = 0;
      // This returns to the mark set right after the header. It is only valid while no more than
      // 14 characters have been read since that mark.
      bufferedReader.reset();
      // This waits with no time limit until a character is buffered, even when the declared length
      // is 0.
      while (!bufferedReader.ready()) {
        if(N38Constantes.n38Log.equals("true")){
          miLog.getCat(0,"NO PREPARADO");
        }
      }
      // readLine espera a que llegue el resto del mensaje (hasta el time-out del socket)
      while (longReal < longitud.longValue()) {
        linea = bufferedReader.readLine();
        if (linea == null) {
          break;
        }
        lector.append(linea);
        longReal = longReal + linea.length();
        lineas++;
        if( N38Constantes.n38Log.equals("true")){
        	miLog.getCat(0,"LEIDO DEL SOCKET -> " + lector.toString());
        }
        if (lineas > 1){
          if (servidoresEnWindows){
            longReal = longReal + caracteresSaltoLineaWin;
          }else{
            longReal = longReal + caracteresSaltoLineaUnix;
          }
        }
        linea = null;
      }// FIN WHILE
      // Fewer characters, a trailing terminator that was never counted, or the wrong newline width
      // all end in E000.
      if (longReal != longitud.longValue()) {
        if(N38Constantes.n38Log.equals("true")) {
          miLog.getCat(0,"lineas ->> " + lineas);
          miLog.getCat(0,"longReal ->> " + longReal);
          miLog.getCat(0,"longLongitud ->> " + longitud.longValue());
          miLog.getCat(0,"N38InputStreamReader.servidoresEnWindows ->> " + servidoresEnWindows);
          miLog.getCat(0,"N38InputStreamReader.soChequeado ->> " + soChequeado);
          if(lector != null) {
            miLog.getCat(0,"-" + lector.toString());
          }
        }
        throw new N38Excepcion("E000");
      }
      //recogida de datos - FIN
    }
    catch (N38Excepcion e) {
      error = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError(e.getCodigo());
    }
    catch (IOException e) {
      error = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError("E004");
    }
    catch (Exception e) {
      error = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError("E004", e);
    }
    finally {
      // The reader is dropped after one message. A second `readLine` or `read` hits a null reader
      // and returns an E004 document.
      bufferedReader = null;
      in = null;
      if (error != null) {
        this.setRecibidoProblematico(lector);
        // Returning from `finally` replaces the normal return and discards any exception still
        // pending.
        return N38DocumentPrinter.print(error);
      }
    }
    return lector.toString();
  }

  /**
   * Permite leer caracter a caracter del InputStreamReader. Para ello se apoya en N38Protocol.
   * @return Devuelve un String correspondiente a lo leido; en caso de incidencia devuelve el Document de error impreso como String.
   * @exception N38Excepcion
   */
  public String read() throws N38Excepcion{
    StringBuffer lector = null;
    Document error = null;
    try {
      if (N38Constantes.n38Log.equals("true")) {
        miLog.getCat(0,"Leemos del InputStream  read  ");
      }
      n38TimeOut = N38Constantes.n38TimeOutInputStream;
      n38FIRMA = N38Constantes.n38ProtocoloCabecera;
      String cabecera = this.leerCabecera();
      String firma = cabecera.substring(0, N38InputStreamReader.LONGITUD_FIRMA);
      String longString = cabecera.substring(N38InputStreamReader.LONGITUD_FIRMA);
      if(!firma.equals(n38FIRMA)) {
        if (N38Constantes.n38Log.equals("true")) {
          miLog.getCat(0,"-cabecera incorrecta en read");
          miLog.getCat(0,"-"+cabecera);
        }
        throw new N38Excepcion("E000");
      }
      //recogida de datos - INICIO
      Long longitud = Long.valueOf(longString);
      lector = new StringBuffer();
      String linea = null;
      int lineas = 0;
      long longReal = 0;
      int c = 0;
      bufferedReader.reset();
      // Same unbounded wait as in `readLine`, but each spin prints to standard output.
      while (!bufferedReader.ready()) {
        // esperamos...
        System.out.println("NO PREPARADO");
      }
      // Unlike `readLine`, every character counts, including line terminators, so no newline width
      // setting is involved.
      while (longReal < longitud.longValue()) {
        if ( (c = bufferedReader.read()) != -1) {
          longReal++;
          lector.append( (char) c);
        }
        else {
          // fin del flujo antes de la longitud declarada: no se cuenta
          break;
        }
      }
      if (longReal != longitud.longValue()) {
        if (N38Constantes.n38Log.equals("true")) {
          miLog.getCat(0,"E000 arrojado en read");
          if (lector != null) {
            miLog.getCat(0,"-" + lector.toString());
          }
        }
        throw new N38Excepcion("E000");
      }
    }
    catch (N38Excepcion e) {
      error = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError(e.getCodigo());
    }
    catch (IOException e) {
      error = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError("E004");
    }
    catch (Exception e) {
      error = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError("E004", e);
    }
    finally {
      bufferedReader = null;
      in = null;
      if (error != null) {
        this.setRecibidoProblematico(lector);
        return N38DocumentPrinter.print(error);
      }
    }
    return lector.toString();
  }

  private String leerCabecera() throws IOException, N38Excepcion{
    int c = 0;
    StringBuffer lector = new StringBuffer();
    int longReal = 0;
    // The length test comes first, so the stream never consumes a 15th character.
    while ( (longReal < N38InputStreamReader.LONGITUD_CABECERA) && (c = bufferedReader.read()) != -1) {
      longReal++;
      lector.append( (char) c);
    }
    if(longReal != N38InputStreamReader.LONGITUD_CABECERA) throw new N38Excepcion(N38Constantes.n38ErrorLecturaCabecera);
    // dejar baliza
    bufferedReader.mark(longReal);
    return lector.toString();
  }

  /**
   * Cierra el InputStreamReader y descarta el ultimo mensaje problematico recibido.
   * @exception IOException
   */
  public void n38Close() throws IOException{
    if ( in != null){
      in.close();
  	}
    recibidoProblematico = null;
  }

  /**
   * Comprueba, mediante la propiedad de sistema N38ServidoresEnWindows, si los servidores de aplicación corren en Windows.
   */
  public void servidoresWindows(){
    // If the property is absent, the value stays false yet the check is still marked as done.
    String swin = System.getProperty("N38ServidoresEnWindows");
    if (swin != null){
      servidoresEnWindows = swin.equalsIgnoreCase("true");
      if(N38Constantes.n38Log.equals("true")) {
        miLog.getCat(0,"Se chequea el sistema operativo de los Servidores. Estan en Windows -> " + servidoresEnWindows);
      }
    }
    soChequeado = true;
  }

  /**
   * Devuelve el valor del ultimo mensaje recibido, que no se ha interpretado correctamente por el protocolo N38.
   * @return Devuelve el valor del ultimo mensaje recibido, que no se ha interpretado correctamente por el protocolo N38.
   */
  public String getRecibidoProblematico(){
    if (recibidoProblematico != null){
      return recibidoProblematico.toString();
    }
    return null;
  }

  private void setRecibidoProblematico(StringBuffer recibido){
    // This keeps the reference, not a copy. It is null when the failure came before the body was
    // read, such as a bad header.
    recibidoProblematico = recibido;
  }

}
