/*
 * Collects standard charset names as string constants for callers to share.
 */
package n38i.exe.constantesdist;

/**
 * Nombres de los juegos de caracteres
 */
public interface N38NombresCharsets {

    public static final String NOMBRE_CHS_UTF_8 = "UTF-8";
    public static final String NOMBRE_CHS_ISO_8859_1 = "ISO-8859-1";
    public static final String NOMBRE_CHS_US_ASCII = "US-ASCII";
    public static final String NOMBRE_CHS_UTF_16BE = "UTF-16BE";
    public static final String NOMBRE_CHS_UT_16LE = "UTF-16LE";
    /**
     * Java decodes this suffix-less charset by its byte-order mark and encodes big-endian with a
     * leading mark.
     */
    public static final String NOMBRE_CHS_UTF_16 = "UTF-16";
}
