// Stand-in for the host's start-up of the module: when the web application starts, it builds the
// root meta, initialises the telemetry metadata under it and writes the meta files and rows.
package com.me.intelligence.core.startup;

import com.me.eafw.factory.FrameworkProvider;
import com.me.eafw.meta.AgentMeta;
import com.me.eafw.meta.AgentMetaUtil;
import com.me.eafw.telemetry.TelemetryAccess;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ModuleStartupListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {
        try {
            AgentMeta root = FrameworkProvider.getAgentMetaDataAPI().getRootMeta();
            root = TelemetryAccess.getMetaAPI().initOrUpgrade(root, false);
            AgentMetaUtil.getInstance().metaGenerationFlow(root);
        } catch (Exception ex) {
            throw new IllegalStateException("The module's start-up failed", ex);
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
    }
}
