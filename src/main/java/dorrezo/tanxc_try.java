package dorrezo;

import com.alimm.tanx.core.ad.bean.BidInfo;

/**
 * 开屏广告数据
 */
public class tanxc_try {

    public static class tanxc_do_2 {
        public final BidInfo tanxc_do;

        public tanxc_do_2(BidInfo bidInfo) {
            this.tanxc_do = bidInfo;
        }
    }
}
