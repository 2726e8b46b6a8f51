/*
 * Gathers device and app identity fields for statistics events. Most are copied from static
 * Constants when the object is created, because field initializers run before the constructor
 * body. The constructor then sets accessPoint from the current network and stores serverId.
 */
package com.jaltanex.api.statistics.beans;

import android.content.Context;

import com.jaltanex.api.Constants;
import com.jaltanex.api.utiles.NetUtil;

public class DeviceInfo {
    public int productId = Constants.appId;
    public String serverId = null;
    public String gameVersion = Constants.clientVersion;
    public String sdkVersionCode = "1.0";

    public int channel = Constants.appChannelId;
    public String platform = "android";
    public String osVersion = android.os.Build.VERSION.RELEASE;
    public int accessPoint = 0;
    public String imei = Constants.imei;
    public String mac = Constants.mac;
    public String ua = Constants.ua;

    public DeviceInfo(Context context, String serverId) {
        // Overwrites the default accessPoint of 0 with the value NetUtil reports for this context.
        this.accessPoint = NetUtil.getAccessPoint(context);
        this.serverId = serverId;
    }
}
