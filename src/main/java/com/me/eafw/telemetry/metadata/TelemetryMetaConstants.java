/*
 * Names and relative paths for the telemetry definition files; the two _KEY values are the meta
 * keys TelemetryInit checks, and TELEMETRY_SERVER_DATA_PATH is, for example, telemetry/server with
 * a Unix separator.
 */
package com.me.eafw.telemetry.metadata;

import java.io.File;

class TelemetryMetaConstants {
  static final String TELEMETRY = "telemetry";
  static final String TELEMETRY_SERVER_DATA_PATH  = TELEMETRY + File.separator + "server";
  static final String TELEMETRY_DEFINITION_SERVER_FILE = "telemetry-definition-server.json";
  static final String TELEMETRY_DEFINITION_AGENT_FILE = "telemetry-definition-agent.json";
  static final String TELEMETRY_DEFINITION_AGENT_FILE_KEY = "telemetry_definition_agent";
  static final String TELEMETRY_DEFINITION_SERVER_FILE_KEY = "telemetry_definition_server";
}
