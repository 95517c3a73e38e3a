package com.evrovan.udp.httprequest.params;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Request parameters: text values go into the query of a GET or the form of a POST, files make
 * the POST a multipart upload.
 */
public class HttpParams extends LinkedHashMap<String, String> {
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public void putFile(String name, File file) {
        files.put(name, file);
    }

    public LinkedHashMap<String, File> getFiles() {
        return files;
    }
}
