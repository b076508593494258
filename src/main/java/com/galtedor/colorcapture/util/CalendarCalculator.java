package com.galtedor.colorcapture.util;

import java.util.Date;

public final class CalendarCalculator {

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * @return the whole days from the given date to now.
	 */
	public static int daysFromDateToNow(Date date) {
		return (int) ((new Date().getTime() - date.getTime()) / MILLIS_PER_DAY);
	}

	private CalendarCalculator() {
	}
}
