/*
 * Maps an advertiser name to the name Hailiang's loss notices use for the winner. A null or
 * unknown name gives "other".
 */
package com.kc.openset.advertisers.hl;

/**
 * Names Hailiang's loss notices give the winning network.
 */
public class HLADNID {
    public static String getWinBidder(String advertisers) {
        if (advertisers == null) {
            return "other";
        }
        switch (advertisers) {
            case "baidu":
                return "baidu";
            case "kuaishou":
                return "kuaishou";
            // Tanx is reported under the name "alimama", and adscope under "beizi".
            case "tanx":
                return "alimama";
            case "jingdong":
                return "jd";
            case "adscope":
                return "beizi";
            case "zhangyu":
                return "octopus";
            default:
                return "other";
        }
    }
}
