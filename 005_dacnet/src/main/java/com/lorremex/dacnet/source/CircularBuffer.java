package com.lorremex.dacnet.source;

/**
 * Byte ring buffer. readPtr marks the consumed position and writePtr the fill position. nextPtr is
 * a look-ahead cursor that can scan ahead without consuming. One slot always stays empty, so a
 * size of 2048 holds 2047 bytes.
 */
public class CircularBuffer {
	private static int DEF_BUF_SIZE = 2048;
	private int writePtr;
	private int readPtr;
	private int nextPtr;
	private byte[] byteBuffer;
	private int bufferSize;

	public CircularBuffer(int bufSize) {
		// Only negative sizes fall back to the default. A size of zero is kept, and such a buffer
		// never accepts a byte.
		if (bufSize < 0) {
			bufSize = DEF_BUF_SIZE;
		}

		byteBuffer = new byte[bufSize];
		bufferSize = bufSize;
		writePtr = 0;
		readPtr = 0;
		nextPtr = 0;
	}

	// Add byte to buffer.
	public boolean addByte(byte value) {
		int next;

		if (writePtr >= (bufferSize - 1)) {
			next = 0;
		} else {
			next = writePtr + 1;
		}

		// Advancing onto readPtr would make a full buffer look empty, so the byte is dropped
		// instead.
		if (next == readPtr) {
			return false;
		}

		byteBuffer[writePtr] = value;
		writePtr = next;

		return true;
	}

	// Get next byte from buffer. Returns -1 if there is no data.
	public int getByte() {
		int returnValue;
		int tmpVal;
		int next;

		if (readPtr >= (bufferSize - 1)) {
			next = 0;
		} else {
			next = readPtr + 1;
		}
		tmpVal = readPtr;

		if (readPtr == writePtr) {
			returnValue = -1;
		} else {
			// The byte is masked to 0..255, so 0xFF stays distinct from -1 ("no data").
			returnValue = byteBuffer[tmpVal] & 0xFF;
			readPtr = next;
			// Consuming a byte also moves the look-ahead cursor back to the read position.
			nextPtr = next;
		}

		return returnValue;
	}

	// Unget the previous byte from the buffer
	public void ungetByte() {
		int next;

		// No check is made against writePtr. Only bytes that were read and not yet overwritten can
		// be pushed back.
		if (readPtr == 0) {
			next = (bufferSize - 1);
		} else {
			next = readPtr - 1;
		}

		readPtr = next;
		nextPtr = next;
	}

	// Get the next n bytes from the buffer and return them in an array.
	public byte[] getByteArray(int length) {
		byte[] byteArray = new byte[length];
		int b;

		for (int i = 0; i < length; i++) {
			b = getByte();
			// On an empty buffer, getByte returns -1, which is stored as 0xFF. Check size() before
			// calling this.
			byteArray[i] = (byte) b;
		}

		return byteArray;
	}

	// Push length bytes back onto the buffer.
	public void ungetByteArray(byte[] byteArray) {
		int length = byteArray.length;

		for (int i = 0; i < length; i++) {
			ungetByte();
		}
	}

	// Copy length bytes starting at the read position without consuming them.
	public byte[] copyBytes(int length) {
		byte[] byteArray = new byte[length];
		int b;

		for (int i = 0; i < length; i++) {
			// Wraps by modulo without checking writePtr. For example, with size 2048, readPtr 2046
			// and length 4, it reads indexes 2046, 2047, 0 and 1.
			b = byteBuffer[(readPtr + i) % bufferSize];
			byteArray[i] = (byte) b;
		}

		return byteArray;
	}

	/**
	 * Reads at the look-ahead cursor and leaves readPtr alone. Returns -1 once the cursor reaches
	 * writePtr.
	 */
	public int nextByte() {
		int returnValue;
		int tmpVal;
		int next;

		if (nextPtr >= (bufferSize - 1)) {
			next = 0;
		} else {
			next = nextPtr + 1;
		}
		tmpVal = nextPtr;

		if (nextPtr == writePtr) {
			returnValue = -1;
		} else {
			returnValue = byteBuffer[tmpVal] & 0xFF;
			nextPtr = next;
		}

		return returnValue;
	}

	public int size() {
		if (writePtr >= readPtr) {
			return (writePtr - readPtr);
		} else {
			// For example, with size 2048, readPtr 2040 and writePtr 8, this returns 2048 - 2032 =
			// 16.
			return (bufferSize - (readPtr - writePtr));
		}
	}

	public boolean hasNext() {
		return (nextPtr != writePtr);
	}

	public int nextIndex() {
		return nextPtr;
	}

	public void resetBuffer() {
		nextPtr = readPtr;
	}

	// Reset next pointer to the given buffer index
	public void resetBuffer(int start) {
		nextPtr = start;
	}

	/**
	 * Only resets the pointers. Old bytes stay in the array but are treated as unread space.
	 */
	public void clearBuffer() {
		writePtr = 0;
		readPtr = 0;
		nextPtr = 0;
	}
}
