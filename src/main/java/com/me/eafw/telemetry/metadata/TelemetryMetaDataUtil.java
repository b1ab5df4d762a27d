/*
 * Builds the two derived telemetry definition files from the module's telemetry-definition.json.
 * generateTelemetryDefinitionServer reshapes every group and variable with Jackson through
 * extractTelemetryDefinitionServer and writes the result under the client data dir, where
 * TelemetryQuery later reads it. generateTelemetryDefinitionAgent runs under a fair lock, keeps
 * only agent-sourced variables through filterTelemetryDefinitionJsonForAgent, writes the agent
 * file into the meta folder and registers it as a child agent meta of the root meta key. Both
 * methods catch and log their failures, so callers get no error signal beyond the logs.
 */
package com.me.eafw.telemetry.metadata;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.fileaccess.FileAccessUtil;
import com.me.devicemanagement.framework.server.orglock.FairLockImpAPI;
import com.me.devicemanagement.framework.server.orglock.FairLockInvocationHandler;
import com.me.eafw.factory.FrameworkProvider;
import com.me.eafw.meta.AgentMeta;
import com.me.eafw.meta.AgentMetaUtil;
import com.me.eafw.telemetry.TelemetryAccess;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * Util to support telemetry module
 * Contains util methods that generate telemetry-definition-server & agent file
 */

class TelemetryMetaDataUtil {
  private static final Logger LOGGER = Logger.getLogger("EAFWLogger");
  private static final Logger EXCEPTION_LOGGER = Logger.getLogger("EAFWExceptionLogger");

  /**
   * Reads the full definition and returns a trimmed JSON string: each group keeps name, desc, tags
   * and id (taken from groupName, groupDesc, groupTags and groupId), and each variable keeps only
   * info id, desc and name, dataType and tags, so fields such as Source are dropped. Any read,
   * parse or cast failure propagates to the caller.
   */
  synchronized String extractTelemetryDefinitionServer(String inputFilePath) throws Exception {

    LOGGER.log(Level.INFO,"In extractTelemetryDefinitionServer -- Telemetry Definition file path : {0}", new File(inputFilePath).getAbsolutePath());
    ObjectMapper objectMapper = new ObjectMapper();
    objectMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
    JsonNode rootNode = objectMapper.readTree(new File(inputFilePath));
    // A missing variableConfig gives null here and the loop below then throws
    // NullPointerException; a value that is not an array fails the cast.
    ArrayNode variableConfigs = (ArrayNode) rootNode.get("variableConfig");

    ObjectNode filteredData = objectMapper.createObjectNode();
    ArrayNode filteredVariableConfigs = objectMapper.createArrayNode();

    for (JsonNode group : variableConfigs) {
      ObjectNode newGroup = objectMapper.createObjectNode();
      // groupName, groupDesc, groupId and variables are required: get returns null when a field is
      // absent and the chained call throws NullPointerException.
      newGroup.put("name", group.get("groupName").asText());
      newGroup.put("desc", group.get("groupDesc").asText());

      // Missing groupTags and variable tags become empty arrays, so every output group and
      // variable carries a tags array.
      newGroup.set("tags", group.has("groupTags")? group.get("groupTags"): objectMapper.createArrayNode());
      newGroup.put("id", group.get("groupId").asLong());

      ArrayNode variablesArray = objectMapper.createArrayNode();
      for (JsonNode variable : group.get("variables")) {
        ObjectNode newVariable = objectMapper.createObjectNode();
        ObjectNode infoNode = objectMapper.createObjectNode();
        // Each variable needs an info object with id, desc and name; asLong and asText coerce
        // other types instead of failing, e.g. a textual id "12" becomes 12.
        infoNode.put("id", variable.get("info").get("id").asLong());
        infoNode.put("desc", variable.get("info").get("desc").asText());
        infoNode.put("name", variable.get("info").get("name").asText());

        newVariable.set("info", infoNode);
        newVariable.set("dataType", variable.get("dataType"));
        newVariable.set("tags", variable.has("tags") ? variable.get("tags") : objectMapper.createArrayNode());

        variablesArray.add(newVariable);
      }
      newGroup.set("variables", variablesArray);

      filteredVariableConfigs.add(newGroup);
    }

    filteredData.set("variableConfig", filteredVariableConfigs);

    return objectMapper.writeValueAsString(filteredData);
  }

