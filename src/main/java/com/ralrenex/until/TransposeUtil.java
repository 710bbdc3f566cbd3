/*
 * Swaps elements from both ends toward the middle. A null array is ignored, and in an odd-length
 * array the middle element stays in place.
 */
package com.ralrenex.until;

/**
 * Reverses the order of an array in place (the server lists photos oldest first, the screens
 * newest first).
 */
public class TransposeUtil {

	public static <T> void swap(T[] array) {
		if (array == null) {
			return;
		}
		for (int i = 0, j = array.length - 1; i < j; i++, j--) {
			T t = array[i];
			array[i] = array[j];
			array[j] = t;
		}
	}
}
