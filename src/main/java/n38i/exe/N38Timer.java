package n38i.exe;

/**
 * N38Timer - Clase que sirve como timeout para lectura inputStream que se queda bloqueada.
 */
public class N38Timer implements Runnable {
		
	private long horaInicio, horaActual, timeout;
	private N38InputStreamReader flujoLectura;
	private volatile boolean finalizar;
	
	
	
	/**
	 * Metodo contructor de la clase N38Timer
	 * @param timeout
	 * @param flujoLectura
	 */
	public N38Timer( long timeout, N38InputStreamReader flujoLectura )
	{
		this.timeout = timeout;
		this.flujoLectura = flujoLectura;
        finalizar=false;		

	}
	
	public boolean n38isAlive() throws InterruptedException  
	{
		int salida = 1;	// 1 - todo OK
		horaInicio = System.currentTimeMillis();
		horaActual = System.currentTimeMillis();
		while (salida>0)
		{
			// Polls every 100 ms, so the stream is closed up to about 100 ms after the timeout;
			// with timeout 250 that is about 300 ms.
			if ((horaActual-horaInicio)  <  (timeout) && finalizar==false)
			{
				Thread.sleep(100);
				horaActual = System.currentTimeMillis();
			}				
			else
				return false;
        }
		return false;	
	}

    public void run() 
	{
		try 
		{
			// Closes only when the timeout ran out, not when n38FinalizarThread stopped the wait.
			if ( (!n38isAlive()) && (finalizar==false) )
			{
				flujoLectura.n38Close();	
			}	
		}
		catch (Exception ex1) 
		{
			System.out.println("\r\nrun" + ex1);
		}
	}
	
	public void n38FinalizarThread()
	{
	    
	    finalizar=true;

	}
}
