/*
 * Checks AgentMetaUtil on the stub database and on the files under the server home: joining root,
 * parent and child metas into a tree, writing rows and meta files, and carrying a child's new
 * version up to the root. The static helpers read back one AgentMetaDataFiles row by key, the
 * entry array of a meta's file, and one entry of that array; TelemetryMetaTest reuses them. All
 * tests share one database and one server home, so each test uses meta keys of its own.
 */
package com.me.eafw.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class AgentMetaUtilTest {

    private final AgentMetaUtil util = AgentMetaUtil.getInstance();

    public static Row row(String metaKey) throws Exception {
        // Comparator 0 with case-insensitive matching; getRow then gives the first matching row,
        // or null when none matches.
        Criteria criteria = new Criteria(Column.getColumn("AgentMetaDataFiles", "META_FILE_KEY"), metaKey, 0, false);
        return SyMUtil.getPersistence().get("AgentMetaDataFiles", criteria).getRow("AgentMetaDataFiles");
    }

    public static JSONArray metaFile(AgentMeta meta) throws Exception {
        String path = DCMetaDataUtil.getInstance().getServerHome() + "/" + meta.getMetaPath();
        // A meta file is a JSON object that holds its entries in an array under the meta's own
        // key.
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)))).getJSONArray(meta.getMetaKey());
    }

    /**
     * Returns the first entry whose file_key equals metaKey exactly, or null.
     */
    public static JSONObject entry(JSONArray entries, String metaKey) {
        for (int index = 0; index < entries.length(); index++) {
            if (entries.getJSONObject(index).getString("file_key").equals(metaKey)) {
                return entries.getJSONObject(index);
            }
        }
        return null;
    }

    @Test
    void childJoinsOnlyAMatchingRootOrParent() throws Exception {
        AgentMeta root = AgentMetaUtil.generateRootMeta("tree_root", "tree/root.json");
        AgentMeta parent = AgentMetaUtil.generateParentMeta("tree_parent", "tree_root", "tree/parent.json");
        // The parent key is given as TREE_PARENT, so the join to tree_parent below shows that keys
        // are matched without regard to case.
        AgentMeta child = AgentMetaUtil.generateChildMetaWithoutCustomMeta("tree_child", "TREE_PARENT", "tree/child.json");
        // Root paths gain the client-data prefix; separators are normalised so the check holds
        // with either kind.
        assertEquals("client-data/tree/root.json", root.getMetaPath().replace('\\', '/'));
        assertEquals(0, root.getNodeType());
        assertEquals("root", root.getParentMetaKey());

        util.addChildMetaToParentMeta(root, parent);
        util.addChildMetaToParentMeta(parent, child);
        assertEquals(parent, root.getChildMetaList().get(0));
        assertEquals(child, parent.getChildMetaList().get(0));

        AgentMeta stranger = AgentMetaUtil.generateChildMetaWithoutCustomMeta("stranger", "other_parent", "tree/s.json");
        assertThrows(Exception.class, () -> util.addChildMetaToParentMeta(parent, stranger));
        // child is a child meta, so it cannot take a child even when the key matches.
        AgentMeta grandChild = AgentMetaUtil.generateChildMetaWithoutCustomMeta("grand", "tree_child", "tree/g.json");
        assertThrows(Exception.class, () -> util.addChildMetaToParentMeta(child, grandChild));
        AgentMeta secondRoot = AgentMetaUtil.generateRootMeta("tree_parent", "tree/r2.json");
        secondRoot.setParentMetaKey("tree_root");
        // A root meta is refused as a child even with fitting keys, and the failed joins leave
        // root with its one child.
        assertThrows(Exception.class, () -> util.addChildMetaToParentMeta(root, secondRoot));
        assertEquals(1, root.getChildMetaList().size());
    }

    @Test
    void generationWritesRowsAndMetaFilesAndKeepsOtherRootEntries() throws Exception {
        AgentMeta root = AgentMetaUtil.generateRootMeta("gen_root", "gen/root.json");
        AgentMeta custom = AgentMetaUtil.generateChildMetaWithCustomMeta("gen_custom", "gen_root", "gen/custom.json", new JSONObject().put("os", "linux"));
        custom.setReplicationType(2);
        AgentMeta plain = AgentMetaUtil.generateChildMetaWithoutCustomMeta("gen_plain", "gen_root", "gen/plain.json");
        util.addOrUpdateAgentMetaTable(custom);
        util.addOrUpdateAgentMetaTable(plain);
        util.addOrUpdateAgentMetaTable(root);
        // addOrUpdateAgentMetaTable wrote no row for the root; metaGenerationFlow writes it, as
        // the checks below show.
        assertEquals(null, row("gen_root"));
        util.addChildMetaToParentMeta(root, custom);
        util.addChildMetaToParentMeta(root, plain);
        util.metaGenerationFlow(root);

        Row customRow = row("gen_custom");
        JSONObject customEntry = entry(metaFile(root), "gen_custom");
        // file_id is the key the database generated for the child's row, and version is that row's
        // LAST_MODIFIED_TIME.
        assertEquals(customRow.get("META_FILE_ID"), customEntry.getLong("file_id"));
        assertEquals(custom.getMetaPath(), customEntry.getString("file_path"));
        assertEquals(2, customEntry.getInt("node_type"));
        assertEquals(customRow.get("LAST_MODIFIED_TIME"), customEntry.getLong("version"));
        assertEquals(2, customEntry.getInt("replication_type"));
        assertEquals("linux", customEntry.getJSONObject("custom").getString("os"));
        JSONObject plainEntry = entry(metaFile(root), "gen_plain");
        // Without a replication type or custom JSON, the entry leaves out both keys.
        assertFalse(plainEntry.has("replication_type") || plainEntry.has("custom"));
        assertEquals(0, row("gen_root").get("NODE_TYPE"));
        // 1 is the customer id that the stub CustomerInfoUtil gives by default.
        assertEquals(1L, row("gen_root").get("CUSTOMER_ID"));

        // A root file is merged: entries of children no longer listed stay.
        AgentMeta sameRoot = AgentMetaUtil.generateRootMeta("gen_root", "gen/root.json");
        util.addChildMetaToParentMeta(sameRoot, plain);
        util.metaGenerationFlow(sameRoot);
        // Still two entries: the merge refreshed gen_plain and kept gen_custom.
        assertEquals(2, metaFile(root).length());
        assertTrue(entry(metaFile(root), "gen_custom") != null);
    }

    @Test
    void regenerationCarriesTheChildVersionUpToTheRoot() throws Exception {
        AgentMeta root = AgentMetaUtil.generateRootMeta("regen_root", "regen/root.json");
        AgentMeta parent = AgentMetaUtil.generateParentMeta("regen_parent", "regen_root", "regen/parent.json");
        AgentMeta child = AgentMetaUtil.generateChildMetaWithoutCustomMeta("regen_child", "regen_parent", "regen/child.json");
        util.addOrUpdateAgentMetaTable(child);
        util.addChildMetaToParentMeta(root, parent);
        util.addChildMetaToParentMeta(parent, child);
        util.metaGenerationFlow(root);
        Object parentVersion = row("regen_parent").get("LAST_MODIFIED_TIME");

        // Gives the clock time to move, so the rewritten rows get a new LAST_MODIFIED_TIME.
        Thread.sleep(5);
        util.addOrUpdateAgentMetaTable(child);
        // Regeneration starts at the changed child and walks up: the parent's row and file are
        // rewritten, and the root's entry takes the parent's new version.
        util.metaReGenerationFlow(child);

        Object childVersion = row("regen_child").get("LAST_MODIFIED_TIME");
        Object newParentVersion = row("regen_parent").get("LAST_MODIFIED_TIME");
        assertNotEquals(parentVersion, newParentVersion);
        assertEquals(childVersion, entry(metaFile(parent), "regen_child").getLong("version"));
        assertEquals(newParentVersion, entry(metaFile(root), "regen_parent").getLong("version"));
    }
}
