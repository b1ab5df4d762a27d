/*
 * Handles a GET request as a manual check of the telemetry APIs. It first runs initOrUpgrade on
 * the metadata and logs the metadata returned for fixed IDs and fixed tags. It then queries data
 * for the resource given in the request against a second fixed set of IDs and logs each status and
 * value. Results go only to the log, and the HTTP reply carries just a fixed success message or
 * the exception text. The static logger is the only shared state.
 */
package com.me.eafw.test;

import com.me.eafw.meta.AgentMeta;
import com.me.eafw.telemetry.TelemetryAccess;
import com.me.eafw.telemetry.data.TelemetryAccessUnificationConstants;
import com.me.eafw.telemetry.data.bean.ServerDataBean;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariable;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariableDataType;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariableInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Telemetry Metadata TESTER
 *
 */
public class TelemetryTesterServlet extends HttpServlet {
    /**
     * Every result of this tester goes to the logger named EAFWLogger, not to the HTTP response.
     */
    private static final Logger LOGGER = Logger.getLogger("EAFWLogger");

    /**
     * The steps run in a fixed order, so both queries run only after initOrUpgrade has returned.
     * Any exception propagates to doGet, which stops the data step from running.
     */
    private static void telemetryMeta() {
        // Initialize or upgrade the Telemetry Metadata
        TelemetryAccess.getMetaAPI().initOrUpgrade(new AgentMeta(), true);
        LOGGER.log(Level.INFO, "initOrUpgrade completed");

        //print the metadata details for given list of telemetry IDs
        List<Integer> ids = Arrays.asList(100, 200, 301);
        List<TelemetryVariable> resultListUsingIDs = TelemetryAccess.getMetaAPI().queryByID(ids);

        LOGGER.log(Level.INFO, "---------------------------------");
        LOGGER.log(Level.INFO, "TelemetryVariable using queryByID");
        LOGGER.log(Level.INFO, "---------------------------------");

        // Each result is read part by part and logged field by field. A null info, a null data
        // type, or a null tag list at the toString call throws NullPointerException, which doGet
        // reports as a 400.
        for (TelemetryVariable telemetryVariable : resultListUsingIDs) {
            TelemetryVariableInfo variableInfo = telemetryVariable.getInfo();
            Integer telemetryVariableInfoId = variableInfo.getId();
            LOGGER.log(Level.INFO, "telemetryVariableInfoId - {0}", telemetryVariableInfoId);
            String telemetryVariableInfoDescription = variableInfo.getDesc();
            LOGGER.log(Level.INFO, "telemetryVariableInfoDescription - {0}", telemetryVariableInfoDescription);
            String telemetryVariableInfoName = variableInfo.getName();
            LOGGER.log(Level.INFO, "telemetryVariableInfoName - {0}", telemetryVariableInfoName);

            TelemetryVariableDataType telemetryVariableDataType = telemetryVariable.getDataType();
            String type = telemetryVariableDataType.getType();
            LOGGER.log(Level.INFO, "type - {0}", type);
            String primitiveType = telemetryVariableDataType.getPrimitiveType();
            LOGGER.log(Level.INFO, "primitiveType - {0}", primitiveType);
            String unit = telemetryVariableDataType.getUnit();
            LOGGER.log(Level.INFO, "unit - {0}", unit);
            List<String> enumName = telemetryVariableDataType.getEnumName();
            LOGGER.log(Level.INFO, "enumName - {0}", enumName);
            List<Integer> enumValue = telemetryVariableDataType.getEnumValue();
            LOGGER.log(Level.INFO, "enumValue - {0}", enumValue);

            List<String> telemetryVariableTags = telemetryVariable.getTags();
            LOGGER.log(Level.INFO, "telemetryVariableTags - {0}", telemetryVariableTags.toString());
        }

        //print the metadata details for given list of tags
        List<String> tags = Arrays.asList("#Network", "#Disk");
        List<TelemetryVariable> resultListUsingTags = TelemetryAccess.getMetaAPI().queryByTag(tags);

        LOGGER.log(Level.INFO, "---------------------------------");
        LOGGER.log(Level.INFO, "TelemetryVariable using queryByTag ");
        LOGGER.log(Level.INFO, "---------------------------------");

        for (TelemetryVariable telemetryVariable : resultListUsingTags) {
            TelemetryVariableInfo variableInfo = telemetryVariable.getInfo();
            Integer telemetryVariableInfoId = variableInfo.getId();
            LOGGER.log(Level.INFO, "telemetryVariableInfoId - {0}", telemetryVariableInfoId);
            String telemetryVariableInfoDescription = variableInfo.getDesc();
            LOGGER.log(Level.INFO, "telemetryVariableInfoDescription - {0}", telemetryVariableInfoDescription);
            String telemetryVariableInfoName = variableInfo.getName();
            LOGGER.log(Level.INFO, "telemetryVariableInfoName - {0}", telemetryVariableInfoName);

            TelemetryVariableDataType telemetryVariableDataType = telemetryVariable.getDataType();
            String type = telemetryVariableDataType.getType();
            LOGGER.log(Level.INFO, "type - {0}", type);
            String primitiveType = telemetryVariableDataType.getPrimitiveType();
            LOGGER.log(Level.INFO, "primitiveType - {0}", primitiveType);
            String unit = telemetryVariableDataType.getUnit();
            LOGGER.log(Level.INFO, "unit - {0}", unit);
            List<String> enumName = telemetryVariableDataType.getEnumName();
            LOGGER.log(Level.INFO, "enumName - {0}", enumName);
            List<Integer> enumValue = telemetryVariableDataType.getEnumValue();
            LOGGER.log(Level.INFO, "enumValue - {0}", enumValue);

            List<String> telemetryVariableTags = telemetryVariable.getTags();
            LOGGER.log(Level.INFO, "telemetryVariableTags - {0}", telemetryVariableTags.toString());
        }
    }

