/*
 * Shared string keys: two logger names and the lookup key for the agent metadata implementation.
 */
package com.me.eafw.constants;

public class EAFWConstants
  {
    //loggers
    public static final String EAFW_LOGGER = "EAFWLogger";
    public static final String EAFW_EXCEPTION_LOGGER = "EAFWExceptionLogger";
    
    //impl classes
    public static final String EA_METADATA_API = "EA_METADATA_API";
    
  }
