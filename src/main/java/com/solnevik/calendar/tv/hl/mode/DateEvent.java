/*
 * Empty type carrying only the IJsonObject marker for JSON model handling.
 */
package com.solnevik.calendar.tv.hl.mode;

import com.solnevik.calendar.net.model.IJsonObject;

public class DateEvent implements IJsonObject {
}