    /**
     * A null parameter only logs that the id is missing and returns. A non-numeric string makes
     * Long.parseLong throw NumberFormatException, which doGet reports as a 400.
     */
    private static void telemetryData(String resourceIdStr) {
        if (resourceIdStr != null) {
            Long resourceId = Long.parseLong(resourceIdStr);
            List<Integer> serverIds = Arrays.asList(100101, 100102, 100201);

            Map<Integer, Object> data = TelemetryAccess.getDataAPI().query(resourceId, serverIds);

            LOGGER.log(Level.INFO, "data for resource id - {0} are : ", resourceIdStr);
            // The loop unboxes each key to int, and data.get boxes it back to look up the value.
            // Each value is cast to ServerDataBean, so a value of any other type throws
            // ClassCastException.
            for (int telemetryId : data.keySet()) {
                ServerDataBean serverDataBean = (ServerDataBean) data.get(telemetryId);
                // The status code is logged for every entry, SUCCESS included, even though the
                // label says Error Code.
                LOGGER.log(Level.INFO, "Error Code : {0}", serverDataBean.getStatusCode());
                // Only the SUCCESS status code logs the data value. Every other code logs it as
                // unavailable.
                if (serverDataBean.getStatusCode() == TelemetryAccessUnificationConstants.ErrorCode.SUCCESS) LOGGER.log(Level.INFO, "Telemetry Data : {0}", serverDataBean.getDataValue());
                else LOGGER.log(Level.INFO, "Telemetry Data : value not available");
            }
        } else {
            LOGGER.log(Level.INFO, "Telemetry Data : resource id is not available");
        }
    }

    /**
     * Reads the optional resourceId parameter, which getParameter returns as null when it is
     * absent. The metadata step runs whether or not the parameter is present. Only when both steps
     * finish does the reply get status 200 with a JSON body holding a fixed message.
     */
    public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException {
        try {
            String resourceId = httpServletRequest.getParameter("resourceId");
            telemetryMeta();
            telemetryData(resourceId);

            JSONObject response = new JSONObject();
            response.put("message", "executed successfully");

            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            httpServletResponse.setContentType("application/json");
            httpServletResponse.getWriter().println(response);
        }
        catch (Exception exception) {
            // Every exception type, whatever step it came from, maps to 400. The body is plain
            // text made of a fixed prefix followed by the exception's toString.
            httpServletResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            httpServletResponse.getWriter().write("Exception occurred in doGet - TelemetryTesterServlet" + exception);
        }
    }
}
