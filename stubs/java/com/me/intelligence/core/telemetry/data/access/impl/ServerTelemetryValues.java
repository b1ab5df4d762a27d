// Stand-in for the host module's telemetry data store, shared by the server access classes.
// The values of a resource are in <server home>/telemetry-data/<resourceId>.properties, one
// line a telemetry ID: 100101=42
package com.me.intelligence.core.telemetry.data.access.impl;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.eafw.telemetry.data.TelemetryAccessUnificationConstants.ErrorCode;
import com.me.eafw.telemetry.data.bean.ServerDataBean;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

class ServerTelemetryValues {

    /** Puts a ServerDataBean for each ID: SUCCESS with the value held for it, else NOT_AVAILABLE. */
    static void fill(Long resourceId, List<Integer> telemetryIds, HashMap returnMap) {
        Properties values = new Properties();
        File file = new File(DCMetaDataUtil.getInstance().getServerHome(), "telemetry-data" + File.separator + resourceId + ".properties");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                values.load(reader);
            } catch (Exception ex) {
                throw new IllegalStateException("Cannot read " + file, ex);
            }
        }
        for (Integer telemetryId : telemetryIds) {
            ServerDataBean serverDataBean = new ServerDataBean();
            String value = values.getProperty(String.valueOf(telemetryId));
            if (value != null) {
                serverDataBean.setStatusCode(ErrorCode.SUCCESS);
                serverDataBean.setDataValue(value);
            }
            returnMap.put(telemetryId, serverDataBean);
        }
    }
}
