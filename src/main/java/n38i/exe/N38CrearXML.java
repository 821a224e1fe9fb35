package n38i.exe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import n38i.exe.constantesdist.N38NombresEtiquetasN38XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Clase que genera y manipula documentos XML de sesion formados por elementos, parametros y valores.<BR></p>
 */
public class N38CrearXML implements N38NombresEtiquetasN38XML{

    /**
     * base and fin are rebuilt on every crearXMLAbstracto call, so they are empty until the first
     * call and later hold the last template built.
     */
    private String cabecera = "";  // Cabecera, no se usa
    private String base = "";      // Parte inicial del  documento xml
    private String fin = "";      // Parte final del documento xml

    public N38CrearXML() {
    }

    public N38CrearXML(String cabecera) {
        this.cabecera = cabecera; //<?xml version="1.0" encoding="UTF-8"?>
    }

    /**
     * Builds the skeleton n38 > elementos(tipo) > elemento(subtipo) with an objectClass parametro
     * holding the values top and n38Sesion. Any parsing failure is printed and null is returned.
     */
    public Document crearXMLAbstracto(String nombreXMLE, String subTipo) {
        Document documentoXML = null;
        DocumentBuilderFactory factoryXML = null;
        DocumentBuilder builderXML = null;
        N38ConversionAInputStream xisXML = null;

        // Both arguments go into attribute values as raw text, so a quote, < or & in them makes
        // the text unparseable and the method returns null.
        base = "<n38>"
                + "<elementos tipo=\"" + nombreXMLE + "\">"
                + "<elemento subtipo=\"" + subTipo + "\">"
                + "<parametro id=\"objectClass\"><valor>top</valor><valor>n38Sesion</valor></parametro>";


        fin = "</elemento>"
                + "</elementos>"
                + "</n38>";


        try {
            xisXML = new N38ConversionAInputStream(base + fin);
            factoryXML = DocumentBuilderFactory.newInstance();
            builderXML = factoryXML.newDocumentBuilder();
            //parsea el XML
            documentoXML = builderXML.parse(xisXML.getInputStream());
        } catch (Exception Excepcion) {
            System.out.println(Excepcion);
            Excepcion.printStackTrace();
        } finally {
            //liberar objetos externos
            try {
                if (xisXML != null) {
                    xisXML.close();
                }
                xisXML = null;
                factoryXML = null;
                builderXML = null;
            } catch (Exception Excepcion) {
                System.out.println(Excepcion);
                Excepcion.printStackTrace();
            }
        }
        return documentoXML;
    }

    /**
     * The empty session template: tipo n38APISesionValida, subtipo N38Sesion.
     */
    public Document crearXMLSesionVacio() {
        return crearXMLAbstracto("n38APISesionValida", "N38Sesion");
    }

    /**
     * Metodo que recibe un String y nos convierte ese String a Objeto Document (XML)
     * @param xmlString
     * @return Document
     */
    public Document StringToDocument(String xmlString) {
        // Returns null rather than throwing when the text is null or malformed. The failure only
        // appears on standard output.
        N38ConversionAInputStream xisXML = null;
        DocumentBuilderFactory factoryXML;
        DocumentBuilder builderXML;
        Document documentoXML = null;
        factoryXML = null;
        builderXML = null;

        try {
            xisXML = new N38ConversionAInputStream(xmlString);
            factoryXML = DocumentBuilderFactory.newInstance();
            //no se resuelven entidades externas
            factoryXML.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factoryXML.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderXML = factoryXML.newDocumentBuilder();
            //parsea el XML

            documentoXML = builderXML.parse(xisXML.getInputStream());
        } catch (Exception Excepcion) {
            System.out.println(Excepcion);
            Excepcion.printStackTrace();
        } finally {
            //liberar objetos externos
            try {
                if (xisXML != null) {
                    xisXML.close();
                }
                xisXML = null;
                factoryXML = null;
                builderXML = null;
            } catch (Exception Excepcion) {
                System.out.println(Excepcion);
                Excepcion.printStackTrace();
            }
        }
        return documentoXML;
    }

    /**
     * Returns a document with no root element, or null if no builder could be created.
     */
    public Document crearXMLVacio() {
        DocumentBuilderFactory factoryXML;
        DocumentBuilder builderXML;
        Document documentoXML = null;
        factoryXML = null;
        builderXML = null;

        try {
            factoryXML = DocumentBuilderFactory.newInstance();
            builderXML = factoryXML.newDocumentBuilder();

            documentoXML = builderXML.newDocument();
        } catch (Exception Excepcion) {
            System.out.println(Excepcion);
        }
        return documentoXML;
    }

