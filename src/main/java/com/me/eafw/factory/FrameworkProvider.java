/*
 * Hands out the agent metadata implementation, fetched from the inherited registry under the
 * EA_METADATA_API key.
 */
package com.me.eafw.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.eafw.constants.EAFWConstants;
import com.me.eafw.meta.AgentMetaDataAPI;

public class FrameworkProvider extends ApiFactoryProvider
  {
    private static AgentMetaDataAPI agentMetaDataAPI = null;

    public static AgentMetaDataAPI getAgentMetaDataAPI()
      {
        // The first call looks it up and caches it; a null result leaves the field null, so the
        // lookup repeats on the next call.
        if (agentMetaDataAPI == null)
          {
            agentMetaDataAPI = (AgentMetaDataAPI) getImplClassInstance(EAFWConstants.EA_METADATA_API);
          }
        return agentMetaDataAPI;
      }
  }
