/*
 * Plain JSON model holding a name, a type code, a group, content and two string lists.
 */
package com.solnevik.calendar.tv.hl.mode;

import com.solnevik.calendar.net.model.IJsonObject;

import java.util.ArrayList;
import java.util.List;

public class ModernMode implements IJsonObject {

	public String name;
	/**
	 * Starts as TYPE_OTHER until set to one of the constants below.
	 */
	public int type = TYPE_OTHER;

	public String groupName;
	public String content;

	public List<String> keys = new ArrayList<>();
	public List<String> keyValues = new ArrayList<>();
	public static final int TYPE_YI_JI = 0;
	public static final int TYPE_OTHER = 1;
	public static final int TYPE_CS = 2;

}