    /**
     * Wraps a single value into the map form used by the general version, so the parameter's
     * values are replaced by just this one.
     */
    public Document modificarParametros(Document sesionXML, String parametroId, String parametroValor) throws Exception {
        N38HashMap parametros = new N38HashMap();
        ArrayList valores = new ArrayList();

        valores.add(parametroValor);
        parametros.put(parametroId, valores);
        return modificarParametros(sesionXML, parametros);
    }

    /**
     * Modifica los valores asociados a los parametros que aparecen en el XML que se corresponden con la tabla
     * de valores de los parametros utilizada. Si el XML tiene otros parametros se dejaran intactos
     * @param sesionXML Document el documento XML con el elemento abstracto
     * @param parametros HashMap colección de pares de valor parametro - vector de valores perteneciente al parametro
     * @return Document
     */
    public Document modificarParametros(Document sesionXML, N38HashMap parametros) throws Exception {
        //objetos necesarios para insertar Parametros
        NodeList nodos = sesionXML.getElementsByTagName("parametro");
        // Each matching parametro loses all its children, whitespace text included, and gets one
        // valor per list entry in list order. An empty list leaves it with no valor.
        int i = 0;
        int nParametrosModificados = 0;
        String cadena = null;
        Element valorXML = null;
        ArrayList modificados = new ArrayList(); // un parametro repetido cuenta una sola vez
        // The scan stops once every key has matched one parametro. With map {a} and parametros a,
        // a, only the first a is rewritten.
        while ((i < nodos.getLength()) && (nParametrosModificados < parametros.size())) {
            // Reads the first attribute rather than the one named id, so parametro elements are
            // expected to carry the id attribute only.
            cadena = nodos.item(i).getAttributes().item(0).getNodeValue(); // Nombre del parametro
            if (parametros.get(cadena) != null) {
                if (nodos.item(i).getFirstChild() != null) {
                    while (nodos.item(i).hasChildNodes()) {
                        nodos.item(i).removeChild(nodos.item(i).getFirstChild());
                    }
                }
                for (int j = 0; j < ((ArrayList)parametros.get(cadena)).size(); j++) {
                    valorXML = sesionXML.createElement("valor");
                    valorXML.appendChild(sesionXML.createTextNode((String)((ArrayList)parametros.get(cadena)).get(j)));
                    nodos.item(i).appendChild(valorXML);
                }
                // Counts each id once, compared ignoring case, so a repeated parametro cannot end
                // the scan before other keys are reached.
                if (!estaEn(cadena, modificados)) {
                    modificados.add(cadena);
                    nParametrosModificados++;
                }
            }
            i++;

        }
        return sesionXML;
    }

    /**
     * Determina si contiene un objeto en un Array
     * @param valor
     * @param lista
     * @return boolean
     */
    private boolean estaEn(String valor, ArrayList lista) {
        // Case-insensitive membership test. A null or empty list gives false.
        boolean encontrado = false;
        int i = 0;
        if (lista != null) // EVITAR BORRAR SIN PUNTEROS
            while ((!encontrado) & (i < lista.size())) {
                if (valor.equalsIgnoreCase((String)lista.get(i))) {
                    encontrado = true;
                }
                i++;
            }
        return encontrado;
    }

    /**
     * Este metodo nos borra el parametro que le pasemos de nuestro documento xml
     * @param sesionXML
     * @param idParametro
     * @return Document
     */

    public Document borrarParametro(Document sesionXML, String idParametro) throws Exception {
        // Single-id form of borrarParametros. Ids are matched ignoring case.
        ArrayList idParametroArray = new ArrayList();
        idParametroArray.add(idParametro);
        return borrarParametros(sesionXML, idParametroArray);
    }

