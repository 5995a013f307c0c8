package com.galvovex.e5.commons;

import java.util.List;

/**
 * Helpers on arrays.
 */
public final class ArrayUtils {
	private ArrayUtils() {
	}

	/**
	 * Whether the array holds the value; false for a null array.
	 */
	public static boolean contains(int[] array, int value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The list's values as an array.
	 */
	public static int[] getArray(List<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i).intValue();
		}
		return array;
	}
}
