package n38i.exe;

public class N38ListoLog extends Log implements N38InterfaceLog {

	String claseLog = null;

	public N38ListoLog(String classname, String fichero){
		super(classname, fichero);
        // The class name is kept so each message comes out as "<class> - <message>".
        claseLog = classname;
	}

	// Antepone el nombre de la clase al mensaje
	public void getCat(int nivel,String mens){
        super.getCat(nivel,claseLog  + " - " + mens);
	}


	public static void main(String[] args) {

	}


}
