package n38i.exe;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Titulo: N38ManejadorDOM</p>
 * <p>Descripcion: Generar una estructura con los datos recogidos desde el DOM</p>
 */

public class N38ManejadorDOM {

  // Obtener los nodos de un mismo concepto
  private NodeList obtenerNodos(Document dom, String concepto) {
    return dom.getElementsByTagName(concepto);
  }

  public void n38imprimeVector(Vector vec) {
    N38ParametroXML param = null;
    // This only casts each element and throws ClassCastException if any element is not an
    // N38ParametroXML.
    for (int i = 0; i + 1 <= vec.size(); i++) {
      param = (N38ParametroXML) vec.elementAt(i);
    }
  }

  // Recorre una rama desde las hojas (parametros) a la raiz (entrada)
  private Vector obtenerParametros(Node raiz) {
    Vector vec = new Vector();
    NodeList hijos = raiz.getChildNodes();
    for (int i = 0; i + 1 <= hijos.getLength(); i++) {
      N38ParametroXML param = new N38ParametroXML();
      Node parametro = hijos.item(i);
      // The first attribute is taken whatever its name. Every direct child must be an element with
      // an attribute, because a whitespace text node has no attributes.
      param.n38setParametro(parametro.getAttributes().item(0).getNodeValue());
      // visita los hijos del parametro
      NodeList valores = parametro.getChildNodes();
      for (int j = 0; j + 1 <= valores.getLength(); j++) {
        Node valor = valores.item(j);
        // visita los hijos del valor (si existen)
        if (valor.hasChildNodes()) {
          // Only the first child's value is kept; an empty value element yields "".
          param.n38addValor(valor.getChildNodes().item(0).getNodeValue());
        }
        else {
          param.n38addValor("");
        }
      }
      vec.addElement(param);
    }
    return vec;
  }

  // Compactar la información en el objeto N38Entrada
  private N38Entrada getEntrada(Node raiz) {
    // The first attribute of the 'elemento' node is the entry name, whatever it is called.
    String nombre = raiz.getAttributes().item(0).getNodeValue();
    N38Entrada entrada = new N38Entrada();
    entrada.n38setName(nombre);
    entrada.n38setParametros(obtenerParametros(raiz));
    return entrada;
  }

  // Recuperar todas las entradas en un vector
  public Vector n38getEntradas(Document dom) {
    NodeList nodosEntradas = obtenerNodos(dom, "elemento"); // saca todos los nodos 'elemento'
    Vector vecEntradas = new Vector();
    for (int i = 0; i + 1 <= nodosEntradas.getLength(); i++) {
      vecEntradas.addElement(getEntrada(nodosEntradas.item(i)));
    }
    // Callers get null, not an empty Vector, when no 'elemento' exists.
    if (vecEntradas.size() == 0) {
      vecEntradas = null;
    }
    return vecEntradas;
  }

  // Devolver un valor desde un DOM y su correspondiente tag
  private String obtenerTexto(Document dom, String nodo) {
    String texto = null;
    NodeList elementos = obtenerNodos(dom, nodo);
    if (elementos.getLength() > 0) {
      Node elemento = elementos.item(0);
      // etiqueta vacia: sin texto
      return (elemento.getFirstChild() != null) ? elemento.getFirstChild().getNodeValue() : texto;
    }
    return texto;
  }

  // Recuperar todos los datos de un error pudiendo ser estos nulos si no se recuperan de la aplicación
  public N38Error n38getError(Document dom) {
    // no tenemos error en etiqueta raiz 'elementos'
    if (dom.getElementsByTagName("elementos").getLength() > 0) {
      return null;
    }
    String codigo = null;
    String descripcionEU = null;
    String descripcionCA = null;
    String descripcionCortaEU = null;
    String descripcionCortaCA = null;
    String componente = null;
    String motivo = null;
    String aplicacion = null;
    // tag de la aplicacion
    aplicacion = dom.getFirstChild().getFirstChild().getNodeName();
    // error (tag)
    codigo  = dom.getFirstChild().getFirstChild().getAttributes().item(0).getNodeValue();
    System.out.println("codigo -> " + codigo);
    descripcionEU = obtenerTexto(dom, "descripcionEU");
    descripcionCA = obtenerTexto(dom, "descripcionCA");
    descripcionCortaEU = obtenerTexto(dom, "descripcionCortaEU");
    descripcionCortaCA = obtenerTexto(dom, "descripcionCortaCA");
    componente = obtenerTexto(dom, "componente");
    motivo = obtenerTexto(dom, "motivo");
    N38Error error = new N38Error(  aplicacion, codigo, descripcionCA, descripcionEU, descripcionCortaCA, descripcionCortaEU, componente, motivo  );
    return error;
  }

  /**
  * Devuelve el valor del TAG elementos/@tipo
  * @param dom Document
  * @return String
  */
  public String n38obtenerTipoElementos(Document dom){
    String tipo = null;
    NodeList elementos = obtenerNodos(dom, "elementos");
    if (elementos.getLength() > 0) {
      Node elemento = elementos.item(0);
      Node atributo = elemento.getAttributes().item(0);
      tipo = atributo.getNodeValue();
    }
    // A document without 'elementos' gives "" rather than null.
    if(tipo == null){
      tipo = "";
    }
    return tipo;
  }

}
