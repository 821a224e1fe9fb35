/*
 * Carries one request string as a cache key that Coherence writes through POF with the string at
 * index 0, or through Java serialization, and that compares and hashes on that string alone, so
 * two keys built from the same request address the same entry.
 */
package n38i.exe.cache.coherence.modelo;

import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.Base;

import java.io.IOException;
import java.io.Serializable;

import n38i.exe.cache.N38KeyResultadoCacheable;

public class N38KeyResultadoCacheableCoherence implements N38KeyResultadoCacheable, PortableObject, Serializable {
	private String peticion = null;
	


	/**
	 * Both readExternal and writeExternal use this index, so changing it in only one of them
	 * breaks reading keys already written.
	 */
	private static final int PETICION = 0;
	

	public N38KeyResultadoCacheableCoherence() {
		super();
	}

	public N38KeyResultadoCacheableCoherence(String peticion) {
		super();
		this.peticion = peticion;
	}
	
	public void setPeticion (String peticion) {
		this.peticion = peticion;
	}

	public String getPeticion() {
		return peticion;
	}

	public void readExternal(PofReader pofReader) throws IOException {
		peticion = pofReader.readString(PETICION);
	}

	public void writeExternal(PofWriter pofWriter) throws IOException {
		pofWriter.writeString(PETICION, peticion);
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		N38KeyResultadoCacheableCoherence that = (N38KeyResultadoCacheableCoherence) o;

		// Base.equals counts two null requests as equal, which matches hashCode giving 0 for a
		// null request.
		return	Base.equals(getPeticion(), that.getPeticion());
	}

	public int hashCode() {

		int hash = (getPeticion() == null ? 0 : getPeticion().hashCode());

		return hash;
	}

	public String toString() {

		String desc = "\r\nN38KeyResultadoCacheableCoherence:" +
						"\r\nPETICION: " + getPeticion() +
						"\r\n";

		return desc;
	}
	
	
}
