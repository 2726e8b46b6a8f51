/*
 * Carries one statistics record: an event id, a pre-encoded query string, a timestamp and an _id.
 * send() posts the record to the server's logger endpoint and returns true only if the JSON reply
 * has "state" equal to "OK", ignoring case. The constants are of two kinds. Status codes are small
 * values reused across categories, and event type ids are grouped by hundreds. reset() restores
 * the field defaults so an instance can be reused.
 */
package com.jaltanex.api.statistics.beans;

import com.jaltanex.api.Constants;
import com.jaltanex.api.net.UglNetWork;
import com.jaltanex.api.utiles.NNLog;

import org.json.JSONObject;

public class StatisticsInfo {
    /**
     * The status values overlap, for example 1 means launch done, registration done or upgrade
     * start. They can only be read together with the event type.
     */
    public static final int LAUNCH_DONE = 1;
    public static final int LAUNCH_FAIL = 2;
    public static final int REG_DONE = 1;
    public static final int REG_FAIL = 2;
    public static final int LOGIN_DONE = 1;
    public static final int LOGIN_FAIL = 2;
    public static final int UPGRADE_EXSIT = 0;
    public static final int UPGRADE_START = 1;
    public static final int UPGRADE_DONE = 2;
    public static final int CHECK_UPGRADE_DONE = 1;
    public static final int CHECK_UPGRADE_FAIL = 2;

    public static final int DEFAULT = 0;

    /**
     * 客户端启动
     */
    public static final int LAUNCH = 100;
    /**
     * 注册
     */
    public static final int REG_REQ = 200;
    public static final int REG_RSP = 201;
    /**
     * 登陆
     */
    public static final int LOGIN_REQ = 300;
    public static final int LOGIN_RSP = 301;
    /**
     * 三方登陆
     */
    public static final int LOGIN_REQ_3_PART = 600;
    public static final int LOGIN_RSP_3_PART = 601;
    /**
     * 付款
     */
    public static final int PAY_REQ = 400;
    public static final int PAY_RSP = 401;
    /**
     * SDK付款
     */
    public static final int PAY_CALL_SDK_REQ = 402;
    public static final int PAY_CALL_SDK_RSP = 403;
    /**
     * 升级
     */
    public static final int UPGRAD_REQ = 500;
    public static final int UPGRAD_RSP = 501;
    public static final int DOWNLOAD = 502;


    public int eventId = -1;
    public String content = null;
    public String time = null;
    public int _id = 0;

    public StatisticsInfo() {
    }

    public StatisticsInfo(int eventId, String content, String time, int _id) {
        this.eventId = eventId;
        this.content = content;
        this.time = time;
        this._id = _id;
    }

    public String toString() {
        return "Statistics info time =" + time + ", content=" + content;
    }

    /**
     * content is appended after "?" as it is, so it must already be URL-encoded, as
     * ClientLaunchEvent.toParamString produces it.
     */
    public boolean send() {
        boolean flag = false;
        try {
            JSONObject result = UglNetWork.sendHttpPostRequest("http://" +
                    Constants.serverIp + "/sdkbus/client/logger?" + content);
            // If the reply lacks "state", getString throws. That exception is caught below, so
            // send() returns false.
            if (null != result && "OK".equalsIgnoreCase(result.getString("state"))) {
                flag = true;
            } else {
                NNLog.e("NN_net", result == null ? "post statistics log return null." : result.toString());
            }
        } catch (Exception e) {
            NNLog.e("NN_net", "failed to post statistics log, e:" + e.toString());
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * These values match the field initializers, so a reset instance looks like one built with the
     * no-argument constructor.
     */
    public void reset() {
        this.eventId = -1;
        this.content = null;
        this.time = null;
        this._id = 0;
    }
}
