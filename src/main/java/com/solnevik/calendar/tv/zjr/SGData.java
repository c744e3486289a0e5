/*
 * JSON-mapped category with a name, an icon URL and its child keys.
 */
package com.solnevik.calendar.tv.zjr;

import com.solnevik.calendar.net.model.IJsonObject;

import java.util.List;

public class SGData implements IJsonObject {
    public String name;
    public String icon;
    public List<ChildBean> child;
}
