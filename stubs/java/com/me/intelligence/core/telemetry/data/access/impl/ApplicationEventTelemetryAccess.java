// Stand-in for the host module's server access class of its application event data (telemetry ID 100201):
// reads the values of the resource through ServerTelemetryValues.
package com.me.intelligence.core.telemetry.data.access.impl;

import com.me.eafw.telemetry.data.access.ServerTelemetryAccess;

import java.util.HashMap;
import java.util.List;

public class ApplicationEventTelemetryAccess implements ServerTelemetryAccess {

    public void getServerTelemetryData(Long resourceId, List<Integer> telemetryIds, HashMap returnMap) {
        ServerTelemetryValues.fill(resourceId, telemetryIds, returnMap);
    }
}
