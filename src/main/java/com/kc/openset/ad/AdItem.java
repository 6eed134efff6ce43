package com.kc.openset.ad;

/**
 * One ad request slot as the mediation hands it to an adapter: the network's slot id (pos id),
 * the ids that tie logs to the request, the floor price, and the last error seen for it.
 */
public class AdItem {
    private String posId;
    private String requestId;
    private String adId;
    private String sourceId;
    private String codeId;
    /**
     * BaseBridge.isFilter compares an adapter's eCPM against this. It stays 0 until set, which
     * filters no non-negative eCPM.
     */
    private int floorPrice;
    /**
     * BaseBridge.requestErrorLogUpLoad writes the code and message, so they hold only the latest
     * error.
     */
    private String errorCode;
    private String errorMessage;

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

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // The error fields are left out of this text.
        return "AdItem{posId='" + posId + "', requestId='" + requestId + "', adId='" + adId
                + "', sourceId='" + sourceId + "', codeId='" + codeId + "', floorPrice=" + floorPrice + "}";
    }
}
