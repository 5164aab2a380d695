/*
 * Finds a raw resource id by name by reading the matching static field of the generated R.raw
 * class through reflection.
 */
package com.solvorio.language.dailychinese.util;

import com.solvorio.language.dailychinese.R;

import java.lang.reflect.Field;

public class ResUtil {
	
	public static int getRawResId(String resName) {
		int resId = 0;
		
		try {
			Field field = R.raw.class.getDeclaredField(resName);
			// Because the field is static, the object argument is ignored. Any lookup failure is
			// printed, and the method returns 0.
			resId = field.getInt(R.raw.class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return resId;
	}
}
