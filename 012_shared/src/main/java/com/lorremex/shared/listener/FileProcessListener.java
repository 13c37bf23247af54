/*
 * Callback for reporting file processing progress messages, completion messages and integer
 * progress increments.
 */
package com.lorremex.shared.listener;

//## ---------------------------------------------------------------------------
public interface FileProcessListener {

	public void updateProgress(String message);
	public void fileComplete(String message);
	public void incFileProgress(int fileProgress);
}
