package com.me.eafw.telemetry.metadata;

import com.me.eafw.meta.AgentMeta;

import java.util.ArrayList;

/**
 * TelemetryInit class is responsible for Telemetry module meta init or upgrade tasks.
 */
class TelemetryInit {

    /**
     * Initializes or upgrades telemetry metadata based on the provided root agent metadata.
     * If {@code isReGenerate} is true, it calls the {@code upgrade()} method to upgrade the existing metadata.
     * If {@code isReGenerate} is false, it calls the {@code init(eaRootAgentMeta)} method to initialize the metadata.
     *
     * @param eaRootAgentMeta   the root agent metadata
     * @param isReGenerate flag indicating whether to upgrade the existing metadata or initialize new metadata
     * @return the initialized or upgraded telemetry metadata
     */
     AgentMeta initOrUpgrade(AgentMeta eaRootAgentMeta,boolean isReGenerate) {
        // Upgrade regenerates both files without a root, and the given root comes back unchanged.
        if (isReGenerate) {
            upgrade();
            return  eaRootAgentMeta;
        }else {
            return  init(eaRootAgentMeta);
        }
    }

    /**
     * Fetches the telemetry access meta keys.
     *
     * @return an ArrayList of telemetry metadata keys
     */
    private ArrayList<String> fetchEATelemetryAccessMetaKeys() {
        // The list always holds both keys, so init and upgrade always generate both the agent and
        // the server definition.
        ArrayList<String> telemetryMetaKeys = new ArrayList<>();
        telemetryMetaKeys.add(TelemetryMetaConstants.TELEMETRY_DEFINITION_AGENT_FILE_KEY);
        telemetryMetaKeys.add(TelemetryMetaConstants.TELEMETRY_DEFINITION_SERVER_FILE_KEY);
        return telemetryMetaKeys;
    }

    /**
     * Initializes the telemetry metadata based on the provided root agent metadata.
     *
     * @param eaRootAgentMeta the root agent metadata
     * @return the initialized telemetry metadata
     */
    private AgentMeta init(AgentMeta eaRootAgentMeta) {
        ArrayList<String> metaKeys = fetchEATelemetryAccessMetaKeys();
        TelemetryMetaDataUtil telemetryMetaDataUtil = new TelemetryMetaDataUtil();
        // Only the agent definition changes the root. The root it returns carries the new child
        // meta, and the server file step does not touch it.
        if ( metaKeys.isEmpty() || metaKeys.contains(TelemetryMetaConstants.TELEMETRY_DEFINITION_AGENT_FILE_KEY)) {
            eaRootAgentMeta = telemetryMetaDataUtil.generateTelemetryDefinitionAgent(eaRootAgentMeta, false);
        }
        if (metaKeys.isEmpty() || metaKeys.contains(TelemetryMetaConstants.TELEMETRY_DEFINITION_SERVER_FILE_KEY)) {
            telemetryMetaDataUtil.generateTelemetryDefinitionServer();
        }
        return eaRootAgentMeta;
    }

    /**
     * Upgrades the existing telemetry metadata.
     */
    private void upgrade() {
        ArrayList<String> metaKeys = fetchEATelemetryAccessMetaKeys();
        TelemetryMetaDataUtil telemetryMetaDataUtil = new TelemetryMetaDataUtil();
        if (metaKeys.isEmpty() || metaKeys.contains(TelemetryMetaConstants.TELEMETRY_DEFINITION_AGENT_FILE_KEY)) {
            // A null root is passed on regeneration. The child meta then goes through the
            // regeneration flow instead of being attached to a parent.
            telemetryMetaDataUtil.generateTelemetryDefinitionAgent(null, true);
        }
        if (metaKeys.isEmpty() || metaKeys.contains(TelemetryMetaConstants.TELEMETRY_DEFINITION_SERVER_FILE_KEY)) {
            telemetryMetaDataUtil.generateTelemetryDefinitionServer();
        }
    }
}
