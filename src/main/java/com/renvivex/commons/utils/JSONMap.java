package com.renvivex.commons.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A JSON object kept in a file: read on construction, written back by {@link #save(File)}.
 * A missing or unreadable file gives an empty map.
 */
public class JSONMap {
	private static final String TAG = "JSONMap";
	private JSONObject json;

	public JSONMap() {
		json = new JSONObject();
	}

	public JSONMap(File file) {
		try {
			json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			RLog.e(TAG, "read " + file + " failed", e);
			json = new JSONObject();
		}
	}

	public boolean has(String key) {
		return json.has(key);
	}

	/**
	 * @return the int under key, or null if it is absent or not a number
	 */
	public Integer getInt(String key) {
		Object value = json.opt(key);
		return value instanceof Number ? ((Number) value).intValue() : null;
	}

	public void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			RLog.e(TAG, "put " + key + " failed", e);
		}
	}

	public boolean save(File file) {
		try {
			Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			RLog.e(TAG, "save " + file + " failed", e);
			return false;
		}
	}
}
