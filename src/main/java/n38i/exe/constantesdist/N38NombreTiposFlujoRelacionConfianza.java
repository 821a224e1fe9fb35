package n38i.exe.constantesdist;

/**
 * Definición de las constantes utilizadas para tipos de flujo en relaciones de confianza
 */
public interface N38NombreTiposFlujoRelacionConfianza {
	
    public static final String VALOR_FLUJO_RELACION_CONFIANZA_IN = "in";
    public static final String VALOR_FLUJO_RELACION_CONFIANZA_OUT = "out";
}
