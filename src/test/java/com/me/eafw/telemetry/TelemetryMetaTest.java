/*
 * Checks the telemetry meta API against the two-group definition in DEFINITION, which
 * writeDefinition rewrites into target/telemetry-conf before every test and names through
 * eafw.module.conf.path. initOrUpgrade with false writes the server file and returns the module's
 * root meta with the agent definition meta as its first child; after metaGenerationFlow, the agent
 * file holds only the Agent-source variables and their groups. A later upgrade refreshes the agent
 * definition's version in the root file. Queries return nothing until the server file exists;
 * after that they match by group or variable id and by group or variable tag.
 */
package com.me.eafw.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.eafw.factory.FrameworkProvider;
import com.me.eafw.meta.AgentMeta;
import com.me.eafw.meta.AgentMetaDataAPI;
import com.me.eafw.meta.AgentMetaUtil;
import com.me.eafw.meta.AgentMetaUtilTest;
import com.me.eafw.telemetry.metadata.bean.TelemetryVariable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TelemetryMetaTest {

    /**
     * Ids 10 and 20 are groups, and 11, 12 and 21 are variables; only 11 has Source Agent, and
     * group 20 has neither groupTags nor accessInfo.
     */
    private static final String DEFINITION = "{\"variableConfig\": ["
        + "{\"groupId\": 10, \"groupName\": \"Net\", \"groupDesc\": \"network\", \"groupTags\": [\"#Net\"], \"accessInfo\": 1, \"variables\": ["
        + "  {\"info\": {\"id\": 11, \"desc\": \"adapters\", \"name\": \"adapterCount\"}, \"dataType\": {\"type\": \"number\"}, \"tags\": [\"#Hw\"], \"Source\": \"Agent\"},"
        + "  {\"info\": {\"id\": 12, \"desc\": \"scans\", \"name\": \"scanCount\"}, \"dataType\": {\"type\": \"number\"}, \"Source\": \"Server\"}]},"
        + "{\"groupId\": 20, \"groupName\": \"Srv\", \"groupDesc\": \"server only\", \"variables\": ["
        + "  {\"info\": {\"id\": 21, \"desc\": \"events\", \"name\": \"eventCount\"}, \"dataType\": {\"type\": \"number\"}, \"tags\": [\"#Hw\"], \"Source\": \"Server\"}]}"
        + "]}";

    private final AgentMetaDataAPI module = FrameworkProvider.getAgentMetaDataAPI();

    @BeforeEach
    void writeDefinition() throws Exception {
        Path conf = Paths.get("target", "telemetry-conf");
        Files.createDirectories(conf.resolve("telemetry"));
        Files.write(conf.resolve("telemetry/telemetry-definition.json"), DEFINITION.getBytes());
        System.setProperty("eafw.module.conf.path", conf.toAbsolutePath().toString());
    }

    private JSONObject read(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DCMetaDataUtil.getInstance().getClientDataDir(), path))));
    }

    private static List<Integer> ids(List<TelemetryVariable> variables) {
        // Sorted, so the checks do not depend on the order in which the query returns variables.
        return variables.stream().map(variable -> variable.getInfo().getId()).sorted().collect(Collectors.toList());
    }

    @Test
    void initWritesBothDefinitionsAndUpgradeCarriesTheVersionToTheRoot() throws Exception {
        AgentMeta root = TelemetryAccess.getMetaAPI().initOrUpgrade(module.getRootMeta(), false);
        assertEquals("telemetry_definition_agent", root.getChildMetaList().get(0).getMetaKey());
        AgentMetaUtil.getInstance().metaGenerationFlow(root);

        JSONArray agentGroups = read(module.getMetaFolderPath() + "telemetry-definition-agent.json").getJSONArray("variableConfig");
        // Group 20 has no Agent variable, so it is left out, and group 10 keeps only variable 11
        // together with its accessInfo.
        assertEquals(1, agentGroups.length());
        JSONObject agentGroup = agentGroups.getJSONObject(0);
        assertEquals(1, agentGroup.getJSONArray("variables").length());
        assertEquals("Agent", agentGroup.getJSONArray("variables").getJSONObject(0).getString("Source"));
        assertEquals(1, agentGroup.getInt("accessInfo"));

        JSONArray serverGroups = read("intelligence/telemetry/server/telemetry-definition-server.json").getJSONArray("variableConfig");
        JSONObject serverGroup = serverGroups.getJSONObject(1);
        // Server groups carry just these five keys, and the server variables below lose Source.
        assertEquals("[desc, id, name, tags, variables]", serverGroup.keySet().stream().sorted().collect(Collectors.toList()).toString());
        // Group 20 had no groupTags, yet it gets an empty tags array rather than no tags key.
        assertEquals(0, serverGroup.getJSONArray("tags").length());
        JSONObject serverVariable = serverGroup.getJSONArray("variables").getJSONObject(0);
        assertEquals("[dataType, info, tags]", serverVariable.keySet().stream().sorted().collect(Collectors.toList()).toString());

        long version = AgentMetaUtilTest.entry(AgentMetaUtilTest.metaFile(root), "telemetry_definition_agent").getLong("version");
        Thread.sleep(5);
        // An empty AgentMeta is enough for an upgrade: it still rewrites the row and the root
        // file's entry for the agent definition.
        TelemetryAccess.getMetaAPI().initOrUpgrade(new AgentMeta(), true);
        long newVersion = AgentMetaUtilTest.entry(AgentMetaUtilTest.metaFile(root), "telemetry_definition_agent").getLong("version");
        assertEquals(AgentMetaUtilTest.row("telemetry_definition_agent").get("LAST_MODIFIED_TIME"), newVersion);
        assertNotEquals(version, newVersion);
    }

    @Test
    void queriesMatchGroupsWholeAndVariablesOneByOne() throws Exception {
        Files.deleteIfExists(Paths.get(DCMetaDataUtil.getInstance().getClientDataDir(), "intelligence/telemetry/server/telemetry-definition-server.json"));
        // With no server file, a query gives an empty list, not an error.
        assertEquals(Arrays.asList(), TelemetryAccess.getMetaAPI().queryByID(Arrays.asList(10)));
        TelemetryAccess.getMetaAPI().initOrUpgrade(module.getRootMeta(), false);
        // A group id brings all of its variables; a variable id brings only itself.
        assertEquals(Arrays.asList(11, 12, 21), ids(TelemetryAccess.getMetaAPI().queryByID(Arrays.asList(10, 21))));
        // The unknown id 99 is skipped.
        assertEquals(Arrays.asList(12), ids(TelemetryAccess.getMetaAPI().queryByID(Arrays.asList(12, 99))));
        // #Net is a group tag and #Hw a variable tag; both kinds are matched.
        assertEquals(Arrays.asList(11, 12), ids(TelemetryAccess.getMetaAPI().queryByTag(Arrays.asList("#Net"))));
        assertEquals(Arrays.asList(11, 21), ids(TelemetryAccess.getMetaAPI().queryByTag(Arrays.asList("#Hw"))));
        assertEquals("adapters", TelemetryAccess.getMetaAPI().queryByID(Arrays.asList(11)).get(0).getInfo().getDesc());
    }
}
