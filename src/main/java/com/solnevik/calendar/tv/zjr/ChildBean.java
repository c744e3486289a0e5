/*
 * JSON-mapped child entry holding one key name and its hot flag.
 */
package com.solnevik.calendar.tv.zjr;

import com.solnevik.calendar.net.model.IJsonObject;

/**
 * 子分类项
 */
public class ChildBean implements IJsonObject{

    public String name;
    public int hot;
}
