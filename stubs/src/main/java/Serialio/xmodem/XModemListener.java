// Stand-in for Serialio.xmodem.XModemListener of the Serialio XModem library (not served).
package Serialio.xmodem;

import java.util.EventListener;

/**
 * Progress of an XModemPort transfer, called from the port's transfer thread.
 */
public interface XModemListener extends EventListener {

    /** At the start; fileSize is -1 when receiving, since XModem does not carry it. */
    public void transferBegin(String fname, long fileSize);

    /** After each acknowledged block: the file bytes moved so far. */
    public void transferData(long currentBytes);

    /** At the end, whether or not the transfer succeeded. */
    public void transferDone();
}
