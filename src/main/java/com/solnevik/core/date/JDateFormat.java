package com.solnevik.core.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class JDateFormat {

	/**
	 * SimpleDateFormat letters plus lunar ones: R leap mark ("闰" or ""), U lunar month ("二月"), N lunar
	 * day ("初一"); "RUUNN EEE" gives "闰二月初一 周三".
	 */
	public static String format(String pattern, JCalendar jc) {
		if (pattern.matches(".*[RUN].*")) {
			JLunar l = new JLunar(jc);
			String m = l.getLunarMonthAsString2();
			pattern = pattern.replaceAll("R+", l.leap ? "闰" : "").replaceAll("U+", m.substring(m.length() - 2))
					.replaceAll("N+", l.getLunarDateAsString());
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(jc.getTimeZone());
		return f.format(jc.getTime());
	}
}
