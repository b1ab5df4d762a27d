/*
 * Public metadata API that hands each call to a newly built helper. initOrUpgrade goes to
 * TelemetryInit, and both queries go to a fresh TelemetryQuery. TelemetryQuery loads the server
 * definition file in its constructor, so every query rereads the file as it is at call time.
 */
package com.me.eafw.telemetry.metadata;

import com.me.eafw.meta.AgentMeta;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariable;

import java.util.List;

/**
 * Telemetry Meta API service that provides meta data for telemetry applications.
 */

public class TelemetryMeta {

  private TelemetryMeta() {

  }

  public static TelemetryMeta getInstance() {
    return new TelemetryMeta();
  }

  public AgentMeta initOrUpgrade(AgentMeta eaRootAgentMeta, boolean isReGenerate) {
    return new TelemetryInit().initOrUpgrade(eaRootAgentMeta, isReGenerate);
  }

  public List<TelemetryVariable> queryByTag(List<String> tagNames) {
    return new TelemetryQuery().queryByTag(tagNames);
  }

  public List<TelemetryVariable> queryByID(List<Integer> ids) {
    return new TelemetryQuery().queryByID(ids);
  }
}
