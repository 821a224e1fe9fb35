/*
 * Creates weak references registered with one shared ReferenceQueue, held by a lazily built
 * singleton.
 */
package n38i.exe;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class N38GestorReferenciasDebiles {

    private static N38GestorReferenciasDebiles gestorReferenciasDebiles;
    private ReferenceQueue referenceQueue = new ReferenceQueue();

    public static N38GestorReferenciasDebiles getInstancia() {

        try {

            if (gestorReferenciasDebiles == null) {
                gestorReferenciasDebiles = new N38GestorReferenciasDebiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gestorReferenciasDebiles;
    }

    private N38GestorReferenciasDebiles() {
    }

    public WeakReference creaReferencia(Object objeto) {
        WeakReference weakreference = null;
		try {
        	weakreference = new WeakReference(objeto, referenceQueue);
        	// The new reference is put on the queue immediately, so it is already enqueued when
        	// returned.
        	weakreference.enqueue();
		}catch(Exception e){
				e.printStackTrace();	
		}
        return weakreference;
    }

    /**
     * Clears the referent, then enqueues and clears again only if the reference is not already
     * queued; clave is not used. A null reference fails inside the try and is only printed.
     */
    public void limpiarReferencia(WeakReference weakReference, String clave) {
		try {
        	weakReference.clear();
        	if (!weakReference.isEnqueued()) {
            	weakReference.enqueue();
            	weakReference.clear();
        	}
		}catch(Exception e){
				e.printStackTrace();	
		}
	}
}
