// Stand-in for a module's REST API, guarded by @AllRolesMatched: every call needs all roles of
// {Telemetry_Read, Telemetry_Write} or of {Admin, Auditor}; upgrade also needs Telemetry_Write.
package com.me.intelligence.core.api;

import com.me.eafw.annotations.AllRolesMatched;
import com.me.eafw.meta.AgentMeta;
import com.me.eafw.telemetry.TelemetryAccess;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariable;

import java.util.Arrays;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

@Path("telemetry")
@Produces(MediaType.APPLICATION_JSON)
@AllRolesMatched({@RolesAllowed({"Telemetry_Read", "Telemetry_Write"}), @RolesAllowed({"Admin", "Auditor"})})
public class TelemetryAdminResource {

    /** The names of the variables that a group or variable ID stands for. */
    @GET
    @Path("variables/{id}")
    public String variables(@PathParam("id") Integer id) {
        JSONArray names = new JSONArray();
        for (TelemetryVariable variable : TelemetryAccess.getMetaAPI().queryByID(Arrays.asList(id))) {
            names.put(variable.getInfo().getName());
        }
        return names.toString();
    }

    @POST
    @Path("upgrade")
    @AllRolesMatched({@RolesAllowed({"Telemetry_Write"})})
    public String upgrade() {
        TelemetryAccess.getMetaAPI().initOrUpgrade(new AgentMeta(), true);
        return new JSONObject().put("message", "upgraded").toString();
    }
}
