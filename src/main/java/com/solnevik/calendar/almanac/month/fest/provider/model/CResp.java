/*
 * Generic fastjson response envelope: the JSON keys r, status and msg map to result, status and a
 * payload whose type is chosen by the subclass or caller.
 */
package com.solnevik.calendar.almanac.month.fest.provider.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.solnevik.calendar.net.model.IJsonObject;

public class CResp<T> implements IJsonObject {
    @JSONField(name = "r")
    public String result;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "msg")
    public T data;
}