    /**
     * Borra uno o mas parametros apuntados por el array de los idParametros; si no existe el parametro
     * se vuelve a retornar el documento tal y como se uso en el método.
     * @param sesionXML Document el documento XML con el elemento abstracto
     * @param idParametros ArrayList String list con los identificadores de los parametros a borrar
     * @return Document
     */
    public Document borrarParametros(Document sesionXML, ArrayList idParametros) throws Exception {

        // Removes whole parametro elements, values included, whose id is in the list, ignoring
        // case. An empty list changes nothing.
        NodeList nodos = sesionXML.getElementsByTagName("parametro");
        Node n = null;
        String cadena = null;
        int parametrosBorrados = 0;
        ArrayList borrados = new ArrayList(); // un parametro repetido cuenta una sola vez
        // The scan ends when every listed id has been removed once. An id absent from the document
        // keeps the count below the list size, so the whole document is scanned. In main, "obje"
        // forces a full scan and every objectClass is deleted.
        for (int x = 0; (x < nodos.getLength()) && (parametrosBorrados < idParametros.size()); x++) {
            cadena = nodos.item(x).getAttributes().item(0).getNodeValue(); // Nombre del parametro
            if (estaEn(cadena,idParametros)) {
                n = nodos.item(x);
                n.getParentNode().removeChild(n);
                if (!estaEn(cadena, borrados)) {
                    borrados.add(cadena);
                    parametrosBorrados++;
                }
                // la lista de nodos es dinamica: el siguiente parametro ocupa ahora la posicion x
                x--;
            }
        }
        return sesionXML;
    }


    /**
     * Borra un valor concreto de un parametro determinado, si no se encuntra no se ejexutara sobre el documento.
     * @param sesionXML Document el documento XML con el elemento abstracto
     * @param parametro String identificador del parametro
     * @param valor String valor del parametro, si es multivaluado debe darse el apropiado
     * @return Document
     */

    public Document borrarValor(Document sesionXML, String parametro, String valor) throws Exception {
        // Only the first parametro whose id matches ignoring case is searched. Within it, every
        // valor equal to the given text ignoring case is removed.
        NodeList nodos = sesionXML.getElementsByTagName("parametro");
        Node n = null;
        String cadena = null;
        int i = 0;
        boolean encontrado = false;

        //localizar el parametro
        while ((i < nodos.getLength()) && (!encontrado)) {
            cadena = nodos.item(i).getAttributes().item(0).getNodeValue(); // Nombre del parametro
            if (cadena.equalsIgnoreCase(parametro)) {
                encontrado = true;
            } else {
                i++;
            }
        }
        //recorrer los nodos valor y compararlos con el valor indicado.
        if (encontrado) {
            NodeList n38hijos = nodos.item(i).getChildNodes(); //Nodos Valor

            // Walks backwards because the child list is live. Removing index j leaves the lower
            // indices where they were.
            for (int j = n38hijos.getLength() - 1; j >= 0; j--) {
                n = n38hijos.item(j);
                // Text and empty nodes have no first child and are skipped. valor must not be null
                // once a filled valor is reached.
                if (n.getFirstChild() != null && valor.equalsIgnoreCase(n.getFirstChild().getNodeValue())) {
                    //borrarlo
                    nodos.item(i).removeChild(n);
                }
            }
        }
        return sesionXML;
    }


    /**
     * Inserta un nuevo parametro con solo un valor al final del elemento
     * @param sesionXML
     * @param idParametro
     * @param valor
     * @return Document
     */
    public Document insertarParametro(Document sesionXML, String idParametro, String valor) throws Exception {
        // Builds the [[id, [valor]]] shape that insertarParametros expects.
        ArrayList paramsValorsArray = new ArrayList();
        ArrayList valorSingular = new ArrayList();
        valorSingular.add(valor);
        ArrayList params = new ArrayList();
        params.add(idParametro);
        params.add(valorSingular);
        paramsValorsArray.add(params);
        return insertarParametros(sesionXML, paramsValorsArray);
    }


    /**
     * Inserta parametros nuevos en el XML, aunque ya exista un parametro con el mismo identificador.
     * la colección de parametroValor debe almacenar
     * NOMBRE_PARAMETRO<string>, colección_de_valores_del_parametro<ArrayList>
     * @param sesionXML Document el documento XML con el elemento abstracto
     * @param parametroValor ArrayList lista de una lista que almacena el nombre del parametro y una lista de valores
     * @return Document
     */
    public Document insertarParametros(Document sesionXML, ArrayList parametroValor) throws Exception {
        //objetos necesarios para insertar Parametros
        Node nodoElemento = sesionXML.getElementsByTagName("elemento").item(0);
        // Appends to the first elemento, so the document must have one, as crearXMLAbstracto
        // builds. Parameters with an existing id are not merged, so duplicates can appear.
        ArrayList lista  = null;
        Element parametroXML = null;
        Element valorXML = null;

        //insertar - creamos los nuevos parametros y los insertamos en el documento objeto.
        for (int i = 0; i < parametroValor.size(); i++) {
            lista  = (ArrayList)parametroValor.get(i);
            parametroXML = sesionXML.createElement("parametro");
            parametroXML.setAttribute("id", (String)lista.get(0));

            // An entry holding only the name produces a parametro with no valor.
            if (lista.size() > 1)
                for (int j = 0; j < ((ArrayList)lista.get(1)).size(); j++) {
                    valorXML = sesionXML.createElement("valor");
                    valorXML.appendChild(sesionXML.createTextNode((String)((ArrayList)lista.get(1)).get(j)));
                    parametroXML.appendChild(valorXML);
                }

            nodoElemento.appendChild(parametroXML);
        }
        return sesionXML;
    }


