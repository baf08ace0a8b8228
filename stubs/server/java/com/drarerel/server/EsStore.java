// Stand-in for the app's backend database: the tables of seed.json, held in memory as Gson trees.
package com.drarerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EsStore {

	private final JsonObject db;
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	/** 上传的文件: "upload/<folder>/<name>" -> bytes */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int seq = 1000;

	EsStore(JsonObject db) {
		this.db = db;
	}

	/** The rows of a table (members, cars, carRels, appointments, carImgs, messages, estPartners, estRedcustoms...), live. */
	public synchronized List<JsonObject> rows(String table) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (db.has(table)) {
			for (JsonElement e : db.getAsJsonArray(table)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** The first row of table whose key equals value, or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The last check code issued for this phone (member or estate partner). */
	public synchronized String checkCode(String tel) {
		return checkCodes.get(tel);
	}

	List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows(table)) {
			if (key == null || value != null && value.equals(str(o, key))) {
				l.add(o);
			}
		}
		return l;
	}

	void add(String table, JsonObject row) {
		if (!db.has(table)) {
			db.add(table, new JsonArray());
		}
		db.getAsJsonArray(table).add(row);
	}

	void remove(String table, JsonObject row) {
		db.getAsJsonArray(table).remove(row);
	}

	JsonObject obj(String name) {
		return db.getAsJsonObject(name);
	}

	String issueCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(tel, code);
		return code;
	}

	/** Whether code is the one last issued for this phone; a matching code is used up. */
	synchronized boolean useCode(String tel, String code) {
		if (code == null || !code.equals(checkCodes.get(tel))) {
			return false;
		}
		checkCodes.remove(tel);
		return true;
	}

	String newId(String prefix) {
		return prefix + (++seq);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
