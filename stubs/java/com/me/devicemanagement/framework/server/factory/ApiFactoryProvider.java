// Stand-in for the host server's ApiFactoryProvider: creates the implementation class that the
// registry file product-impl-classes.properties (in stubs/resources) names for a key, and hands
// out the file access API.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.fileaccess.FileAccessAPI;

import java.io.InputStream;
import java.util.Properties;

public class ApiFactoryProvider {

    private static final FileAccessAPI FILE_ACCESS_API = new FileAccessAPI();

    public static Object getImplClassInstance(String key) {
        try (InputStream in = ApiFactoryProvider.class.getResourceAsStream("/product-impl-classes.properties")) {
            Properties registry = new Properties();
            registry.load(in);
            return Class.forName(registry.getProperty(key)).getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("No implementation class can be created for " + key, ex);
        }
    }

    public static FileAccessAPI getFileAccessAPI() {
        return FILE_ACCESS_API;
    }
}
