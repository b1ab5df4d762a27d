/*
 * Contract for sensor script libraries in which every method has a default, so an implementation
 * overrides only what it supports and the rest return empty results.
 */
package com.me.eafw.factory.sensors;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface SensorsAPI 
{

    public default List<Map> getScriptList(String platformName, Long customerID, Integer offset, Integer limit, String filter) throws Exception
    {
        return Collections.emptyList();
    }
    
    public default JSONObject getLibraryDetails(Long id) throws Exception 
    {
        return new JSONObject();
    }
    
    /**
     * Reports no usage unless overridden.
     */
    public default Boolean checkScriptUsageInEA(Long id) 
    {
        return false;
    }
    
    public default void addOrUpdateModuleMapping(Long bundleid, List<Long> script, int operationtype) throws Exception {
    
    }
    public default void removeModuleMapping(Long bundleID) throws Exception 
    {
    }
    
    /**
     * Defaults to false, so every library list is rejected unless an implementation overrides
     * this.
     */
    public default Boolean areValidRemoteActionLibraries(List<Long> libraryID) throws Exception {
       return false;
    }
    
}
