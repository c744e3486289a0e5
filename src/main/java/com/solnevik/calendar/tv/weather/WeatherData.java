/*
 * Holds weather for a city as fastjson-mapped beans, with each JSONField naming the JSON key its
 * field is read from. WeatherDetail carries daily and hourly forecasts, the current reading, sun
 * times, air quality, alerts and restriction info, and WeatherIndex carries a status plus six
 * index entries. Most beans are plain data with printable toString methods. FcdBean decides day or
 * night from sunrise and sunset strings or the local hour, and turns its weather code into an icon
 * id and description through NewWeatherManager. AlertItem derives an alert's level and name from
 * its code when the JSON leaves them out.
 */
package com.solnevik.calendar.tv.weather;

import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.solnevik.calendar.net.model.IJsonObject;
import com.solnevik.core.date.JCalendar;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Info:天气数据类
 */
public class WeatherData implements IJsonObject{

    /**
     * The no-argument constructor leaves both parts null for a deserializer or caller to fill.
     */
    public WeatherDetail mWeatherDetail;
    public WeatherIndex mWeatherIndex;


    /**
     * Static and shared by all callers; the first two use the default locale, while the third
     * fixes Locale.US so day, month and AM/PM names are English, with hh giving a 12-hour clock.
     */
    public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public  static SimpleDateFormat mIsoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat mEnglishDateTimeFormat = new SimpleDateFormat(
            "EEE,dd MMM yyyy hh:mm aaa", Locale.US);


    public WeatherData() {
    }

    public WeatherData(WeatherDetail detail, WeatherIndex index) {
        this.mWeatherDetail = detail;
        this.mWeatherIndex = index;
    }


    /**
     * curr reuses FcdBean, so isDay, getIconResid and getWeatherDesc work on the current reading
     * just as on a forecast day.
     */
    public static class WeatherDetail implements IJsonObject {
        @JSONField(name = "weatherSourceDes")
        public String weatherSourceDes;//天气来源

        /**
         * fcd and fch are lists, so each JSON array becomes a list of FcdBean or FchBean in the
         * order received.
         */
        @JSONField(name = "fcd")
        public List<FcdBean> fcd;//forecast day 预报数据
        @JSONField(name = "fch")
        public List<FchBean> fch;//forecast hours 预报小时数据
        @JSONField(name = "sun")
        public SunBean sun;//sun 日出日落数据
        @JSONField(name = "aqi")
        public AqiBean aqi;//aqi 空气质量数据
        @JSONField(name = "fcm")
        public FcmBean fcm;
        @JSONField(name = "alert")
        public Alert alert;

        @JSONField(name = "bt")
        public String bt;

        @JSONField(name = "c")
        public String c;//城市对应code

        @JSONField(name = "curr")
        public FcdBean curr;//current一个fcd

        /**
         * A primitive, so a response without serverTime leaves it at 0.
         */
        @JSONField(name = "serverTime")
        public long serverTime;//服务器当前时间

        @JSONField(name = "limit")
        public LimitInfo limit;//限制信息

        /**
         * A missing sun, aqi, fcd or fch reads as null.
         */
        @Override
        public String toString() {
            return "WeatherDetail{" +
                    "sun=" + sun +
                    ", aqi=" + aqi +
                    ", fcd=" + fcd +
                    ", fch=" + fch +
                    '}';
        }

        /**
         * hasResult is a primitive and reads false when its key is absent.
         */
        public static class LimitInfo implements IJsonObject {
            @JSONField(name = "ln")
            public String ln[];
            @JSONField(name = "Cn")
            public String Cn;
            @JSONField(name = "Cc")
            public String Cc;
            @JSONField(name = "hasResult")
            public boolean hasResult;
            @JSONField(name = "landUrl")
            public String landUrl;
        }

        /**
         * tm and wt are ints and read 0 when absent, while h stays null.
         */
        public static class FchBean implements IJsonObject {

           @JSONField(name = "tm")
            public int tm;//time
           @JSONField(name = "h")
            public String h;//h 显示时间

