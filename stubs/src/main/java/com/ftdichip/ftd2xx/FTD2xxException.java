// Stand-in for com.ftdichip.ftd2xx.FTD2xxException of the FTDI D2XX Java driver wrapper (not served).
package com.ftdichip.ftd2xx;

import java.io.IOException;

/**
 * A failed driver call.
 */
public class FTD2xxException extends IOException {

    public FTD2xxException(String message) {
        super(message);
    }

    public FTD2xxException(String message, Throwable cause) {
        super(message, cause);
    }
}
