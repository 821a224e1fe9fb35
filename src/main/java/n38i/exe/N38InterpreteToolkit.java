package n38i.exe;

import java.util.Vector;

/**
 * <p>Titulo: N38InterpreteToolkit</p>
 * <p>Descripcion: Caja de herramientas.</p>
 */

public class N38InterpreteToolkit {

  private String mensaje; // Mensaje codificado (estructura que transmitiremos)
  private Vector vecParametros;

  /**
   * This left-pads to 10 characters, for example 42 gives "0000000042". Values already 10 or more
   * characters long come back unchanged, and -5 gives "00000000-5".
   */
  public static String intToStr(int i){
    String cad = "";
    cad = cad + i;
    int longitud = cad.length();
    for( int j = longitud; j < 10; j++){
      cad = "0" + cad;
    }
    return cad;
  }

  /**
  * Procesa los parametros y devuelve un expediente codificado
  * @param parametros objeto ParametrosInterprete con el parametro a procesar
  * @return String expediente listo para transmitir
  */
  public String getMensaje(N38ParametrosInterprete parametros){
    Log miLog = null;
    if(N38Constantes.n38Log.equalsIgnoreCase("true")){
    	miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
    	miLog.getCat(0,"---------------------------");
    	miLog.getCat(0,"Entra en Obtener el Mensaje");
    	miLog.getCat(0,"---------------------------");
    }
    String longitud = null;
    vecParametros = parametros.getParametros();
    mensaje = "";
    // Separators go only between fields, so there is none at the end. With no parameters, the name
    // is still followed by one separator.
    mensaje = mensaje + parametros.getNombreFuncion() + N38Constantes.n38ProtocoloSeparador;
    for (int i = 0; i < vecParametros.size(); i++) {
      mensaje = mensaje + vecParametros.elementAt(i);
      if(N38Constantes.n38Log.equalsIgnoreCase("true")){
    	  miLog.getCat(0,"!!!!!!Paaaraaametrooo en getMensaje -> " + vecParametros.elementAt(i));
      }
      if(i < (vecParametros.size() - 1) ){
        mensaje = mensaje + N38Constantes.n38ProtocoloSeparador;
      }
    }
    // construir LONGITUD
    longitud = N38InterpreteToolkit.intToStr(mensaje.length());
    // meter LONGITUD mensaje
    mensaje = N38Constantes.n38ProtocoloCabecera + longitud + mensaje;
    return mensaje;
  }


}
