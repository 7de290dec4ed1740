/*
 * Stores one alert setting per user as JSON in PreferenceStore, keyed by "asr_alert_config" plus
 * the current user token. Switching users therefore reads a different entry.
 */
package com.evledex.asrsdk.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import unnamed.AsrUtils;
import unnamed.PreferenceStore;

public class AlertConfig implements Serializable {
    private long id;
    private String userId;
    private int configId;
    private int status;

    /**
     * Returns null when Gson throws while parsing, so callers must handle a missing config.
     */
    public static AlertConfig get4SP() {
        String data = (String) PreferenceStore.get("asr_alert_config" + AsrUtils.getCurrentUserToken(), "");
        AlertConfig alertConfig = null;
        try {
            alertConfig = (new Gson()).fromJson(data, AlertConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertConfig;
    }

    /**
     * Serializes every field with a new Gson instance, overwriting any earlier entry under the
     * same user key.
     */
    public static void put4SP(AlertConfig alertConfig) {
        PreferenceStore.put("asr_alert_config" + AsrUtils.getCurrentUserToken(), (new Gson()).toJson(alertConfig));
    }

    public int getConfigId() {
        return configId;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 是否显示弹框
     */
    public boolean isShow() {
        // Only status 0 means the alert should show; any other value suppresses it.
        return status == 0;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
