package com.alimm.tanx.core.ad.bean;

import java.util.Map;

import stub.ServedAds;

/**
 * Stand-in for the Tanx SDK's bid, not the SDK: price (bidPrice), creative (absent when the
 * served map has "noCreative"), template config (templateActionText) and logo (advLogo).
 */
public class BidInfo {
    private final Map<String, Object> ad;

    public BidInfo(Map<String, Object> ad) {
        this.ad = ad;
    }

    public long getBidPrice() {
        return ServedAds.integer(ad, "bidPrice", 0);
    }

    public CreativeItem getCreativeItem() {
        return ServedAds.bool(ad, "noCreative") ? null : new CreativeItem(ad);
    }

    public TemplateConf getTemplateConf() {
        return ad.containsKey("templateActionText") ? new TemplateConf(ServedAds.string(ad, "templateActionText")) : null;
    }

    public String getAdvLogo() {
        return ServedAds.string(ad, "advLogo");
    }

    public static class TemplateConf {
        private final String actionText;

        TemplateConf(String actionText) {
            this.actionText = actionText;
        }

        public String getActionText() {
            return actionText;
        }
    }
}
