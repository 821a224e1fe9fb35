/*
 * Wraps an XML string as a buffered in-memory stream; getInputStream(String) replaces the held
 * stream, and either close method releases it and resets it to null.
 */
package n38i.exe;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class N38ConversionAInputStream
{
	private BufferedInputStream baisXml=null;
	
	public N38ConversionAInputStream(){
		baisXml=null;
	}
	
	public N38ConversionAInputStream(String strInputXml)
	{
		// getBytes uses the platform default charset, so non-ASCII XML depends on the JVM setting.
		baisXml= new BufferedInputStream(new ByteArrayInputStream(strInputXml.getBytes())); 
	}
	
	public BufferedInputStream getInputStream()
	{
		return baisXml;
	}
	
	public BufferedInputStream getInputStream(String strXML)
	{
		baisXml= new BufferedInputStream(new ByteArrayInputStream(strXML.getBytes()));
		System.out.println(" ---- DEVUELVE EL BufferedInputStream ");
		
		return baisXml;
	}
	
	/**
	 * Unlike close, swallows the IOException, printing its trace.
	 */
	public void cerrar()
	{
		if(baisXml != null)
			try
			{
				baisXml.close();
			}
			catch( IOException ieo ) {
				ieo.printStackTrace();
			}
		
		baisXml = null;
	}
	
	private boolean isOpen() {
		return baisXml != null ;
	} 
	
	public void close() throws IOException {
		if (isOpen()) { baisXml.close(); baisXml = null; }
	} 
}
