/*
 * Keeps a HashMap's keys in insertion order in a side list, which put, remove and clear update
 * alongside the map. toString and dameKeysEnOrdenInsercion expose that order.
 */
package n38i.exe;

import java.util.ArrayList;
import java.util.HashMap;

public class N38HashMap extends HashMap {
	ArrayList interno    = null;
	StringBuffer stringAux = null;
	
	public N38HashMap(){
		super();
		
		interno = new ArrayList();
		stringAux = new StringBuffer();		
	}
	
    public Object put(Object key, Object value) {

        // Re-putting an existing key keeps its original position in the order.
        if (!containsKey(key)) interno.add(key);
        return super.put(key,value);
    }   
    
    public Object get(Object key) {

        return super.get(key);
    }      

    public java.util.ArrayList dameKeysEnOrdenInsercion() {

        // Returns the live list itself, so changes made by a caller alter the recorded order.
        return interno;
    }

  
    public void clear() {

        super.clear();
        
        interno.clear();
       
    }
    
    public Object remove(Object key) {
    	int pos = 0;
    	
    	boolean encontrado = false;
    	// Linear search using equals, so removal costs time proportional to the number of keys.
    	while(pos < interno.size() && !encontrado){
    		if(interno.get(pos).equals(key)){
    			encontrado = true;
    		} else {
    			++pos;
    		}
    	}
    	
    	if(encontrado){
    		interno.remove(pos);
    	}
    	return super.remove(key);
    }
    
    
    
    public String toString() { 
		
		// The text is built into the shared stringAux buffer, which is then replaced so the next
		// call starts empty.
		datosHashMap2String(this);
		
		String retorno = stringAux.toString();
		stringAux = new StringBuffer();
		return retorno;
	}
    
	private void datosHashMap2String(N38HashMap mapa){ 
		
		
		ArrayList arrayList = mapa.dameKeysEnOrdenInsercion();
		// The loop bound is the map size, which equals the list length as long as every change
		// goes through these overrides.
		final int largoHash = mapa.size();
		Object[] arrayDeObjetos = arrayList.toArray();
		
		stringAux.append("N38HashMap\n\r{");
		
		for (int i=0; i < largoHash ; i++) {
			
				if(i != 0){
					stringAux.append("\n\r");
				}
				
				stringAux.append(arrayDeObjetos[i] + ": " + "[" + mapa.get(arrayDeObjetos[i]) + "]");				
				
		}
		
		stringAux.append("}");  
		
    }
}
