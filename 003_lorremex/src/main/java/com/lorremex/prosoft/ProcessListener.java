/*
 * Shared error flag that processing components set and the driver reads back.
 */
package com.lorremex.prosoft;

public interface ProcessListener {
	
	public void setErrorOccured(boolean fatalError);
	
	public boolean hadError();

}
