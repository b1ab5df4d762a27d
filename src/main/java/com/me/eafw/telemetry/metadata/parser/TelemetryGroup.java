/*
 * Carries one group of telemetry variables (its name, description, tags, id and variable list) as
 * a mutable bean with no checks or defaults. The setters keep the lists they are given and the
 * getters return those same lists, so changing one of them changes the bean. TelemetryMetaTest
 * finds exactly these five keys on each group of the server definition file.
 */
package com.me.eafw.telemetry.metadata.parser;

import com.me.eafw.telemetry.metadata.bean.TelemetryVariable;

import java.util.List;

/**
 * One group of the telemetry server definition, as TelemetryMetaDataUtil writes it.
 *
 */
public class TelemetryGroup {
    private String name;
    private String desc;
    private List<String> tags;
    private Integer id;
    private List<TelemetryVariable> variables;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<TelemetryVariable> getVariables() {
        return variables;
    }

    public void setVariables(List<TelemetryVariable> variables) {
        this.variables = variables;
    }
}
