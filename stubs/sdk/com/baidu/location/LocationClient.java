// Stand-in for the location SDK's client (a location service, not rebuilt): it keeps its options
// and key and locates nothing.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private final Context context;
    private final LocationClientOption option;
    private String ak;
    private boolean stopped;

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    public void setAK(String ak) { this.ak = ak; }

    public void stop() { stopped = true; }
}
