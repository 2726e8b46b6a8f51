/*
 * Builds one client event record for the statistics service. The record holds the device and app
 * fields inherited from DeviceInfo, plus an event id, a status code and a timestamp taken when the
 * event is constructed. toParamString turns these into a UTF-8 URL-encoded query string and picks
 * the status key by event type. toStatisticsInfo wraps that string in a StatisticsInfo, whose
 * send() posts it.
 */
package com.jaltanex.api.statistics.beans;

import android.content.Context;

import com.jaltanex.api.Constants;
import com.jaltanex.api.utiles.NNLog;
import com.jaltanex.api.utiles.SysUtile;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ClientLaunchEvent extends DeviceInfo {
    public int eventId = -1;
    public String time = null;
    public int status = -1;

    public ClientLaunchEvent(Context context, int eventId, String serverId, int status) {
        super(context, serverId);
        // The time is captured once, here, so it records when the event was created rather than
        // when it is later formatted or sent.
        time = SysUtile.getGMT8Time();
        this.status = status;
        this.eventId = eventId;
    }

    /**
     * Returns the encoded string, for example "timeStamp=...&appId=...&type=100&...". Returns null
     * if eventId is not one of the handled types (such as PAY_REQ 400) or if building the list
     * throws.
     */
    protected String toParamString() {
        List<BasicNameValuePair> entries = new LinkedList<BasicNameValuePair>();
        String s = null;

        try {
            entries.add(new BasicNameValuePair("timeStamp", time));
            // The "" + prefix converts ints to text. For serverId, a null value becomes the text
            // "null". Plain String fields such as imei are passed through unchanged.
            entries.add(new BasicNameValuePair("appId", "" + productId));
            entries.add(new BasicNameValuePair("serverId", "" + serverId));
            entries.add(new BasicNameValuePair("gameVersion", gameVersion));
            entries.add(new BasicNameValuePair("sdkVersion", sdkVersionCode));
            entries.add(new BasicNameValuePair("channel", "" + channel));
            entries.add(new BasicNameValuePair("platform", platform));
            entries.add(new BasicNameValuePair("osVersion", osVersion));
            entries.add(new BasicNameValuePair("accessPoint", "" + accessPoint));
            entries.add(new BasicNameValuePair("imei", imei));
            entries.add(new BasicNameValuePair("mac", mac));
            entries.add(new BasicNameValuePair("type", "" + eventId));
            entries.add(new BasicNameValuePair("ua", ua));
            entries.add(new BasicNameValuePair("mid", android.os.Build.MODEL));

            // The event type decides which key carries status. For example, eventId 301
            // (LOGIN_RSP) with status 1 appends "loginStatus=1", while 100 (LAUNCH) appends
            // "initStatus" and "isFirstLogin" instead.
            switch (eventId) {
                case StatisticsInfo.LAUNCH:
                    entries.add(new BasicNameValuePair("initStatus", "" + status));
                    // isFirstLogin is read from the shared Constants at formatting time, not at
                    // construction, so a later change to that flag is reflected.
                    entries.add(new BasicNameValuePair("isFirstLogin", "" + Constants.isFirstLogIn));
                    break;
                case StatisticsInfo.REG_REQ:
                case StatisticsInfo.REG_RSP:
                    entries.add(new BasicNameValuePair("registerStatus", "" + status));
                    break;
                case StatisticsInfo.LOGIN_REQ:
                case StatisticsInfo.LOGIN_RSP:
                case StatisticsInfo.LOGIN_REQ_3_PART:
                case StatisticsInfo.LOGIN_RSP_3_PART:
                    entries.add(new BasicNameValuePair("loginStatus", "" + status));
                    break;
                case StatisticsInfo.UPGRAD_REQ:
                case StatisticsInfo.UPGRAD_RSP:
                case StatisticsInfo.DOWNLOAD:
                    entries.add(new BasicNameValuePair("clientStatus", "" + status));
                    break;
                default:
                    // Unhandled event ids skip encoding entirely and return null.
                    return s;
            }
            s = URLEncodedUtils.format(entries, "UTF-8");
        } catch (Exception e) {
            NNLog.e("clientEvent", e.toString());
        }

        return s;
    }

    public StatisticsInfo toStatisticsInfo() {
        // The content may be null for unhandled event ids. _id is passed as -1, which differs from
        // the 0 that StatisticsInfo uses by default and in reset().
        return new StatisticsInfo(eventId, toParamString(), time, -1);
    }
}