    /**
     * Inserta parametros en el XML cada uno de ellos con su lista de valores
     * @param sesionXML
     * @param parametros
     * @return Document
     */
    public Document insertarParametrosValores(Document sesionXML, HashMap parametros) {
        //objetos necesarios para insertar Parametros
        Node nodoElemento = sesionXML.getElementsByTagName("elemento").item(0);
        // Keys must be Strings and each value a non-null ArrayList of Strings. Order follows the
        // HashMap's iteration order, not insertion order.
        Element parametroXML = null;
        Element valorXML = null;
        ArrayList valores = null;

        //insertar - creamos los nuevos parametros y los insertamos en el documento objeto.
        for (String key : (Set<String>)parametros.keySet()) {
            parametroXML = sesionXML.createElement("parametro");
            parametroXML.setAttribute("id", key);//nombre del parametro

            valores = (ArrayList)parametros.get(key);

            for (int j = 0; j < valores.size(); j++) {
                valorXML = sesionXML.createElement("valor");

                valorXML.appendChild(sesionXML.createTextNode((String)valores.get(j)));
                parametroXML.appendChild(valorXML);
            }

            nodoElemento.appendChild(parametroXML);
        }
        return sesionXML;
    }

    /**
     * Añade un nuevo valor a un parametro que ya exista en el xml
     * @param sesionXML Document el documento XML con el elemento abstracto
     * @param parametro String identificador del parametro
     * @param valor String valor del parametro (nuevo) que se añade al final de sus valores
     * @return Document
     */
    public Document insertarValorEnParametro(Document sesionXML, String parametro, String valor) throws Exception {
        // Only adds to an existing parameter. If the id is absent, nothing is inserted and no
        // parametro is created.
        N38HashMap parametroValor = new N38HashMap();
        ArrayList lista = new ArrayList();
        lista.add(valor);
        parametroValor.put(parametro,lista);
        return insertarValoresEnParametros(sesionXML, parametroValor);
    }


    /**
     * Mete valores a parametros que ya aparezcan en el documento XML de una sesion
     * pertenecientes a la tabla de los valores, los valores deben ser array list de tipo string
     * @param sesionXML Document el documento XML con el elemento abstracto
     * @param parametroValor HashMap colección de la colección del parametro (ArrayList tipo <String>) con sus valores (ArrayList tipo <String>)
     * @return Document
     */

    public Document insertarValoresEnParametros(Document sesionXML, N38HashMap parametroValor) throws Exception {
        //objetos necesarios para modificar Parametros-Valores
        NodeList nodos = sesionXML.getElementsByTagName("parametro");
        // Appends the values after the existing ones.
        int i = 0;
        int parametrosAModificar = 0;
        String parametro = null;
        Element nuevoValor = null;

        // The counter grows for every matching parametro, duplicates included. With map {a, b} and
        // parametros a, a, b, both a get the values and the loop ends before b.
        while ((i < nodos.getLength()) && (parametrosAModificar < parametroValor.size())) {
            parametro = nodos.item(i).getAttributes().item(0).getNodeValue(); // Nombre del parametro
            if (parametroValor.get(parametro) != null) {
                for (int j = 0; j < ((ArrayList)parametroValor.get(parametro)).size(); j++) {
                    nuevoValor = sesionXML.createElement("valor"); // Crear Valor
                    nuevoValor.appendChild(sesionXML.createTextNode((String)((ArrayList)parametroValor.get(parametro)).get(j)));
                    nodos.item(i).appendChild(nuevoValor); // Meter Valor
                }
                parametrosAModificar++;
            }
            i++; // Siguiente parametro
        }
        return sesionXML;
    }


