/*
 * Checked exception that carries only a message, with no cause constructor.
 */
package com.lorremex.dacnet.util;

public class InvalidParamException extends Exception
{

  private static final long serialVersionUID = 1L;

  public InvalidParamException(String message)
  {
    super(message);
  }

}
