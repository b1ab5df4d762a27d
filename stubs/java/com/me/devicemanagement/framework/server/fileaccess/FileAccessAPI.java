// Stand-in for the host server's file access API: plain files on the local disk.
package com.me.devicemanagement.framework.server.fileaccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

public class FileAccessAPI {

    public boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public InputStream readFile(String path) throws Exception {
        return new FileInputStream(path);
    }

    public byte[] readFileContentAsArray(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Creates the missing parent folders, then replaces the file's content. */
    public void writeFile(String path, byte[] content) throws Exception {
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }
}
