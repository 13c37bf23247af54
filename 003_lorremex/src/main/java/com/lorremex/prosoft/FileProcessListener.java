/*
 * Receives progress messages, per-file results and progress increments while a file is processed.
 */
package com.lorremex.prosoft;

public interface FileProcessListener {
	
	public void updateProgress(String processMessage);
	
	public void fileComplete(String result);
	
	public void incFileProgress(int newProgress);

}
