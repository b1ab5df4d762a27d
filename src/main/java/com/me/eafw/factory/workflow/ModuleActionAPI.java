/*
 * Contract for fetching a workflow module action's data as JSON by ID.
 */
package com.me.eafw.factory.workflow;

import org.json.JSONObject;

public interface ModuleActionAPI
{

    public JSONObject getModuleActionData(Long moduleActionId) throws Exception;

}
