package Serialio.zmodem;

import java.io.IOException;

/**
 * Being an IOException, this passes through every method that declares IOException.
 */
public class ZMException extends IOException {
	public ZMException() {
	    super();
	}

	    /**
	     * Constructs a ZMException with a detail message.
	     * @param s Detail message.
	    */
	public ZMException(String s) {
	    super(s);
	}
}
