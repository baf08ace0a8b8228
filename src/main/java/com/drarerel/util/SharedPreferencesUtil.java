/*
 * Stores values in one private preferences file and reads them back. saveObject Java-serializes an
 * object, turns the bytes into Base64 text and writes that text under the key; getObject reverses
 * those steps. saveToFile and getFromFile store plain strings in the same file, so both pairs
 * share one key space. Each write calls commit, so it has finished when the method returns.
 */
package com.drarerel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存: Serializable objects are stored Java-serialized as Base64 text in one preferences file.
 */
public class SharedPreferencesUtil {

	/**
	 * Every method opens this one file; renaming it leaves all values stored so far out of reach.
	 */
	private static final String FILE_NAME = "drarerel_cache";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A null value removes the key.
	 */
	public static void saveObject(Context context, String key, Object value) {
		// Treating null as removal means getObject later returns null for this key, the same as
		// for a key that was never set.
		if (value == null) {
			deleteObject(context, key);
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// value and everything it holds must be Serializable; otherwise this throws, the catch
			// below runs, and any earlier value under the key stays in place.
			oos.writeObject(value);
			// Closing flushes the object stream into bos, so the bytes are complete before they
			// are read.
			oos.close();
			getSp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// The caller is not told that the write failed; the failure is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static Object getObject(Context context, String key) {
		String str = getSp(context).getString(key, null);
		if (str == null)
			return null;
		try {
			// Text that is not valid Base64, text written by saveToFile, and objects whose class
			// has changed incompatibly all throw here.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			// The caller cannot tell an unreadable value from an absent key, since both give null.
			return null;
		}
	}

	public static void deleteObject(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}

	public static void saveToFile(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getFromFile(Context context, String key) {
		return getSp(context).getString(key, "");
	}
}