  /**
   * Writes the extracted server definition to clientDataDir/<agent module
   * name>/telemetry/server/telemetry-definition-server.json, the same path TelemetryQuery builds.
   * Extraction finishes before writeFile, so when reading or parsing fails, no file is written.
   */
  void  generateTelemetryDefinitionServer() {
    try{
      // TELEMETRY is appended straight after getModuleConfNamePath, with no separator added
      // between them.
      String telemetryDefinitionFilePath = FrameworkProvider.getAgentMetaDataAPI().getModuleConfNamePath()+ TelemetryMetaConstants.TELEMETRY + File.separator + TelemetryAccess.TELEMETRY_DEFINITION + ".json";
      String telemetryDefinitionServerJsonPath = DCMetaDataUtil.getInstance().getClientDataDir() + File.separator + FrameworkProvider.getAgentMetaDataAPI().getModuleNameForAgent() + File.separator +TelemetryMetaConstants.TELEMETRY_SERVER_DATA_PATH +File.separator +TelemetryMetaConstants.TELEMETRY_DEFINITION_SERVER_FILE;
      String telemetryDefinitionServerStr =  extractTelemetryDefinitionServer(telemetryDefinitionFilePath);
      ApiFactoryProvider.getFileAccessAPI().writeFile(telemetryDefinitionServerJsonPath, telemetryDefinitionServerStr.getBytes());
      LOGGER.log(Level.INFO, "Telemetry Server Definition JSON created/updated successfully");
    }catch (Exception e){
      String exceptionStr = "Exception while generating telemetry definition server for customer: " + CustomerInfoUtil.getInstance().getCustomerId();
      EXCEPTION_LOGGER.log(Level.SEVERE, exceptionStr, e);
    }
  }

  /**
   * Runs the agent file generation inside a FairLockImpAPI lambda passed to
   * FairLockInvocationHandler.execute with this instance. With isReGenerate true (the upgrade
   * path, which passes a null rootAgentMeta) the new child meta goes through metaReGenerationFlow;
   * otherwise it is attached to the given rootAgentMeta. Both the success path and the
   * logged-failure paths return the rootAgentMeta reference that was passed in.
   */
  AgentMeta generateTelemetryDefinitionAgent(AgentMeta rootAgentMeta,boolean isReGenerate) {
    try {
      FairLockImpAPI fairLockImpAPI = object -> {
        try{
          AgentMetaUtil agentMetaUtil =  AgentMetaUtil.getInstance();
          String telemetryDefinitionFilePath = FrameworkProvider.getAgentMetaDataAPI().getModuleConfNamePath()+ TelemetryMetaConstants.TELEMETRY + File.separator + TelemetryAccess.TELEMETRY_DEFINITION + ".json";
          // The agent file is written under clientDataDir plus the meta folder path, while the
          // path stored in the child meta below leaves out clientDataDir and keeps only the meta
          // folder path and file name.
          String telemetryDefinitionAgentJsonPath = DCMetaDataUtil.getInstance().getClientDataDir() + File.separator + FrameworkProvider.getAgentMetaDataAPI().getMetaFolderPath() +TelemetryMetaConstants.TELEMETRY_DEFINITION_AGENT_FILE;
          JSONObject jsonObject = FileAccessUtil.secureReadJSON(telemetryDefinitionFilePath);
          JSONArray filteredVariableConfigJsonArray = filterTelemetryDefinitionJsonForAgent(jsonObject);
          // Only variableConfig is replaced, so other top-level fields are copied to the agent
          // file. If filtering fails, it throws and nothing is written.
          jsonObject.put("variableConfig",filteredVariableConfigJsonArray);
          ApiFactoryProvider.getFileAccessAPI().writeFile(telemetryDefinitionAgentJsonPath, jsonObject.toString().getBytes());
          LOGGER.log(Level.INFO, "Telemetry Agent Definition JSON created/updated successfully");
          String telemetryDefinitionPath = FrameworkProvider.getAgentMetaDataAPI().getMetaFolderPath() + TelemetryMetaConstants.TELEMETRY_DEFINITION_AGENT_FILE;
          // The child meta is keyed TELEMETRY_DEFINITION_AGENT_FILE_KEY under the framework's root
          // meta key and goes into the agent meta table before either branch, so both init and
          // upgrade persist it.
          AgentMeta telemetryDefinitionMeta = AgentMetaUtil.generateChildMetaWithoutCustomMeta(TelemetryMetaConstants.TELEMETRY_DEFINITION_AGENT_FILE_KEY, FrameworkProvider.getAgentMetaDataAPI().getRootMetaKey(), telemetryDefinitionPath);
          agentMetaUtil.addOrUpdateAgentMetaTable(telemetryDefinitionMeta);
          if (isReGenerate) {
            agentMetaUtil.metaReGenerationFlow(telemetryDefinitionMeta);
          }else {
            agentMetaUtil.addChildMetaToParentMeta(rootAgentMeta, telemetryDefinitionMeta);
          }
        }catch (Exception e){
          // A failure at any step is logged here and the later steps are skipped; steps already
          // done, such as the file write, stay in place.
          String exceptionStr = "Exception while generating telemetry definition agent for customer: " + CustomerInfoUtil.getInstance().getCustomerId();
          EXCEPTION_LOGGER.log(Level.SEVERE, exceptionStr, e);
        }

        return rootAgentMeta;
      };
        FairLockInvocationHandler.execute(this, fairLockImpAPI);

    } catch (Exception e) {
      EXCEPTION_LOGGER.log(Level.SEVERE, "Exception in generateEmitterPoliciesJson", e);
    }
    return rootAgentMeta;
  }

