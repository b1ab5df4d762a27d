package com.me.eafw.telemetry.data.access;

import java.util.HashMap;
import java.util.List;

/**
 * ServerTelemetryAccess interface needs to be implemented by the mechanism
 * that fetches the telemetry data present at server for that resource
 * Eg., com.me.intelligence.core.telemetry.data.access.impl.InvTelemetryAccessImpl
 */
public interface ServerTelemetryAccess {

    /**
     * Implementation logic to fetch the telemetry value for the given telemetry ID for the resource.
     *
     * @param resourceId   resource for which data is collected
     * @param telemetryIds telemetry IDs to collect
     * @param returnMap    map that receives the collected values
     */
    void getServerTelemetryData(Long resourceId, List<Integer> telemetryIds, HashMap returnMap);
}
