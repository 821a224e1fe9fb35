/*
 * Carries EJB configuration: the constructor passes a properties path to the parent, then closes
 * its files; a helper fills separator and root from JVM system properties.
 */
package n38i.exe;

import java.util.Properties;

public class N38ConstantesEJBs extends N38Constantes {


     public static final String n38FicheroPropiedades = "/config/n38a/n38a.properties"; // RUTA DE LAS PROPIEDADES


     public static String n38SeparadorFichero;


     public static String n38Root;


     public N38ConstantesEJBs(String fProperties)  throws N38Excepcion
     {
     	super(fProperties); // Iniciamos parametros

     	propiedades.cerrarFicheros();// cerramos los ficheros al terminar


     }


     private static String cargarPropiedadesSistema(){

     	Properties p = null;

     	p = System.getProperties();

     	n38SeparadorFichero = p.getProperty("n38SeparadorFichero");
     	n38Root = p.getProperty("n38Root");

     	// With root /app/ and separator / this yields /app/n38a/; unset properties appear as null.
     	return n38Root+"n38a"+n38SeparadorFichero;
     }


}