  /**
   * Keeps variables whose Source equals "Agent" in any case, and drops groups left with none. From
   * a group only groupName, groupId, accessInfo, groupDesc and groupTags are copied. A variable
   * without Source or any other parse error is logged and rethrown.
   */
  public static JSONArray filterTelemetryDefinitionJsonForAgent(JSONObject jsonObject) throws Exception {
    // Groups are appended in input order, and each keeps its surviving variables in input order;
    // e.g. variables with Source "Agent", "Server" and "agent" leave the first and the third.
    JSONArray newVariableConfig = new JSONArray();
    try {
      // The json-simple value is reparsed into org.json through its string form. A missing
      // variableConfig becomes "null" and fails to parse.
      JSONArray jsonArray = new JSONArray(String.valueOf(jsonObject.get("variableConfig")));
      for (int index = 0; index < jsonArray.length(); index++) {
        org.json.JSONObject groupJson = jsonArray.getJSONObject(index);
        // A group without a variables array makes getJSONArray throw, which aborts the whole
        // filter.
        JSONArray variableJson = groupJson.getJSONArray("variables");
        JSONArray filteredVariableJson = new JSONArray();
        for (int variableIndex = 0; variableIndex < variableJson.length(); variableIndex++) {
          org.json.JSONObject variablesInfoJson = variableJson.getJSONObject(variableIndex);
          String source = variablesInfoJson.getString("Source");
          if (source.equalsIgnoreCase("Agent")) { // keep only variables sourced from the agent
            filteredVariableJson.put(variablesInfoJson);
          }
        }
        if (!filteredVariableJson.isEmpty()) {
          org.json.JSONObject agentDataSourceVariablesJson = new org.json.JSONObject();
          if (groupJson.has("groupName")) {
            agentDataSourceVariablesJson.put("groupName", groupJson.getString("groupName"));
          }
          if (groupJson.has("groupId")) {
            // groupId and accessInfo must be numeric; otherwise getInt throws.
            agentDataSourceVariablesJson.put("groupId", groupJson.getInt("groupId"));
          }
          if (groupJson.has("accessInfo")) {
            agentDataSourceVariablesJson.put("accessInfo", groupJson.getInt("accessInfo"));
          }
          if (groupJson.has("groupDesc")) {
            agentDataSourceVariablesJson.put("groupDesc", groupJson.getString("groupDesc"));
          }
          if (groupJson.has("groupTags")) {
            agentDataSourceVariablesJson.put("groupTags", groupJson.getJSONArray("groupTags"));
          }
          agentDataSourceVariablesJson.put("variables", filteredVariableJson);
          newVariableConfig.put(agentDataSourceVariablesJson);
        }
      }
    } catch (Exception e) {
      EXCEPTION_LOGGER.log(Level.SEVERE, "Exception in filterTelemetryDefinitionJsonForAgent", e);
      // Rethrowing hands the error to the lambda in generateTelemetryDefinitionAgent, where it is
      // logged a second time with the customer ID.
      throw e;
    }
    return newVariableConfig;
  }
}
