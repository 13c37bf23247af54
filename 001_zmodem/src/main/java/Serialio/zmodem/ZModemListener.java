/*
 * Callbacks reporting a transfer's start with name and size, byte progress, and completion.
 */
package Serialio.zmodem;

import java.util.EventListener;

public interface  ZModemListener extends EventListener {
	public void transferBegin(String fname, long sz);

	public void transferData(long bytesReceived);
	
	public void transferDone();
}
