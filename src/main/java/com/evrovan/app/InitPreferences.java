/*
 * Wraps one private SharedPreferences file, init_preferences, as a lazily created singleton that
 * implements SharedPreferences by passing every call through to that file. The first construction
 * copies six web core path and version entries from the KeyValueStore into the file, once, guarded
 * by a marker flag. setBoolean and setString add shortcuts that write a single value.
 */
package com.evrovan.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.evrovan.commonkeyvalue.KeyValueStore;
import com.evrovan.commonkeyvalue.KeyValueStore2;

import java.util.Map;
import java.util.Set;

/**
 * 功能：记录一些全局变量供首次应用时取用
 */
public class InitPreferences implements SharedPreferences {

	/**
	 * Static, but assigned only in the constructor, so it is set once getInstance has run.
	 */
	private static SharedPreferences prefs;
	private static InitPreferences instance;
	
	private InitPreferences() {
		prefs = SogouApplication.getInstance().getSharedPreferences("init_preferences", Context.MODE_PRIVATE);
		
		// Runs after prefs is assigned, because the restore reads and writes it.
		restoreWebCoreRecord();
	}

	/**
	 * synchronized so that concurrent first calls construct only one instance, and so run
	 * restoreWebCoreRecord only once.
	 */
	public static synchronized InitPreferences getInstance() {
		if (instance == null) {
			instance = new InitPreferences();
		}
		return instance;
	}

	@Override
	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	@Nullable
	@Override
	public String getString(String key, @Nullable String defValue) {
		return prefs.getString(key, defValue);
	}

	@Nullable
	@Override
	public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
		return prefs.getStringSet(key, defValues);
	}

	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return prefs.getFloat(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public boolean contains(String key) {
		return prefs.contains(key);
	}

	@Override
	public Editor edit() {
		return prefs.edit();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	
	/**
	 * apply updates the in-memory value at once and writes to disk in the background, so a read
	 * right after this sees the new value.
	 */
	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
	

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
	
	
	/**
	 * Marker written in the same edit as the copied values, so it lands together with them.
	 */
	protected static final String KEY_HAS_RESTORE_WEB_CORE_RESOURCE_RECORD = "key_has_restore_web_core_resource_record";
	
	protected static final String Sweb_core_path_so = "Sweb_core_path_so";
	protected static final String Sweb_core_path_so_platform = "Sweb_core_path_so_platform";
	protected static final String Sweb_core_path_so_apk = "Sweb_core_path_so_apk";
	protected static final String Sweb_core_path_root = "Sweb_core_path_root";
	protected static final String Sweb_core_path_properties = "Sweb_core_path_properties";
	protected static final String Sweb_core_ver = "Sweb_core_ver";

	/*
	 * 恢复内核记录下的一些资源路径
	 */
	public void restoreWebCoreRecord() {
		// Example: on first run the flag reads false, so the six values are copied and the flag is
		// set true. Every later construction reads true and skips the copy, even if the store has
		// changed since.
		boolean hasRestore = prefs.getBoolean(KEY_HAS_RESTORE_WEB_CORE_RESOURCE_RECORD, false);
		if (!hasRestore) {
			KeyValueStore store = KeyValueStore2.getStore(SogouApplication.getInstance());
			// When store.get returns null, putString with null removes that key, since the editor
			// treats a null string as a removal.
			prefs
					.edit()
					.putBoolean(KEY_HAS_RESTORE_WEB_CORE_RESOURCE_RECORD, true)
					.putString(Sweb_core_path_so, store.get(Sweb_core_path_so))
					.putString(Sweb_core_path_so_platform, store.get(Sweb_core_path_so_platform))
					.putString(Sweb_core_path_so_apk, store.get(Sweb_core_path_so_apk))
					.putString(Sweb_core_path_root, store.get(Sweb_core_path_root))
					.putString(Sweb_core_path_properties, store.get(Sweb_core_path_properties))
					.putString(Sweb_core_ver, store.get(Sweb_core_ver))
					.apply();
		}
	}
}
