/*
 * Immutable event wrapping one com.ralrenex.entity.Date, not java.util.Date, stored as mDate.
 */
package com.ralrenex.entity.event;

import com.ralrenex.entity.Date;

public class PublishDateEventMessage {
	public final Date mDate;

	public PublishDateEventMessage(Date date) {
		mDate = date;
	}

}
