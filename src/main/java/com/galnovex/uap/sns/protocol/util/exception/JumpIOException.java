/*
 * Unchecked exception, so it propagates without throws clauses; each constructor forwards its
 * message and/or cause to RuntimeException.
 */
package com.galnovex.uap.sns.protocol.util.exception;

public class JumpIOException
  extends RuntimeException
{
  private static final long serialVersionUID = 3896189487220008388L;
  
  public JumpIOException(String message)
  {
    super(message);
  }
  
  public JumpIOException(String message, Throwable cause)
  {
    super(message, cause);
  }
  
  public JumpIOException(Throwable cause)
  {
    super(cause);
  }
}
