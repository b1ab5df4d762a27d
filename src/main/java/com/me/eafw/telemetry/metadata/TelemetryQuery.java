/*
 * Answers metadata lookups against the server telemetry definition file. The constructor loads
 * each group in that file's variableConfig into a TelemetryGroup once, and queryByID and
 * queryByTag then scan that in-memory list, so a new instance is needed to see a rewritten file.
 * Both queries match a whole group first and otherwise its single variables, collect the matches
 * in a HashSet so that a variable reached twice appears once, and return them in no set order.
 */
package com.me.eafw.telemetry.metadata;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.eafw.factory.FrameworkProvider;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariable;
import com.me.eafw.telemetry.metadata.parser.TelemetryGroup;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class TelemetryQuery {
  private static final Logger LOGGER = Logger.getLogger("EAFWLogger");
  private  static final Logger EXCEPTION_LOGGER = Logger.getLogger("EAFWExceptionLogger");
  private List<TelemetryGroup> telemetryGroups = new ArrayList<>();
  /**
   * If the file is missing, telemetryGroups stays empty, so queries find nothing. If parsing fails
   * partway, it holds the groups read so far.
   */
  TelemetryQuery() {
    InputStream inputStream = null;
    try {
      // This path must match the one generateTelemetryDefinitionServer writes to, or the file is
      // reported as missing and the queries find nothing.
      String telemetryDefinitionServerJsonPath = DCMetaDataUtil.getInstance().getClientDataDir() + File.separator + FrameworkProvider.getAgentMetaDataAPI().getModuleNameForAgent() + File.separator + TelemetryMetaConstants.TELEMETRY_SERVER_DATA_PATH +File.separator + TelemetryMetaConstants.TELEMETRY_DEFINITION_SERVER_FILE;
      if(ApiFactoryProvider.getFileAccessAPI().isFileExists(telemetryDefinitionServerJsonPath)){
        inputStream = ApiFactoryProvider.getFileAccessAPI().readFile(telemetryDefinitionServerJsonPath);
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode rootNode = objectMapper.readTree(inputStream);
        for (JsonNode groupNode: rootNode.get("variableConfig")) {
          TelemetryGroup group = objectMapper.treeToValue(groupNode, TelemetryGroup.class);
          telemetryGroups.add(group);
        }
      }else{
        LOGGER.log(Level.INFO, "Telemetry Definition Sever not found in : {0}", telemetryDefinitionServerJsonPath);
      }
    } catch (Exception e) {
      EXCEPTION_LOGGER.log(Level.SEVERE, "Exception occurred while serializing telemetry definition server : {0}", e);
    } finally {
        // The stream is closed in finally so it is released even when parsing fails.
        try {
            if(inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            EXCEPTION_LOGGER.log(Level.WARNING, "unable to close the stream");
        }
    }

  }

  /**
   * Each ID is compared with every group ID and, when that differs, with each variable's info ID.
   * E.g. ids [7], with group 7 holding variables a and b and a variable c with info id 7 in
   * another group, returns a, b and c. An empty list returns an empty list, and a null list throws
   * NullPointerException.
   */
  List<TelemetryVariable> queryByID(List<Integer> ids) {

    Set<TelemetryVariable> results = new HashSet<>();
    for(Integer id : ids) {
      for(TelemetryGroup group : telemetryGroups) {
        if(group.getId().equals(id)) {
          results.addAll(group.getVariables());
        } else {
          for(TelemetryVariable variable : group.getVariables()) {
            if(variable.getInfo().getId().equals(id)) {
              results.add(variable);
            }
          }
        }
      }
    }
    return new ArrayList<>(results);
  }

  /**
   * Works like queryByID but with tag names: a group whose tags contain the name contributes all
   * of its variables, and otherwise each variable's own tags are checked. Matching uses
   * List.contains, so it is exact and case-sensitive.
   */
  List<TelemetryVariable> queryByTag(List<String> tags) {
      Set<TelemetryVariable> results = new HashSet<>();
      for (String tagName : tags) {
          for (TelemetryGroup group : telemetryGroups) {
              List<String> groupTagList = group.getTags();
              if (groupTagList.contains(tagName)) {
                  results.addAll(group.getVariables());
              } else {
                  for (TelemetryVariable variable : group.getVariables()) {
                      List<String> variableTagList = variable.getTags();
                      if (variableTagList.contains(tagName)) {
                          results.add(variable);
                      }
                  }
              }
          }
      }
      return new ArrayList<>(results);
    }

}
