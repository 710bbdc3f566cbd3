/*
 * Returns the reference unchanged when non-null, otherwise throws NullPointerException with the
 * message.
 */
package com.ralrenex.until;

public class LorviNexUtil
{
	public static <T> T checkNotNull(T refrence, String errorMessage)
	{
		if (refrence == null)
		{
			throw new NullPointerException(errorMessage);
		}
		else
		{
			return refrence;
		}
	}
}
