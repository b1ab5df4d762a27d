package com.me.eafw.telemetry.data;

import com.me.eafw.telemetry.data.bean.ServerDataBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The TelemetryData class enables to fetch Telemetry data present in the relevant server entities.
 */

public class TelemetryData  {
    private static final Logger EXCEPTION_LOGGER = Logger.getLogger("EAFWExceptionLogger");
    /**
     * Filled once in the static block and only read afterwards. Several IDs may share one class.
     */
    private static Map<Integer, String> telemetryIdToClassMap = new HashMap<>();

    static {
        /* Maps each telemetry ID to the server class that collects it from the data source.
          For eg. InvTelemetryAccessImpl.getServerTelemetryData(Long resourceId, List<Integer> ids, HashMap returnMap) */
        telemetryIdToClassMap.put(100101,"com.me.intelligence.core.telemetry.data.access.impl.InvTelemetryAccessImpl");
        telemetryIdToClassMap.put(100102,"com.me.intelligence.core.telemetry.data.access.impl.InvTelemetryAccessImpl");
        telemetryIdToClassMap.put(100201,"com.me.intelligence.core.telemetry.data.access.impl.ApplicationEventTelemetryAccess");

    }

    private TelemetryData() {

    }

    public static TelemetryData getInstance() {
        return new TelemetryData();
    }

    /**
     * This method helps in fetching server telemetry data specific to a resource.
     *
     * @param resourceID   : for which data needs to be collected.
     * @param telemetryIds : This is telemetry ID present in the telemetry-definition-server file.
     * @return map of telemetry ID to the value filled in by the implementation classes
     */
    public Map<Integer,Object> query(final Long resourceID,final List<Integer> telemetryIds) {
        Map<Integer, Object> returnMap = new HashMap<>();
        try{
            Map<String,List> classToTelemetryIds = new HashMap<>();
            // IDs are grouped by implementing class so each class is loaded and called once per
            // query. Duplicate IDs are kept twice in a list. An unmapped ID is grouped under a
            // null class name, and loading it throws.
            for (Integer telemetryId:telemetryIds) {
                int id = telemetryId;
                String implClassName = telemetryIdToClassMap.get(id);
                if (classToTelemetryIds.containsKey(implClassName)) {
                    List<Integer> telemetryIdList = classToTelemetryIds.get(implClassName);
                    telemetryIdList.add(id);
                } else {
                    List<Integer> telemetryIdList = new ArrayList<>();
                    telemetryIdList.add(id);
                    classToTelemetryIds.put(implClassName,telemetryIdList);
                }
            }
            Iterator<String> iterator = classToTelemetryIds.keySet().iterator();
            while (iterator.hasNext()) {
                String className = iterator.next();
                List<Integer> telemetryIdList = classToTelemetryIds.get(className);
                try {
                    // A new instance is made per query. The class needs an accessible no-arg
                    // constructor and must itself declare getServerTelemetryData(Long, List, HashMap);
                    // an inherited method is not found.
                    Class<?> target = Class.forName(className);
                    Object instance = target.newInstance();
                    Method targetMethod = target.getDeclaredMethod("getServerTelemetryData", Long.class, List.class, HashMap.class);
                    // Every class writes into the same returnMap, so a later class can overwrite a key
                    // set by an earlier one. Classes run in HashMap key order.
                    targetMethod.invoke(instance, resourceID, telemetryIdList,returnMap);
                } catch (Exception e) {
                    // A class that fails leaves its IDs NOT_AVAILABLE and the other classes still run.
                    EXCEPTION_LOGGER.log(Level.SEVERE,"Exception occurred while fetching inventory details ",e);
                    for (Integer id : telemetryIdList) {
                        returnMap.putIfAbsent(id, new ServerDataBean());
                    }
                }
            }
        }
        catch(Exception e){
            EXCEPTION_LOGGER.log(Level.SEVERE,"Exception occurred while fetching inventory details ",e);
        }
        return returnMap;
    }
}
