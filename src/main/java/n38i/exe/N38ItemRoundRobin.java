package n38i.exe;

/**
 * <p>Title: N38ItemRoundRobin</p>
 * <p>Description: Items de la Cola de Servicios</p>
 */

public class N38ItemRoundRobin {
  /**
   * The quantum and the service are fixed at construction; only the activation time can change
   * afterwards.
   */
  private long quantum;
  private N38Servicio servicio;
  private long horaActivacion;

   /**
    * Crea un objeto N38ItemRoundRobin
    * @param horaActivacion Momento de activación.
    * @param servicio N38Servicio a encolar.
    * @param quantum Limite de ejecución para la Cola RR.
    */
  N38ItemRoundRobin(long horaActivacion, N38Servicio servicio, long quantum) {
    this.horaActivacion = horaActivacion;
    this.quantum = quantum;
    this.servicio = servicio;
  }

   /**
    * retorna quantum asociado al item
    * @return long
    */
  public long getQuantum() {
    return quantum;
  }

   /**
    * Obtiene la hora de activación.
    * @return long
    */
  public long gethoraActivacion() {
    return horaActivacion;
  }

  /**
   * Establece hora de activación.
   * @param horaActivacion se utiliza para readaptar la hora de activación, de tal forma que quede como siguiente.
   */
  public void setHoraActivacion(long horaActivacion) {
    // This lets an item be placed again in the queue without creating a new one.
    this.horaActivacion  = horaActivacion;
  }


   /**retorna servicio asociado al item
    * @return N38Servicio
    */
  public N38Servicio getServicio() {
    return servicio;
  }

}
