/*
 * Holds the fixed category data for the day picker as a JSON array literal. It turns that literal
 * into SGData objects on request, each with its nested ChildBean list.
 */
package com.solnevik.calendar.tv.zjr;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SGDataHelper {

    /**
     * Five categories, each with a name, an icon URL and a child list of key names. Hot is 1 for a
     * single child in the first category and 0 for every other child. Some key names appear in
     * more than one category, so a name is not unique across the list.
     */
    public static String sgDataJson = "[{\"name\":\"热门\",\"icon\":\"http://images.example/hot_icon@3x.png\",\"child\":[{\"name\":\"嫁娶\",\"hot\":1},{\"name\":\"入宅\",\"hot\":0},{\"name\":\"安床\",\"hot\":0},{\"name\":\"纳采\",\"hot\":0},{\"name\":\"理发\",\"hot\":0},{\"name\":\"开市\",\"hot\":0},{\"name\":\"出行\",\"hot\":0},{\"name\":\"动土\",\"hot\":0},{\"name\":\"移徙\",\"hot\":0}]},{\"name\":\"生活\",\"icon\":\"http://images.example/life_icon@3x.png\",\"child\":[{\"name\":\"置产\",\"hot\":0},{\"name\":\"会亲友\",\"hot\":0},{\"name\":\"扫舍\",\"hot\":0},{\"name\":\"解除\",\"hot\":0},{\"name\":\"求医\",\"hot\":0},{\"name\":\"整手足甲\",\"hot\":0},{\"name\":\"入学\",\"hot\":0},{\"name\":\"进人口\",\"hot\":0},{\"name\":\"经络\",\"hot\":0},{\"name\":\"习艺\",\"hot\":0},{\"name\":\"雇庸\",\"hot\":0},{\"name\":\"裁衣\",\"hot\":0},{\"name\":\"入宅\",\"hot\":0},{\"name\":\"词讼\",\"hot\":0},{\"name\":\"栽种\",\"hot\":0},{\"name\":\"乘船\",\"hot\":0},{\"name\":\"纳畜\",\"hot\":0},{\"name\":\"牧养\",\"hot\":0},{\"name\":\"取渔\",\"hot\":0},{\"name\":\"安碓磨\",\"hot\":0},{\"name\":\"捕捉\",\"hot\":0},{\"name\":\"伐木\",\"hot\":0},{\"name\":\"针灸\",\"hot\":0},{\"name\":\"畋猎\",\"hot\":0}]},{\"name\":\"工商\",\"icon\":\"http://images.example/Industry_icon@3x.png\",\"child\":[{\"name\":\"立券\",\"hot\":0},{\"name\":\"交易\",\"hot\":0},{\"name\":\"纳财\",\"hot\":0},{\"name\":\"赴任\",\"hot\":0},{\"name\":\"出货财\",\"hot\":0},{\"name\":\"开仓\",\"hot\":0}]},{\"name\":\"建筑\",\"icon\":\"http://images.example/building_icon@3x.png\",\"child\":[{\"name\":\"修饰垣墙\",\"hot\":0},{\"name\":\"动土\",\"hot\":0},{\"name\":\"破屋\",\"hot\":0},{\"name\":\"修造\",\"hot\":0},{\"name\":\"造仓\",\"hot\":0},{\"name\":\"补垣\",\"hot\":0},{\"name\":\"掘井\",\"hot\":0},{\"name\":\"平治道涂\",\"hot\":0},{\"name\":\"破土\",\"hot\":0},{\"name\":\"塞穴\",\"hot\":0},{\"name\":\"上梁\",\"hot\":0},{\"name\":\"筑堤\",\"hot\":0}]},{\"name\":\"祭祀\",\"icon\":\"http://images.example/sacrifice_icon@3x.png\",\"child\":[{\"name\":\"沐浴\",\"hot\":0},{\"name\":\"安葬\",\"hot\":0},{\"name\":\"祭祀\",\"hot\":0},{\"name\":\"冠笄\",\"hot\":0},{\"name\":\"启攒\",\"hot\":0},{\"name\":\"求嗣\",\"hot\":0}]}]";

    /**
     * Parses the literal anew with fastjson on every call. Each array element maps onto SGData and
     * its child array onto ChildBean, so every call returns fresh objects that one caller can
     * change without affecting another.
     */
    public static List<SGData> getSGData()
    {
        return JSONObject.parseArray(sgDataJson, SGData.class);
    }
}
