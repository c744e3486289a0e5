package com.solnevik.calendar.net.model;

/**
 * Marks the models that fastjson reads and writes.
 */
public interface IJsonObject {
}
