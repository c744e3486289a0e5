/*
 * JSON-mapped pair of a link title and the URL it points to.
 */
package com.solnevik.calendar.tv.zjr;

import com.solnevik.calendar.net.model.IJsonObject;

/**
 * 选日子的子项
 */
public class Link implements IJsonObject {

    public String title;
    public String url;
}
