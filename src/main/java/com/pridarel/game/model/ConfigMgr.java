/*
 * Collects app configuration for the game: a fixed version string, values from the manifest
 * meta-data, native key lookups through GameJNI, and a WeChat pay app id held in a static field.
 * getConfigMap and getUserAgent both combine the version with manifest meta-data read through
 * getAppMetaData. getWXAppId prefers a locally stored value before asking the native lookup.
 * getWxPayAppId returns null until setWxPayId has been called.
 */
package com.pridarel.game.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridarel.game.GameJNI;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 配置管理类
 */
public class ConfigMgr {

    public final static class CKey {

        public final static String ALIPAY_PARTNER_ID = "ALIPAY_PARTNER_ID";
        public final static String ALIPAY_SELLER = "ALIPAY_SELLER";
        public final static String ALIPAY_RSA_PRIVATE = "ALIPAY_RSA_PRIVATE";
    }

    public static void setWxPayId(String appid) {
        WXPayAppId = appid;
    }

    public static String getWxPayAppId() {
        return WXPayAppId;
    }

    public static String getUserAgent(Context context) {
        // For example, version "2.8.6" and channel 12 give "PridarelApp:yes PridarelVersion:2.8.6
        // UIVersion:4 PridarelChannel:12". The app_channel meta-data is read as an int to match %d.
        return String.format(ConfigMgr.USER_AGENT_FORMAT,
                getAppVersionName(context),
                getAppMetaData(context).getInt("app_channel"));
    }

    public static String getConfigVal(String key){
         return GameJNI.nativeGetMapValByKey(key);
    }

    /**
     * Returns the stored FxId setting when it is non-empty; otherwise the package name is used as
     * the key for the native config lookup.
     */
    public static String getWXAppId(String packagename){
        String appid = Cocos2dxHelper.getStringForKey("FxId", "");
        if(TextUtils.isEmpty(appid)) {
            appid = getConfigVal(packagename);
        }
        return appid;
    }

    public static HashMap<String, String>  getConfigMap(Context context){
        HashMap<String,String> config = new HashMap<String,String>();
        config.put("app_version", getAppVersionName(context));
        // config app_id/app_key/ platform form meta-data
        Bundle metaData = getAppMetaData(context);
        // Bundle.getInt yields 0 for a missing or non-int key, so an absent app_id or app_channel
        // is stored as "0" rather than skipped, while a missing app_key stores null.
        if(null != metaData) {
            config.put("app_id", String.valueOf(metaData.getInt("app_id")));
            config.put("app_key", metaData.getString("app_key"));
            config.put("app_channel", String.valueOf(metaData.getInt("app_channel")));
        }
        return config;
    }


    /**
     * 从META_DATA中取值
     */
    public static Bundle getAppMetaData(Context context) {
        // Stays null if the package lookup fails, so callers get null back rather than an
        // exception.
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Ignores the context and returns a fixed version, which feeds both getConfigMap and
     * getUserAgent.
     */
    public static String getAppVersionName(Context context) {
        return "2.8.6";
    }


    private static final String USER_AGENT_FORMAT = "PridarelApp:yes PridarelVersion:%s UIVersion:4 PridarelChannel:%d";

    private static String WXPayAppId = null;

}