           @JSONField(name = "wt")
            public int wt;//weathercode

            @Override
            public String toString() {
                return "FchBean{" +
                        "h='" + h + '\'' +
                        ", tm=" + tm +
                        ", wt=" + wt +
                        '}';
            }
        }

        /**
         * Serves both the daily entries in fcd and the current entry in curr; any int key left out
         * of the JSON reads as 0.
         */
        public static class FcdBean implements IJsonObject {

            @JSONField(name = "tl")
            public int tl;//templow 最低温
            @JSONField(name = "th")
            public int th;//temphigh 最高温

            @JSONField(name = "wt")
            public int wt;//weatherCode  天气代码
            /**
             * Each forecast day can carry its own air quality beside the detail-level aqi.
             */
            @JSONField(name = "aqi")
            public AqiBean aqi;//aqi

            @JSONField(name = "d")
            public String d;//date 日期
            @JSONField(name = "rh")
            public String rh;//humidity 湿度
            @JSONField(name = "wd")
            public String wd;//windDirectionCode
            @JSONField(name = "ws")
            public int ws;//windLevel
            @JSONField(name = "st")
            public int st;
            @JSONField(name = "ct")
            public int ct;//current 当前温度

            /**
             * 判断是否是白天
             *
             * */
            public boolean isDay(boolean useLocalClock, String sr, String ss){
                // Defaults to day, so missing sun times with useLocalClock false always report
                // day.
                boolean result = true;
                // Sun times win whenever both are non-empty, and useLocalClock is then ignored;
                // each is passed through sun2Date, divided by 60 and truncated to a whole number.
                if (!TextUtils.isEmpty(sr)&&!TextUtils.isEmpty(ss)){
                    int sunriseHour = (int) (NewWeatherManager.sun2Date(sr) / 60.0F);
                    int sunsetHour = (int) (NewWeatherManager.sun2Date(ss) / 60.0F);

                    int chour = JCalendar.getInstance().getHour();
                    // The sunrise hour counts as night and the sunset hour as day: with
                    // sunriseHour 6 and sunsetHour 18, hours 6 and 19 give night while 7 and 18
                    // give day.
                    if(chour > sunsetHour || chour<=sunriseHour){
                        result = false;
                    }

                } else if(useLocalClock) {
                    /**
                     * 没有日出日落数据时，默认7点到19点为白天
                     */
                    int chour = JCalendar.getInstance().getHour();
                    // Day runs from 7 through 19 inclusive, so hour 19 is day and hour 20 is
                    // night.
                    if(chour < 7 || chour > 19){
                        result = false;
                    }
                }
                return result;
            }

            /**
             * 天气图标资源id
             */
            public int getIconResid(Resources resources,
                                boolean isDay) {
                // The icon key joins the prefix and the raw code: wt 3 by day gives "nd3", by
                // night "nn3".
                String prefix = isDay ? "nd" : "nn";
                String iconCode = prefix + wt;
                return NewWeatherManager.getInstance().getWeatherImageResource(resources, iconCode);
            }

            public String getWeatherDesc(){
                return NewWeatherManager.getInstance().getWeatherBycode(wt);
            }

            @Override
            public String toString() {
                // Leaves out ct and aqi.
                return "FcdBean{" +
                        "d='" + d + '\'' +
                        ", tl=" + tl +
                        ", th=" + th +
                        ", rh='" + rh + '\'' +
                        ", wd=" + wd +
                        ", ws=" + ws +
                        ", st=" + st +
                        ", wt=" + wt +
                        '}';
            }
        }

        /**
         * All three values stay strings as received; nothing here parses them.
         */
        public static class AqiBean implements IJsonObject {

            @JSONField(name = "pm25")
            public String pm25;
            @JSONField(name = "grade")
            public String grade;
            @JSONField(name = "index")
            public String index;

            @Override
            public String toString() {
                return "AqiBean{" +
                        "pm25='" + pm25 + '\'' +
                        ", grade='" + grade + '\'' +
                        ", index='" + index + '\'' +
                        '}';
            }
        }

