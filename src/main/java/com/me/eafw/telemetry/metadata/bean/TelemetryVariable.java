/*
 * Holds one telemetry variable's metadata in three parts: an info sub-bean, a data-type sub-bean
 * and a list of tags, each stored and returned by plain accessors without checks or copying.
 */
package com.me.eafw.telemetry.metadata.bean;

import java.util.List;

/**
 * Telemetry variable representation bean
 *
 */
public class TelemetryVariable {
    private TelemetryVariableInfo info; // sub-bean
    private TelemetryVariableDataType dataType; // sub-bean
    private List<String> tags;

    public TelemetryVariableInfo getInfo() {
        return info;
    }

    public void setInfo(TelemetryVariableInfo info) {
        this.info = info;
    }

    public TelemetryVariableDataType getDataType() { return dataType;
    }

    public void setDataType(TelemetryVariableDataType dataType) {
        this.dataType = dataType;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
