/*
 * Translates the advertiser name that won an auction into the advertiser code passed with Octopus
 * loss notices in ZyBannerAdapter.bidFail.
 */
package com.kc.openset.advertisers.zhangyu;

import android.text.TextUtils;

public class AdvertiserCodeMapper {
    /**
     * 广告主字符串映射自定义广告主
     * @param advertisers 广告主字符串
     * @return 自定义广告主
     */
    public static String mapAdvertiser(String advertisers) {
        // Null or empty input maps to "OTHER", the same as any name not in the switch.
        if (TextUtils.isEmpty(advertisers)) {
            return "OTHER";
        }
        // Matching is exact and case-sensitive, so "Baidu" falls through to "OTHER".
        switch (advertisers) {
            case "zhangyu":
                return "OCTOPUS";
            case "guangdiantong":
                return "GDT";
            case "gromore":
                return "CSJ";
            case "sigmob":
                return "SIGMOB";
            case "kuaishou":
                return "KUAISHOU";
            case "baidu":
                return "BAIDU";
            case "hailiang":
                return "QM";
            default:
                return "OTHER";
        }
    }
}
