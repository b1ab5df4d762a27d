/*
 * Checks that the telemetry data API answers every requested variable id of one resource with a
 * ServerDataBean, reading values from telemetry-data/<resource id>.properties under the server
 * home. An id missing from the file, a resource without a file, and id 5 each give status
 * NOT_AVAILABLE; the id is never dropped from the result.
 */
package com.me.eafw.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.eafw.telemetry.data.TelemetryAccessUnificationConstants.ErrorCode;
import com.me.eafw.telemetry.data.bean.ServerDataBean;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TelemetryDataTest {

    @Test
    void eachIdIsAnsweredByItsServerAccessClass() throws Exception {
        Path data = Paths.get(DCMetaDataUtil.getInstance().getServerHome(), "telemetry-data");
        Files.createDirectories(data);
        // Resource 7 has values for 100101 and 100201 only; properties hold strings, so the values
        // come back as the text 3 and 12.
        Files.write(data.resolve("7.properties"), "100101=3\n100201=12\n".getBytes());

        Map<Integer, Object> result = TelemetryAccess.getDataAPI().query(7L, Arrays.asList(100101, 100102, 100201));
        assertEquals("3", ((ServerDataBean) result.get(100101)).getDataValue());
        assertEquals("12", ((ServerDataBean) result.get(100201)).getDataValue());
        assertEquals(ErrorCode.NOT_AVAILABLE, ((ServerDataBean) result.get(100102)).getStatusCode());

        Map<Integer, Object> none = TelemetryAccess.getDataAPI().query(8L, Arrays.asList(100101, 100102, 100201));
        assertEquals(3, none.size());
        for (Object bean : none.values()) {
            assertEquals(ErrorCode.NOT_AVAILABLE, ((ServerDataBean) bean).getStatusCode());
        }

        Map<Integer, Object> unmapped = TelemetryAccess.getDataAPI().query(7L, Arrays.asList(100101, 5));
        assertEquals("3", ((ServerDataBean) unmapped.get(100101)).getDataValue());
        assertEquals(ErrorCode.NOT_AVAILABLE, ((ServerDataBean) unmapped.get(5)).getStatusCode());
    }
}
