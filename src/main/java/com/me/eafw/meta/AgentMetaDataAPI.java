/*
 * Contract for locating agent metadata: folder path, root key and node, and module configuration
 * names.
 */
package com.me.eafw.meta;

public interface AgentMetaDataAPI
  {
    public String getMetaFolderPath();

    public String getRootMetaKey();

    public AgentMeta getRootMeta();
    
    public String getModuleConfNamePath();
    
    public String getModuleNameForAgent();

  }
