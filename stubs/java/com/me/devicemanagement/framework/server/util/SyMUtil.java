// Stand-in for the host server's SyMUtil: hands out the persistence layer, on the H2 database
// that the system property eafw.db.url names (default: a file under the server home).
package com.me.devicemanagement.framework.server.util;

import com.adventnet.persistence.Persistence;
import com.adventnet.sym.server.util.DCMetaDataUtil;

import java.io.File;

public class SyMUtil {

    private static Persistence persistence;

    public static synchronized Persistence getPersistence() {
        if (persistence == null) {
            String defaultUrl = "jdbc:h2:file:" + DCMetaDataUtil.getInstance().getServerHome() + File.separator + "db" + File.separator + "eafw";
            persistence = new Persistence(System.getProperty("eafw.db.url", defaultUrl));
        }
        return persistence;
    }
}
