package com.tanx.monitor.model;

import java.util.Map;

/**
 * Stand-in for the Tanx monitor's report of one url, not the SDK: the parent is the report it
 * belongs to.
 */
public class TanxMonitorSingleUrlModel {
    private final Object parent;
    private final String originUrl;
    private final TanxMonitorType monitorType;
    private final Integer errorCode;
    private final String errorMsg;
    private final Map<String, String> utArgs;

    public TanxMonitorSingleUrlModel(Object parent, String originUrl, TanxMonitorType monitorType, Integer errorCode,
                                     String errorMsg, Map<String, String> utArgs) {
        this.parent = parent;
        this.originUrl = originUrl;
        this.monitorType = monitorType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.utArgs = utArgs;
    }

    public Object getParent() {
        return parent;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public TanxMonitorType getMonitorType() {
        return monitorType;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, String> getUtArgs() {
        return utArgs;
    }

    @Override
    public String toString() {
        return "{url=" + originUrl + ", type=" + monitorType + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
