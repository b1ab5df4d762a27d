/*
 * Describes a telemetry variable's data type as a type string, a primitive type, a unit and two
 * enum lists, one of integer values and one of names, which Jackson can read from or write to JSON
 * through the annotated fields and the plain accessors.
 */
package com.me.eafw.telemetry.metadata.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Telemetry data-type representation bean
 *
 */
public class TelemetryVariableDataType {
    @JsonProperty("type")
    private String type;

    @JsonProperty("enumValue")
    private List<Integer> enumValue;

    @JsonProperty("enumName")
    private List<String> enumName;

    @JsonProperty("primitiveType")
    private String primitiveType;

    @JsonProperty("unit")
    private String unit;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getEnumValue() {
        return enumValue;
    }

    public void setEnumValue(List<Integer> enumValue) {
        this.enumValue = enumValue;
    }

    public List<String> getEnumName() {
        return enumName;
    }

    public void setEnumName(List<String> enumName) {
        this.enumName = enumName;
    }

    public String getPrimitiveType() {
        return primitiveType;
    }

    public void setPrimitiveType(String primitiveType) {
        this.primitiveType = primitiveType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
