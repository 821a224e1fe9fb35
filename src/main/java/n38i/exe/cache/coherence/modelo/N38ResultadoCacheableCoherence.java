/*
 * Carries a cached entry of five strings (peticion, resultado, caducidad, funcion, sesion) in a
 * form Coherence can serialize as POF. writeExternal and readExternal map each field to the same
 * index constant, so an entry read back has each value in its original field. equals and hashCode
 * both work over the same five getters.
 */
package n38i.exe.cache.coherence.modelo;

import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.Base;

import java.io.IOException;

import n38i.exe.cache.N38ResultadoCache;

public class N38ResultadoCacheableCoherence extends N38ResultadoCache implements  PortableObject {

	
	/**
	 * POF property indexes. Both serialization methods must use the same index for each field, and
	 * renumbering would stop entries already serialized from being read correctly.
	 */
	public final static int PETICION = 0;
	public final static int RESULTADO = 1;
	public final static int CADUCIDAD = 2;
	public final static int FUNCION = 3;
	public final static int SESION = 4;
	
	/**
	 * POF deserialization can create an empty instance this way before readExternal fills its
	 * fields.
	 */
	public N38ResultadoCacheableCoherence(){
		
		super();
		
	}
	
	public N38ResultadoCacheableCoherence(String peticion,String resultado,String caducidad, String nombreFuncion, String sesion){
		super(peticion,resultado,caducidad, nombreFuncion, sesion);
		
		
	}

	



	public void readExternal(PofReader pofReader) throws IOException {
		peticion = 	pofReader.readString(PETICION);
		resultado = pofReader.readString(RESULTADO);
		caducidad = pofReader.readString(CADUCIDAD);
		funcion = pofReader.readString(FUNCION);
		sesion = pofReader.readString(SESION);
	}

	public void writeExternal(PofWriter pofWriter) throws IOException {
		pofWriter.writeString(PETICION, peticion);
		pofWriter.writeString(RESULTADO, resultado);
		pofWriter.writeString(CADUCIDAD, caducidad);
		pofWriter.writeString(FUNCION, funcion);
		pofWriter.writeString(SESION, sesion);
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		N38ResultadoCacheableCoherence that = (N38ResultadoCacheableCoherence) o;

		// Base.equals counts two nulls as equal, so fields left unset on both sides still match.
		return 	Base.equals(getPeticion(), that.getPeticion()) &&
				Base.equals(getResultado(), that.getResultado()) &&
			    Base.equals(getCaducidad(), that.getCaducidad()) &&
			    Base.equals(getFuncion(), that.getFuncion()) &&
			    Base.equals(getSesion(), that.getSesion()) ;
	}

	public int hashCode() {
		
		// A null field contributes 0. XOR-ing the five string hashes gives equal objects equal
		// hashes, since equals compares the same five values.
		int hash = (getPeticion() == null ? 0 : getPeticion().hashCode()) ;
		hash ^= (getResultado() == null ? 0 : getResultado().hashCode());
		hash ^= (getCaducidad() == null ? 0 : getCaducidad().hashCode());
		hash ^= (getFuncion() == null ? 0 : getFuncion().hashCode());
		hash ^= (getSesion() == null ? 0 : getSesion().hashCode());

		return hash;
	}


}