        /**
         * sr and ss are the strings isDay takes as sunrise and sunset, where they go through
         * NewWeatherManager.sun2Date.
         */
        public static class SunBean implements IJsonObject {

            @JSONField(name = "sr")
            public String sr;

            @JSONField(name = "ss")
            public String ss;

            @Override
            public String toString() {
                return "SunBean{" +
                        "sr='" + sr + '\'' +
                        ", ss='" + ss + '\'' +
                        '}';
            }
        }


        /**
         * Fields are package-private with no accessors here, so only code in this package reads
         * them.
         */
        public static class Alert implements IJsonObject {
            @JSONField(name="status")
           String status ;
            @JSONField(name="content")
           List<AlertItem>  content;
        }
        /**
         * level starts at -1, meaning neither the JSON nor initCode has set it; getLevel and
         * getAlertName fill missing values from code on first use.
         */
        public static class AlertItem implements IJsonObject {
            @JSONField(name="alertId")
            String alertId;
            @JSONField(name="city")
            String city;
            @JSONField(name="code")
            String code;
            @JSONField(name="county")
            String county;
            @JSONField(name="description")
            String description;
            @JSONField(name="location")
            String location;
            @JSONField(name="province")
            String province;
            @JSONField(name="pubTime")
            String pubTime;
            @JSONField(name="regionId")
            String regionId;
            @JSONField(name="status")
            String status;
            @JSONField(name="title")
            String title;
            // 灾害名称
            @JSONField(name="alertName")
            String alertName;
            // 灾害等级
            @JSONField(name="level")
            int level = -1;

            /**
             * A level supplied by the JSON is returned as is and code is never parsed; otherwise
             * initCode runs, and it also overwrites alertName when the category is known.
             */
            public int getLevel(){
                if(level == -1){
                    initCode();
                }
                return level;
            }
            /**
             * A call with level -1 runs initCode even if the JSON gave alertName, so a recognised
             * category replaces that name; level then keeps the parsed value.
             */
            public String getAlertName(){
                // An alertName the JSON omits is taken from the code; a level the JSON gave stays.
                if(level == -1 || alertName == null){
                    // Saved because initCode always resets level to 1 before parsing.
                    int givenLevel = level;
                    initCode();
                    if (givenLevel != -1) level = givenLevel;
                }
                return alertName;
            }

            /**
             * Reads only the first four characters: code "0203" gives level 3 from "03" and
             * category 2 from "02", naming 暴雨. Level stays 1 when code is empty or shorter than
             * four characters, and a category outside 1 to 16 leaves alertName as it was.
             */
            private void initCode() {
                // 预警编号前两位为灾害类别，三四位为等级
                level = 1;
                if(!TextUtils.isEmpty(code)){
                    try {
                        if(code.length()>=4){
                            // The level is parsed before the category, and the catch below
                            // swallows either parse failure: non-numeric level digits leave level
                            // at 1, while a valid level with a non-numeric category keeps the
                            // parsed level and leaves alertName unchanged.
                            level = Integer.parseInt(code.substring(2,4));
                            switch (Integer.parseInt(code.substring(0,2))){
                                case 1:
                                    alertName="台风";
                                    break;
                                case 2:
                                    alertName="暴雨";
                                    break;
                                case 3:
                                    alertName="暴雪";
                                    break;
                                case 4:
                                    alertName="寒潮";
                                    break;
                                case 5:
                                    alertName="大风";
                                    break;
                                case 6:
                                    alertName="沙尘暴";
                                    break;
                                case 7:
                                    alertName="高温";
                                    break;
                                case 8:
                                    alertName="干旱";
                                    break;
                                case 9:
                                    alertName="雷电";
                                    break;
                                case 10:
                                    alertName="冰雹";
                                    break;
                                case 11:
                                    alertName="霜冻";
                                    break;
                                case 12:
                                    alertName="大雾";
                                    break;
                                case 13:
                                    alertName="霾";
                                    break;
                                case 14:
                                    alertName="道路结冰";
                                    break;
                                case 15:
                                    alertName="森林火灾";
                                    break;
                                case 16:
                                    alertName="雷雨大风";
                                    break;
                            }

                        }
                    }catch (Exception e){

                    }
                }
            }
        }

