package com.galvovex.e5.commons;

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
}
