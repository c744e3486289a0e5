/*
 * Pairs a Link with an SGData entry, plus an isYI flag that the constructor leaves false.
 */
package com.solnevik.calendar.tv.zjr;

import com.solnevik.calendar.net.model.IJsonObject;

/**
 * 选日子
 */
public class SGItemModel implements IJsonObject {
    public Link link;
    public SGData data;
    public boolean isYI;

    public SGItemModel(Link link, SGData data) {
        this.link = link;
        this.data = data;
    }


}
