// Stand-in for the host server's DCMetaDataUtil: the server home and its client data folder,
// taken from the system property eafw.server.home (default: ./server-home).
package com.adventnet.sym.server.util;

import java.io.File;

public class DCMetaDataUtil {

    private static final DCMetaDataUtil INSTANCE = new DCMetaDataUtil();

    public static DCMetaDataUtil getInstance() {
        return INSTANCE;
    }

    public String getServerHome() {
        return new File(System.getProperty("eafw.server.home", "server-home")).getAbsolutePath();
    }

    /** The client data folder as stored in meta paths; getClientDataDir ends with it. */
    public String getClientDataDirRelative() {
        return "client-data";
    }

    public String getClientDataDir() {
        return getServerHome() + File.separator + getClientDataDirRelative();
    }
}
