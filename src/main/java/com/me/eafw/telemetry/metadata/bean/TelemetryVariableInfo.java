/*
 * Carries the id, description and name of one telemetry variable as a mutable bean; nothing is
 * checked or defaulted, so every field stays null until it is set.
 */
package com.me.eafw.telemetry.metadata.bean;

/**
 * Telemetry variable info representation bean
 *
 */
public class TelemetryVariableInfo {
    private Integer id;
    private String desc;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
