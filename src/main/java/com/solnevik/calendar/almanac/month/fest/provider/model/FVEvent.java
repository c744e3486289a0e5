/*
 * An IJsonObject type with no fields or methods of its own.
 */
package com.solnevik.calendar.almanac.month.fest.provider.model;

import com.solnevik.calendar.net.model.IJsonObject;

public class FVEvent implements IJsonObject {
}
