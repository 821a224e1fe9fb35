package n38i.exe;

/**
 * Excepcion controlada por la parametrización errónea
 *
 */

public class N38ParameterException extends N38Excepcion {
    
    public N38ParameterException() {
    }
  
  public N38ParameterException(String msg) {
    super(msg);
  }
}
