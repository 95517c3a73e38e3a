/*
 * Loads the system partition's build.prop into a Properties object once, caches it in a lazily
 * created static instance, and answers key lookups with a fallback default. If the file cannot be
 * read, getInstance rethrows the IOException and instance stays null, so the next call retries.
 */
package com.taltevel.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * {@link android.os.Build.VERSION}的扩充，通过读取/system/build.prop
 */
public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
		LogUtils.logDebug("BuildProperties properties : " + properties.toString());
    }

	private static BuildProperties instance =null;

	public static BuildProperties getInstance() throws IOException {
		if(instance==null){
			instance=new BuildProperties();
		}
		return instance;
	}

	public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
	}

}
