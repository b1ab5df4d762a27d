// Stand-in for the host server's FileAccessUtil: reads a JSON file from the local disk.
package com.me.devicemanagement.framework.server.fileaccess;

import java.io.FileReader;
import java.io.Reader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class FileAccessUtil {

    public static JSONObject secureReadJSON(String path) throws Exception {
        try (Reader reader = new FileReader(path)) {
            return (JSONObject) new JSONParser().parse(reader);
        }
    }
}
