package n38i.exe;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

public class Log {

	private static Category	cat;
	public static final int	DEBUG		= 0;
	public static final int	INFO		= 1;
	public static final int	WARN		= 2;
	public static final int	ERROR		= 3;
	public String			fichero;

	public Log(String name, String fichero) {
		this.fichero = fichero;
		// cat is static, so each new Log replaces it for every instance; getCat on any Log writes
		// to the category named by the most recently built one.
		cat = Category.getInstance(name);
		init();
	}

	/**
	 * Each call reconfigures the default log4j hierarchy from fichero; a failure of the retry
	 * below is caught by the outer catch, so no Exception leaves init.
	 */
	public void init() {
		try {
			Category.getRoot();
			// Ponemos ya la configuración
			try {
				DOMConfigurator.configure(this.fichero);
			} catch (Exception e) {
				System.out.println("No ha podido ejecutar obtenerConfiguracionLog (this.fichero)");
				System.out.println("fichero -> "+ this.fichero);
				System.out.println("Excepción -> "+ e.toString());
				System.out.println("Excepción -> "+ e.getMessage());
				e.printStackTrace();
				System.out.println("Va a intentar dejar a LOG4J que lo parsee directamente directamente");
				DOMConfigurator.configure(this.fichero);
			} 
		} catch (NumberFormatException ex) {
			System.out.println("NumberFormatException -> Could not start!");
			ex.printStackTrace();
		} catch (Exception e1) {
			System.out.println("Exception -> Could not start!");
			e1.printStackTrace();
		}
	}

	public void getCat(int level, String msg) {
		switch (level) {
			case DEBUG:
				cat.debug(msg);
				break;
			case INFO:
				cat.info(msg);
				break;
			case WARN:
				cat.warn(msg);
				break;
			case ERROR:
				cat.error(msg);
				break;
			default:
				cat.info("mete algo"); //coloca un mensaje inofensivo que justifique la entrada en log de que algo falla al manejar el nivel de log
				break;
		}
	}

	/**
	 * Parses fichero into a DOM Document; file and parse errors propagate to the caller.
	 */
	private Document obtenerConfiguracionLog(String fichero) throws Exception {
		//Obtiene un Document con la configuración de LOG4J, la indicada en el fichero cuyo path se indica en fichero
		Document document = null;
		String strDevolver = "";

		//parseamos la inicialización
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();

		//no pida el dtd
		dbf.setValidating(false);

		System.out.println(" ");
		System.out.println("Fichero de configuración de LOG -> " + fichero);
		strDevolver= N38DocumentPrinter.print(document);
		System.out.println(strDevolver + "\n");
		System.out.println(" ");
		FileInputStream is = new FileInputStream(fichero);
		document = db.parse(is);
		is.close();
		return document;
	}

}
