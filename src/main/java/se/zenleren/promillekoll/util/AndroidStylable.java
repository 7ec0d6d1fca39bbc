/*
 * Reads a static field of android.R$styleable by name through reflection, keeping the Class after
 * the first lookup. Missing or failing fields yield 0, so getInt returns 0 and getIntArray an
 * empty array.
 */
package se.zenleren.promillekoll.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the fields of android.R$styleable by reflection and caches the values.
 * Missing fields give 0.
 *
 */
public class AndroidStylable {
	
	private final static Map<String, Object> sCached = new HashMap<String, Object>();
	private static Class<?> sStylable = null;
	
	public static final Object getObject(String styleable) {
		// The cached value is returned only if the reflection below throws; a successful lookup
		// overwrites it.
		Object ret = sCached.get(styleable);
		try {
			Class<?> clazz;
			if (sStylable != null) {
				clazz = sStylable;
			} else {
				clazz = Class.forName("android.R$styleable");
				sStylable = clazz;
			}
			Field field = clazz.getField(styleable);
			field.setAccessible(true);
			// The field is static, so the argument passed to get is ignored.
			ret = field.get(clazz);
			sCached.put(styleable, ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ret == null)
			ret = 0;
		return ret;
	}
	
	public static final int getInt(String styleable) {
		Object o = getObject(styleable);
		if (o != null && o instanceof Integer) {
			return (Integer)o; 
		} else {
			return 0;
		}
	}

	public static final int[] getIntArray(String styleable) {
		Object o = getObject(styleable);
		if (o != null && o instanceof int[]) {
			return (int[]) o;
		} else {
			return new int[0];
		}
	}

}
