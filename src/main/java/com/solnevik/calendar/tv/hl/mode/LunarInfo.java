/*
 * Holder pairing one day's database row with its festival list for display.
 */
package com.solnevik.calendar.tv.hl.mode;

import android.content.ContentValues;

import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;

import java.util.List;

public class LunarInfo {

	public ContentValues contentValues;
	
	public List<FestProvider.Festival> festivals;
}
