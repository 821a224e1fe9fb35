/*
 * Renders a HashMap as indented text with one line per entry, recursing into values that are
 * themselves HashMaps. Nested levels are indented with more tabs and written by
 * hashMapToStringInterno. Entries appear in the HashMap's iteration order, and every key is cast
 * to String, so a key of any other type throws ClassCastException.
 */
package n38i.exe;

import java.util.HashMap;
import java.util.Iterator;


public class N38HashMapToString {
	public static String hashMapToString(HashMap hashMap){
		StringBuffer sb = null;
		// Only the top-level map may be null; a null nested value is not a HashMap and is printed
		// as [null].
		if(hashMap == null){
			return null;
		}

		sb = new StringBuffer();
		HashMap aHM = null;
		Iterator it = hashMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			Object value = hashMap.get(key);
			if(value instanceof HashMap){
				aHM =  (HashMap)value;
				
				String valueInterno = hashMapToStringInterno(aHM);
				sb.append("\t[" + key + " -> \r\n" + valueInterno + "\t]\r\n");
				
			} else {
				// For key "a" with value "1", this writes "a -> [1]" followed by a carriage return
				// and line feed.
				sb.append(key + " -> " + "[" + value + "]\r\n");
			}
		}
		sb.append("\n\r");
		return sb.toString();
	}
	
	public static String hashMapToStringInterno(HashMap hashMap){
		StringBuffer sb = new StringBuffer();
		HashMap aHM = null;
		Iterator it = hashMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			Object value = hashMap.get(key);
			if(value instanceof HashMap){
				aHM =  (HashMap)value;
				
				String valueInterno = hashMapToStringInterno(aHM);
				// Each nesting level adds its own tabs, so deeper maps end up further indented.
				sb.append("\t\t\t[" + key + " -> \r\n\t\t" + valueInterno + "\t]\r\n");
			} else {
				sb.append("\t\t[" + key + " -> " +  "[" + value + "]\r\n");
			}
		}
		return sb.toString();
	}	
	/**
	 * Builds three levels of nested maps to show how the indentation looks.
	 */
	public static void main(String[] args){
		HashMap hmGlobal 		 = new HashMap();
		HashMap hmlocal 		 = new HashMap();
		HashMap hmlocalInterno = new HashMap();
		
		hmlocalInterno.put("hmlocalInterno - nombre 1", "hmlocalInterno - valor 1");
		hmlocal.put("hmlocal - nombre local Interno", hmlocalInterno);
		hmlocal.put("hmlocal - nombre 1", "hmlocal - valor 1");
		hmlocal.put("hmlocal - nombre 2", "hmlocal - valor 2");

		hmGlobal.put("hmGlobal - nombre 1", "hmGlobal - valor 1");		
		hmGlobal.put("hmGlobal - nombre local", hmlocal);
		hmGlobal.put("hmGlobal - nombre 3", "hmGlobal - valor 3");

		System.out.println(hashMapToString(hmGlobal));
	}
}
