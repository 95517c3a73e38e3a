/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get and caches each
 * lookup in a Properties map that strips square brackets. getProperty asks the cache first and
 * calls the platform only on a miss.
 */
package com.evrovan.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Properties;

public final class SystemProperties {

	private static boolean initialized = false;
	private static Method getMethodRef;
	private static NormalizingProperties properties;

	static class NormalizingProperties extends Properties {

		@Override
		public synchronized Object put(Object key, Object value) {
            // Removes every [ and ] from string keys and values before storing, so [ro.x] is
            // stored as ro.x.
            if (key != null && key instanceof String) {
                key = ((String) key).replace("[","");
                key = ((String) key).replace("]","");
            }
            if (value != null && value instanceof String) {
                value = ((String) value).replace("[","");
                value = ((String) value).replace("]","");
            }
            return super.put(key, value);
		}
	}
	
	public static String getProperty(String property, String defaultValue) {
		try {
			if(initialize()) {
				// Check the internal property schema first.
				String value = properties.getProperty(property);
				// Empty answers are cached too, but an empty cached value counts as a miss, so
				// unset properties are queried again on every call.
				if(TextUtils.isEmpty(value)) {
					value = (String) getMethodRef.invoke(null, new Object[] {property, ""});
					properties.put(property, value);
					if(!TextUtils.isEmpty(value)) {
						defaultValue = value;
					}
				} else {
					defaultValue = value;
				}
			}
		} catch(Throwable t) {
			// fall-through
		}
		return defaultValue;
	}
	
	public static String getProperty(String property) {
		return getProperty(property, "");
	}
	
	private static boolean initialize() {
		if(initialized == false) {
			properties = new NormalizingProperties();
			try {
				Class<?> spClass = Class.forName("android.os.SystemProperties");
				// initialized turns true only after the method lookup succeeds. On failure each
				// later call builds a fresh map and retries, and getProperty returns the default.
				getMethodRef = spClass.getMethod("get", new Class[] {String.class, String.class});
				initialized = true;
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
		return initialized;
	}
}
