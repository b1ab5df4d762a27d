// Stand-in for the host module's AgentMetaDataAPI implementation, registered under
// EA_METADATA_API in product-impl-classes.properties. Its values come from system properties:
// eafw.module.name, eafw.meta.folder, eafw.root.meta.key and eafw.module.conf.path.
package com.me.intelligence.core.meta;

import com.adventnet.sym.server.util.DCMetaDataUtil;
import com.me.eafw.meta.AgentMeta;
import com.me.eafw.meta.AgentMetaDataAPI;
import com.me.eafw.meta.AgentMetaUtil;

import java.io.File;

public class EAMetaDataImpl implements AgentMetaDataAPI {

    /** Relative to the client data dir, ending with a separator. */
    public String getMetaFolderPath() {
        return System.getProperty("eafw.meta.folder", "agent-meta") + File.separator;
    }

    public String getRootMetaKey() {
        return System.getProperty("eafw.root.meta.key", "ea_root_meta");
    }

    public AgentMeta getRootMeta() {
        return AgentMetaUtil.generateRootMeta(getRootMetaKey(), getMetaFolderPath() + getRootMetaKey() + ".json");
    }

    /** Ends with a separator; the telemetry definition is read from telemetry/ below it. */
    public String getModuleConfNamePath() {
        String defaultPath = DCMetaDataUtil.getInstance().getServerHome() + File.separator + "conf";
        return System.getProperty("eafw.module.conf.path", defaultPath) + File.separator;
    }

    public String getModuleNameForAgent() {
        return System.getProperty("eafw.module.name", "intelligence");
    }
}