        public static class FcmBean implements IJsonObject {

            @JSONField(name = "description")
            public String description;
        }
    }

    /**
     * status is a primitive and reads 0 when its key is absent.
     */
    public static class WeatherIndex implements IJsonObject {
        @JSONField(name = "status")
        public int status;

        @JSONField(name = "msg")
        public MsgBean msg;

        /**
         * Each of the six index entries has the same brief and details pair under its own JSON
         * key, and detailUrl sits beside them as a plain string.
         */
        public static class MsgBean implements IJsonObject{
            @JSONField(name = "sport")
            public SportBean sport;
            @JSONField(name = "flu")
            public FluBean flu;
            @JSONField(name = "travel")
            public TravelBean travel;
            @JSONField(name = "car_washing")
            public CarWashingBean car_washing;
            @JSONField(name = "uv")
            public UvBean uv;
            @JSONField(name = "dressing")
            public DressingBean dressing;
            @JSONField(name = "detailUrl")
            public String detailUrl;

            @Override
            public String toString() {
                return "MsgBean{" +
                        "dressing=" + dressing.toString() +
                        ", uv=" + uv.toString() +
                        ", car_washing=" + car_washing.toString() +
                        ", travel=" + travel.toString() +
                        ", flu=" + flu.toString() +
                        ", sport=" + sport.toString() +
                        ", detailUrl='" + detailUrl.toString() + '\'' +
                        '}';
            }

            /**
             * SportBean and the five beans after it have the same shape and differ only in class
             * name and the label their toString prints.
             */
            public static class SportBean implements IJsonObject{
                @JSONField(name = "brief")
                public String brief;
                @JSONField(name = "details")
                public String details;

                @Override
                public String toString() {
                    return "SportBean{" +
                            "brief='" + brief + '\'' +
                            ", details='" + details + '\'' +
                            '}';
                }
            }

            public static class FluBean implements IJsonObject{
                @JSONField(name = "brief")
                public String brief;
                @JSONField(name = "details")
                public String details;

                @Override
                public String toString() {
                    return "FluBean{" +
                            "brief='" + brief + '\'' +
                            ", details='" + details + '\'' +
                            '}';
                }
            }

            public static class TravelBean implements IJsonObject{
                @JSONField(name = "brief")
                public String brief;
                @JSONField(name = "details")
                public String details;

                @Override
                public String toString() {
                    return "TravelBean{" +
                            "brief='" + brief + '\'' +
                            ", details='" + details + '\'' +
                            '}';
                }
            }

            public static class CarWashingBean implements IJsonObject{
                @JSONField(name = "brief")
                public String brief;
                @JSONField(name = "details")
                public String details;

                @Override
                public String toString() {
                    return "CarWashingBean{" +
                            "brief='" + brief + '\'' +
                            ", details='" + details + '\'' +
                            '}';
                }
            }

            public static class UvBean implements IJsonObject{
                @JSONField(name = "brief")
                public String brief;
                @JSONField(name = "details")
                public String details;

                @Override
                public String toString() {
                    return "UvBean{" +
                            "brief='" + brief + '\'' +
                            ", details='" + details + '\'' +
                            '}';
                }
            }

            public static class DressingBean implements IJsonObject{
                @JSONField(name = "brief")
                public String brief;
                @JSONField(name = "details")
                public String details;

                @Override
                public String toString() {
                    return "DressingBean{" +
                            "brief='" + brief + '\'' +
                            ", details='" + details + '\'' +
                            '}';
                }
            }

        }

        @Override
        public String toString() {
            return "WeatherIndex{" +
                    "status=" + status +
                    ", msg=" + msg.toString() +
                    '}';
        }
    }


}
