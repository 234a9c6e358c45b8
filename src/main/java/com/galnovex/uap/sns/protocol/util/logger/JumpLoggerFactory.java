package com.galnovex.uap.sns.protocol.util.logger;

public class JumpLoggerFactory
{
  private static boolean _INITED = false;
  
  private static JumpLogger logger = null;
  
  /**
   * Returns the cached logger once one is set; the first call without setLogger picks slf4j if its
   * Logger class loads, else a dummy logger.
   */
  public static JumpLogger getLogger()
  {
    if ((_INITED) && (logger != null)){
    	return logger;
    }
    // Use slf4j when it is on the classpath, otherwise fall back to a dummy logger
    try
    {
      Class.forName("org.slf4j.Logger");
      logger = new JumpSlf4jLogger();
      _INITED = true;
      return logger;
    }
    catch (Exception e)
    {
      logger = new JumpDummyLogger();
      _INITED = true;
    }
    return logger;
  }
  
  /**
   * Overrides any logger chosen so far; passing null makes the next getLogger call pick again.
   */
  public static void setLogger(JumpLogger userLogger)
  {
    logger = userLogger;
    _INITED = true;
  }
}
