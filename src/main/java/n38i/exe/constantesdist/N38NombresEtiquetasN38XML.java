/*
 * Collects XML tag names as string constants in two groups: generic structural names such as the
 * root, element, type, parameter and value tags, and item names that each begin with n38Item.
 * Because an interface holds only these static finals, any class can refer to them by qualified
 * name or by implementing the interface.
 */
package n38i.exe.constantesdist;

/**
 * Definición de constantes utilizadas para nombrar los tags utilizados en los ficheros
 * XML utilizados como descripción de las respuestas del autenticador.
 */
public interface N38NombresEtiquetasN38XML{
        public static final String NOMBRE_XML_ELEMENTO = "elemento";
        public static final String NOMBRE_XML_ELEMENTOS = "elementos";
        public static final String NOMBRE_XML_TIPO = "tipo";
        public static final String NOMBRE_XML_SUBTIPO = "subtipo";
        public static final String NOMBRE_XML_PARAMETRO = "parametro";
        public static final String NOMBRE_XML_VALOR = "valor";
        public static final String NOMBRE_XML_ID = "id";
        /**
         * The root tag's name is just the short prefix n38, which the item names below extend.
         */
        public static final String NOMBRE_XML_RAIZ = "n38";
        public static final String NOMBRE_XML_ERROR_MOTIVO = "motivo";
    
    
        public static final String NOMBRE_XML_N38ITEMOBTENERAUTORIZACION = "n38ItemObtenerAutorizacion";
        public static final String NOMBRE_XML_N38ITEMRECURSOS = "n38ItemRecursos";
        public static final String NOMBRE_XML_N38ITEMSEGURIDAD = "n38ItemSeguridad";
        public static final String NOMBRE_XML_N38ITEMOBTENERPERSONAS = "n38ItemObtenerPersonas";
        public static final String NOMBRE_XML_N38ITEMCONFIGURACION = "n38ItemConfiguracion";
        public static final String NOMBRE_XML_N38ITEMDICCIONARIO = "n38ItemDiccionario";
        public static final String NOMBRE_XML_N38ITEMGRUPOPUESTOS = "n38ItemGrupoPuestos";
        public static final String NOMBRE_XML_N38ITEMPUESTOGRUPOS = "n38ItemPuestoGrupos";
        /**
         * Here and in the next two constants the value contains Obtener, which the constant name
         * omits, so search by value when matching tags.
         */
        public static final String NOMBRE_XML_N38ITEMPUESTOS = "n38ItemObtenerPuestos";
        public static final String NOMBRE_XML_N38ITEMEDIFICIOS = "n38ItemObtenerEdificios";
        public static final String NOMBRE_XML_N38ITEMPERSONAPUESTO = "n38ItemObtenerPersonaPuesto";
    	public static final String NOMBRE_XML_N38ITEMSISTEMA = "n38ItemSistema";
}
