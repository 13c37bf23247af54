package com.lorremex.dacnet.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Static helpers for strings that hold bytes as "\xHH" escapes.
 */
public class InstrumentUtil
{
  /**
   * A backslash followed by 'x'; the backslash is escaped in the Java literal.
   */
  public static final String ESCAPED_BYTE = "\\x";

  private InstrumentUtil() {
  }

  /** Converts escaped bytes in a string to actual bytes. */
  public static String convertEscapedBytes(String str) throws DacnetException
  {
    String unescaped;
    int start = str.indexOf(ESCAPED_BYTE);
    if (start<0) {
      unescaped = str;
    }
    else {
      StringBuffer builder = new StringBuffer(str.substring(0, start));
      // The text is split on the whole escape sequence, so a lone backslash or 'x' stays in the
      // text.
      String[] tokens = str.substring(start + ESCAPED_BYTE.length()).split(Pattern.quote(ESCAPED_BYTE), -1);
      String current;
      for (int t = 0; t < tokens.length; t++) {
        current = tokens[t];
        char converted;
        try {
       // The first two characters must be hex. For example, token "41BC" appends char 0x41 and
       // then "BC" unchanged.
       converted = (char) Integer.parseInt(current.substring(0,2), 16);
        }
        catch (NumberFormatException nfEx) {
          String msg = "Escaped byte conversion error.";
          throw new DacnetException(msg, nfEx);
        }
        catch (IndexOutOfBoundsException ioobEx) {
          String msg = "Escaped byte conversion error.";
          throw new DacnetException(msg, ioobEx);
        }
        builder.append(converted);
        builder.append(current.substring(2));
      }
    unescaped = builder.toString();
    }
    return unescaped;
  }
  
  private static ArrayList<Byte> convertString(String inputStr) {

    ArrayList<Byte> byteArray = new ArrayList<Byte>();
    // Uses the platform default charset.
    byte[] stringBytes = inputStr.getBytes();

    for(byte b:stringBytes)
    {
      byteArray.add(b);
    }

    return byteArray;
  }
  
  public static byte[] convertEscapedBytesToArray(String inputStr) 
		  throws DacnetException 
  {  
	
	ArrayList<Byte> outputByteList = null; 
	  
    int start = inputStr.indexOf(ESCAPED_BYTE);
    if (start<0) {
      outputByteList = convertString(inputStr);
    }
    
    else {
    	
      outputByteList = convertString(inputStr.substring(0, start));
      
      String[] tokens = inputStr.substring(start + ESCAPED_BYTE.length()).split(Pattern.quote(ESCAPED_BYTE), -1);
      String current;
      for (int t = 0; t < tokens.length; t++) {
        current = tokens[t];
        byte converted;
        
        try {
       // The cast keeps the low 8 bits, so "FF" becomes -1.
       converted = (byte) Integer.parseInt(current.substring(0,2), 16);
        }
        catch (NumberFormatException nfEx) {
          String msg = "Escaped byte conversion error.";
          throw new DacnetException(msg, nfEx);
        }
        catch (IndexOutOfBoundsException ioobEx) {
          String msg = "Escaped byte conversion error.";
          throw new DacnetException(msg, ioobEx);
        }
        outputByteList.add(converted);
        outputByteList.addAll(convertString(current.substring(2)));
      }
    }
    
    byte[] outputByteArr = new byte[outputByteList.size()];
    
    for(int i=0; i<outputByteArr.length; i++)
    {
      outputByteArr[i] = outputByteList.get(i);
    }
    
    return outputByteArr;
  }

  /**
   * 
   * @param bytes bytes to convert
   * @return The equivalent string representation
   */
  public static String createEscapedString(byte[] bytes) {

    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < bytes.length; i++) {

      if (needsEscape(bytes[i])) {
        buffer.append(getEscaped(bytes[i]));
      }
      else {
        // Masking keeps values at or above 0x80 from turning into negative chars.
        buffer.append((char) (bytes[i] & 0xFF));
      }
    }

    return buffer.toString();
  }

  /**
   * 
   * @param b Byte to test.
   * @return boolean to determine if the given byte needs to be escaped or not
   */
  private static boolean needsEscape(Byte b) {
    // Only printable ASCII 0x20 to 0x7E passes through. Signed bytes of 0x80 and above are
    // negative, so they are escaped.
    if (b >= 0x20 && b<= 0x7e) {
      return false;
    }
    return true;
  }

  /**
   * Escapes a byte
   * @param value byte to escape
   * @return The equivalent escaped string
   */
  private static String getEscaped(byte value) {
    // Masking avoids sign extension, so -1 gives "ff" and not "ffffffff". For example, 10 becomes
    // "\x0A".
    String hexValue = Integer.toHexString(value & 0xFF);

    if (hexValue.length() == 1) {
      hexValue = "0" + hexValue;
    }
    return ESCAPED_BYTE + hexValue.toUpperCase();
  }

  /**
   * For converting byte array into a comma separated hexstring
   * @param bytes bytes to convert
   * @return The equivalent hex string representation
   */
  public static String bytesToHexString(byte[] bytes)
  {
    String COMMA = ",";
    StringBuffer hex = new StringBuffer();
    for(int k = 0; k < bytes.length; k++) {
        Byte b = bytes[k];
        // For example, {10, -1} gives "0a,ff,", with a trailing comma.
        hex.append(String.format("%02x", b));
        hex.append(COMMA);
    }
    return hex.toString();
  }
  
}
