package n38i.exe;

import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Audit writes to a named log4j Category whose output is set up by the XML file in ficheroAud.
 */
public class Audit {

	private Category cat;
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARN = 2;
	public static final int ERROR = 3;
	public String ficheroAud;
	
	public Audit(String name,String fichero,String servidor){
		this.ficheroAud=fichero;
		// servidor tiene la forma host:puerto; el puerto debe ser numérico
		StringTokenizer stSer=new StringTokenizer(servidor,":",false);
		stSer.nextToken();
		// Host and port are not kept; a non-numeric port throws NumberFormatException here and a
		// missing colon throws NoSuchElementException above, both out of the constructor.
		Integer.parseInt(stSer.nextToken());
		this.cat = Category.getInstance(name);
		this.init(new SocketAppender());
	}
	
	public void init(SocketAppender appender) {
		try {
			Category.getRoot();
		    // Ponemos ya la configuración
		    DOMConfigurator.configure( this.ficheroAud );
		} catch(NumberFormatException ex)	{
			System.err.println("Could not start! NumberFormatException en Audit.java");
			ex.printStackTrace();
		}catch(Exception e1) {
		    System.err.println("Could not start! Exception en Audit.java");
		    e1.printStackTrace();
		}
	}

	/**
	 * Levels 0 to 3 map to debug, info, warn and error; any other level drops msg and logs a fixed
	 * INFO line.
	 */
	public void getCat(int level,String msg){
		switch (level){
			case DEBUG:
				this.cat.debug(msg);
				break;
			case INFO :
				this.cat.info(msg);
				break;
			case WARN :
				this.cat.warn(msg);
				break;
			case ERROR : 
				this.cat.error(msg);
				break;
			default :
				this.cat.info("mete algo"); //coloca un mensaje inofensivo que justifique la entrada en log de que algo falla al manejar el nivel de log
				break;
		}
	}
}
