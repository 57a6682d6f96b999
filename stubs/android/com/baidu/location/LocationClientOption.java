// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (no registry serves the SDK).
package com.baidu.location;

/**
 * How a LocationClient locates. The stand-in acts on the scan span and on whether the address is
 * wanted; the rest is kept as given.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    String addrType;
    boolean openGps;
    String coorType;
    int priority;
    String prodName;
    int scanSpan;
    LocationMode locationMode;
    boolean isNeedAddress;
    boolean needDeviceDirect;

    /**
     * "all" asks for the address with each fix.
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * Milliseconds between fixes while started; below 1000 the client reports once per start or
     * request.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    boolean wantsAddress() {
        return isNeedAddress || "all".equals(addrType);
    }
}
