/*
 * A response envelope whose msg payload stays an untyped fastjson JSONObject.
 */
package com.solnevik.calendar.almanac.month.fest.provider.model;

import com.alibaba.fastjson.JSONObject;

public class ConfigResp extends CResp<JSONObject> {
}
