package n38i.exe;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

/**
 * Propósito General<BR>
 * <P>
 * Clase que genera las claves de autentificación a partir de un registro
 * LDAP
 */

public class N38Dni {
    /**
     * Nombre de un atributo que contiene el DNI
     */
    private static String CAMPO_DNI = "dni";
 
    /**
     * Nombre de un atributo que contiene el nombre de pila (nombre)
     */
    private static String CAMPO_NOMBRE = "givenname";
 
    /**
     * Nombre de un atributo que contiene los apellidos
     */
    private static String CAMPO_APELLIDOS = "sn";

    /**
     *
     * Obtiene el valor de un atributo en una entrada LDAP
     *
     * @param entrada La entrada LDAP
     * @param nombreAtributo El nombbre del atributo
     * @return El valor del atributo
     */
    public String SacarValor(LDAPEntry entrada, String nombreAtributo)
    {
        String valor = "";
 
        LDAPAttribute atributo = entrada.getAttribute(nombreAtributo);
        if (atributo != null) {
            Enumeration enumValores = atributo.getStringValues();
            if (enumValores != null && enumValores.hasMoreElements()) {
                valor = (String)enumValores.nextElement();
                if (null != valor) return valor;
            }
        }
        return valor;
    }
 
    /**
     *
     * Calcula si un carácter es uno de los admitidos
     * (A-Z, Ñ) ó tiene equivalente (ÀÁÂÄ => A), y
     * devuelve dichos carácteres
     *
     * @param c El caracter al que se le calculará su valor
     * @return el carácter, su equivalente ó '\0' (carácter nulo)
     * si no es admitido
     */
    public char EsValido(char c)
    {
        switch(c)
        {
            case 'À':
            case 'Á':
            case 'Â':
            case 'Ä':
                return 'A';
            case 'Ç':
            case 'ç':
                return 'C';
            case 'È':
            case 'É':
            case 'Ê':
            case 'Ë':
                return 'E';
            case 'Ì':
            case 'Í':
            case 'Î':
            case 'Ï':
                return 'I';
            case 'Ò':
            case 'Ó':
            case 'Ô':
            case 'Ö':
                return 'O';
            case 'Ù':
            case 'Ú':
            case 'Û':
            case 'Ü':
                return 'U';
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
            case 'G':
            case 'H':
            case 'I':
            case 'J':
            case 'K':
            case 'L':
            case 'M':
            case 'N':
            case 'O':
            case 'P':
            case 'Q':
            case 'R':
            case 'S':
            case 'T':
            case 'U':
            case 'V':
            case 'W':
            case 'X':
            case 'Y':
            case 'Z':
            case 'Ñ':
                return c;
        }
        return '\0';
    }
 
    /**
     * Genera 3 caracteres que servirán de sufijo
     * para la clave de autentificación. Los caracteres incluidos serán
     * la primera letra del nombre y la primera letra de cada uno de los
     * dos primeros apellidos, siempre en mayúsculas. No se admiten espacios en blanco,
     * números ni caracteres especiales no usados en español.
     *
     * Los caracteres que falten hasta completar los tres
     * se rellenan con 'X'.
     *
     * @param nombre El nombre de la persona
     * @param apellidos Los apellidos de la persona
     * @return El sufijo generado
     */
    public String generarSufijo(String nombre, String apellidos)
    {
        char [] sufijo = new char[4];
        int posSufijo = 0;
        String sufijoString = "";
        int i = 0;
        int tam;
        char cValido = '\0';
        nombre = nombre.toUpperCase();
        apellidos = apellidos.toUpperCase();

        for (tam = nombre.length(); i < tam; ++i)
            if ('\0' != (cValido = EsValido(nombre.charAt(i))))
                break;
        if ('\0' != cValido)
            sufijo[posSufijo++] = cValido;
        cValido = '\0';
        for (i = 0, tam = apellidos.length(); i < tam; ++i)
            if ('\0' != (cValido = EsValido(apellidos.charAt(i))))
                break;
        if (i >= apellidos.length())
        {
            sufijoString = new String(sufijo, 0, posSufijo);
            return (sufijoString + "XXX").substring(0,3);
        }
        sufijo[posSufijo++] = cValido;
 
        for (; i < tam; ++i)
            if (' ' == apellidos.charAt(i))
                break;

        if (i >= apellidos.length())
        {
            sufijoString = new String(sufijo, 0, posSufijo);
            return (sufijoString + "XXX").substring(0,3);
        }
        cValido = '\0';
        for (; i < tam; ++i)
            if ('\0' != (cValido = EsValido(apellidos.charAt(i))))
                break;
        if ('\0' != cValido)
            sufijo[posSufijo++] = cValido;
        sufijoString = new String(sufijo, 0, posSufijo);
        return (sufijoString + "XXX").substring(0,3);
    }

    /**
     * Genera 3 caracteres que servirán de sufijo
     * para la clave de autentificación a partir del nombre y
     * los apellidos de la entrada LDAP.
     *
     * @param entrada Entrada LDAP del usuario
     * @return El sufijo generado
     */
    public String generarSufijo(LDAPEntry entrada)
    {
        String nombre = SacarValor(entrada, CAMPO_NOMBRE);
        String apellidos = SacarValor(entrada, CAMPO_APELLIDOS);
 
        return generarSufijo(nombre, apellidos);
    }
 
    /**
     * Genera la clave de autentificación a partir del DNI
     * y del sufijo generado
     * @return La clave de atuentificación

     * @param entrada Entrada LDAP del usuario
     */
    public String generarN38dni(LDAPEntry entrada)
    {
        String dni = SacarValor(entrada, CAMPO_DNI);
        return dni + generarSufijo(entrada);
    }
}
