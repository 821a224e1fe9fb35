package n38i.exe;

public class N38ConstantesGestorDominios extends N38Constantes {


	public N38ConstantesGestorDominios(){
		super();
	}

    public N38ConstantesGestorDominios(String strPathfichero,int opcion){



    super(strPathfichero,opcion);

    	propiedades.cerrarFicheros();// cerramos los ficheros al terminar

    }

    public N38ConstantesGestorDominios(String strPathfichero) throws N38Excepcion{



        super(strPathfichero);

        	propiedades.cerrarFicheros();// cerramos los ficheros al terminar

        }


}
