// Stand-in for the location SDK's client options (not rebuilt): it keeps what the app sets.
package com.baidu.location;

/**
 * Each setter only stores its argument, unchecked; an option never set stays zero, false or null.
 */
public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    boolean cacheDisabled;
    String prodName;
    int priority;
    int poiNumber;
    float poiDistance;
    boolean poiExtraInfo;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void disableCache(boolean cacheDisabled) { this.cacheDisabled = cacheDisabled; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setPoiNumber(int poiNumber) { this.poiNumber = poiNumber; }
    public void setPoiDistance(float poiDistance) { this.poiDistance = poiDistance; }
    public void setPoiExtraInfo(boolean poiExtraInfo) { this.poiExtraInfo = poiExtraInfo; }
}
