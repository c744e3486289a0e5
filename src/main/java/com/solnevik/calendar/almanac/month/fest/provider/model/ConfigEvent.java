/*
 * An empty final class with no fields or methods.
 */
package com.solnevik.calendar.almanac.month.fest.provider.model;

public final class ConfigEvent {
}