    /**
     * Funciona para crear un Array list de parametro-valores y poder insertarlo en el doc usando este util
     * @param parametroId String id del parametro
     * @param valores ArrayList valores del parametro
     * @return ArrayList
     */
    public ArrayList parametroValores(String parametroId, ArrayList valores) {
        // The given values list is stored as is, inside a one-entry list ready for
        // insertarParametros.
        ArrayList parametroValor = new ArrayList();
        ArrayList lista = new ArrayList();
        lista.add(parametroId);
        lista.add(valores);
        parametroValor.add(lista);
        return parametroValor;
    }


    /**
     * Metodo que genera una colección tipo <identificador, Collection<valor>> con los id de parametro indicado y los valores
     * @param parametroId String el nombre del parametro
     * @param valores String[] vector con los valores del parametro
     * @return ArrayList
     */
    public ArrayList parametroValores(String parametroId, String[] valores) {
        ArrayList parametroValor = new ArrayList();
        ArrayList lista = new ArrayList();
        ArrayList valoresArray = new ArrayList();

        // A null array throws here.
        for (int i = 0; i < valores.length; i++)
            valoresArray.add(valores[i]);

        lista.add(parametroId);
        lista.add(valoresArray);
        parametroValor.add(lista);
        return parametroValor;
    }


    /**
     * Walk-through of the operations on a session document, printing the XML after each step.
     */
    public static void main(String args[]) {
        N38CrearXML c = new N38CrearXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        // Prints "--- " alone, because base and fin are still empty before crearXMLSesionVacio.
        System.out.println("--- " + c.base + c.fin);

        Document doc = c.crearXMLSesionVacio();
        N38ManejoXML manejoXML = new N38ManejoXML();

        try {
            System.out.println(manejoXML.docToString(doc));

            //modificar parametros -> sustituye los valores de los parametros existentes
            N38HashMap colParams = new N38HashMap();
            ArrayList objectClass = new ArrayList();

            objectClass.add("jon");
            objectClass.add("rob");
            objectClass.add("jorge");
            colParams.put("objectClass", objectClass);

            Document doc2 = c.modificarParametros(doc, colParams);

            System.out.println(manejoXML.docToString(doc2));


            //insertar Valores a parametros en la coleccion de parametros de la sesion
            doc2 = c.insertarValorEnParametro(doc2, "objectClass", "flipper");

            System.out.println(manejoXML.docToString(doc2));
            System.out.println(manejoXML.docToString(doc2));
            //borrar parametros
            ArrayList eliminados = new ArrayList();

            eliminados.add("objectClass");
            eliminados.add("obje");
            doc2 = c.borrarParametros(doc2, eliminados);

            System.out.println(manejoXML.docToString(doc2));

            //insertar parametrosConValores
            ArrayList paramsArray = new ArrayList();
            ArrayList lista1 = new ArrayList();
            ArrayList lista2 = new ArrayList();
            ArrayList valoresParam1 = new ArrayList();
            valoresParam1.add("jon");
            valoresParam1.add("rob");
            valoresParam1.add("jorge");
            ArrayList valoresParam2 = new ArrayList();
            valoresParam2.add("x2222jon");
            valoresParam2.add("x33333333rob");
            valoresParam2.add("x5555555jorge");

            lista1.add("parrrXX");
            lista1.add(valoresParam1);

            lista2.add("XXXfreeeeeeee");
            lista2.add(valoresParam2);

            paramsArray.add(lista1);
            paramsArray.add(lista2);
            // The same entry twice yields two parrrXX parametro elements.
            paramsArray.add(lista1);

            Document doc5 = c.insertarParametros(doc2, paramsArray);

            System.out.println(manejoXML.docToString(doc5));
            System.out.println(manejoXML.docToString(doc5));
            //borrar parametro
            doc5 = c.borrarParametro(doc5, "objectClass");
            System.out.println(manejoXML.docToString(doc5));
            //insertar parametro nuevo
            doc5 = c.insertarValorEnParametro(doc5, "pepitogrillo", "pepita");
            System.out.println(manejoXML.docToString(doc5));
            doc5 = c.insertarParametro(doc5, "objectClass", "pinocho");
            //borrar un valor de un parametro
            doc5 = c.borrarValor(doc5, "parrrXX", "rob");
            System.out.println(manejoXML.docToString(doc5));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
