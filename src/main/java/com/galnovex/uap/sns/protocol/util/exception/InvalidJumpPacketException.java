/*
 * Checked exception for an invalid jump packet, so throwing methods must declare it; each
 * constructor passes message and cause straight to Exception.
 */
package com.galnovex.uap.sns.protocol.util.exception;

public class InvalidJumpPacketException
  extends Exception
{
  private static final long serialVersionUID = -8945540619088162900L;
  
  public InvalidJumpPacketException() {}
  
  public InvalidJumpPacketException(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  public InvalidJumpPacketException(String message)
  {
    super(message);
  }
  
  public InvalidJumpPacketException(Throwable cause)
  {
    super(cause);
  }
}
