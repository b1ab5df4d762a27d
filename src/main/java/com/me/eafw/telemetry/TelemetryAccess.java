package com.me.eafw.telemetry;

import com.me.eafw.telemetry.data.TelemetryData;
import com.me.eafw.telemetry.metadata.TelemetryMeta;

/**
 * TelemetryAccess is the main entry point used to interact with Telemetry module's meta and data layer's API.
 * Other task such as telemetry meta init or upgrade are also handled through the meta API's instance.
 */
public class TelemetryAccess {
    /**
     * Base file name of the telemetry definition; callers append ".json" when building its path.
     */
    public static final String TELEMETRY_DEFINITION = "telemetry-definition";

    /**
     * @return TelemetryMeta instance for Telemetry module.
     */
    public static TelemetryMeta getMetaAPI() {
        return TelemetryMeta.getInstance();
    }

    /**
     * To fetch data from server entities using TelemetryData API.
     *
     * @return TelemetryData instance for Telemetry module.
     */
    public static TelemetryData getDataAPI() {
        // Returns a new TelemetryData on every call.
        return TelemetryData.getInstance();
    }
}
