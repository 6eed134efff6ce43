/*
 * Holds the fields of one log record and prints them with toString. The fields are set one by one
 * and are not checked. Any field never set stays null, and adType stays 0.
 */
package com.kc.openset.bean;

import com.kc.openset.constant.LogUploadType;

/**
 * One log record sent to the log server.
 */
public class OSETLogUploadBean {
    /**
     * The kind of record. LogUploadType has only ERROR_TRACK.
     */
    private LogUploadType uploadType;
    /**
     * The error fields are free text. errorCode is a String, not a number, so network codes of any
     * form fit.
     */
    private String errorCode;
    private String errorType;
    private String errorMessage;
    private String posId;
    private String requestId;
    private String adId;
    private String advertisers;
    private String userId;
    /**
     * A plain int rather than the AdType enum. Left unset it reads 0, the same as
     * AdType.AD_TYPE_NO's value.
     */
    private int adType;
    private String appKey;
    private String sourceId;
    /**
     * Prices are kept as text. price and rawPrice can hold different forms of the same bid.
     */
    private String price;
    private String rawPrice;
    private String codeId;
    /**
     * Set when the ad comes from another ad. It stays null otherwise.
     */
    private String parentAdId;

    public LogUploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(LogUploadType uploadType) {
        this.uploadType = uploadType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdvertisers() {
        return advertisers;
    }

    public void setAdvertisers(String advertisers) {
        this.advertisers = advertisers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRawPrice() {
        return rawPrice;
    }

    public void setRawPrice(String rawPrice) {
        this.rawPrice = rawPrice;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getParentAdId() {
        return parentAdId;
    }

    public void setParentAdId(String parentAdId) {
        this.parentAdId = parentAdId;
    }

    @Override
    public String toString() {
        // Values are joined with no quotes or escaping, so unset fields print as "null". A message
        // that itself holds ", " cannot be told apart from the next field.
        return "OSETLogUploadBean{"
                + "uploadType=" + uploadType
                + ", errorCode=" + errorCode
                + ", errorType=" + errorType
                + ", errorMessage=" + errorMessage
                + ", posId=" + posId
                + ", requestId=" + requestId
                + ", adId=" + adId
                + ", advertisers=" + advertisers
                + ", userId=" + userId
                + ", adType=" + adType
                + ", appKey=" + appKey
                + ", sourceId=" + sourceId
                + ", price=" + price
                + ", rawPrice=" + rawPrice
                + ", codeId=" + codeId
                + ", parentAdId=" + parentAdId
                + "}";
    }
}
