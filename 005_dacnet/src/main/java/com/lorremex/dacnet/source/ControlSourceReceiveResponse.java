/*
 * A Runnable that polls a ControlSource one character at a time and appends each non-zero
 * character to a synchronized response string. It ends when the string ends with either
 * terminator, when stop is called, or when a read fails. The caller starts it on its own thread,
 * waits, calls stop, and then reads getResponse.
 */
package com.lorremex.dacnet.source;

import java.io.IOException;

public class ControlSourceReceiveResponse implements Runnable {
	private ControlSource serialSource;
	private String respTerm1;
	private String respTerm2;
	private IOException ioEx;
	private String response;
	private volatile boolean doStop;

	protected ControlSourceReceiveResponse(ControlSource serialSource,
			String respTerm1, String respTerm2) {
		this(serialSource, respTerm1);
		this.respTerm2 = respTerm2;
	}

	protected ControlSourceReceiveResponse(ControlSource serialSource,
			String respTerm) {
		this.serialSource = serialSource;
		this.respTerm1 = respTerm;
		// With one terminator both fields hold the same string, so the end test in run needs no
		// special case.
		this.respTerm2 = respTerm;
		response = "";
		ioEx = null;
	}

	public void stop() throws IOException {
		doStop = true;

		// run stores a read failure instead of throwing it; stop rethrows it on the caller's
		// thread.
		if (ioEx != null) {
			throw ioEx;
		}
	}

	private synchronized void appendResponse(char rcvChar) {
		response += rcvChar;
	}

	public synchronized String getResponse() {
		return response;
	}

	@Override
	public void run() {
		char rcvChar;
		String responseStr;

		doStop = false;
		while (!doStop) {
			try {
				rcvChar = serialSource.readChar();

				// A zero char is treated as "no data" and is not appended. The loop then polls
				// again without sleeping.
				if (rcvChar != 0) {
					appendResponse(rcvChar);
				}
			} catch (IOException ioEx) {
				this.ioEx = ioEx;
				return;
			}

			responseStr = this.getResponse();
			if (responseStr.endsWith(respTerm1)
					|| responseStr.endsWith(respTerm2)) {
				break;
			}

		}
	}
}
