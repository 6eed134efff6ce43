package dorrezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alimm.tanx.core.R;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.BidInfo;

/**
 * 广告模板基类：把模板根布局放进容器，加载 tanxc_if() 指定的占位布局，再由子类 tanxc_for() 初始化控件
 */
public abstract class tanxc_int_2 {

    public Context tanxc_do;

    public tanxc_try.tanxc_do_2 tanxc_int;

    public ViewGroup tanxc_byte;

    public ITanxAd tanxc_case;

    public ViewStub tanxc_new;

    public View tanxc_if;

    public View tanxc_else;

    public View talvanex;

    public BidInfo tanxc_for;

    public tanxc_int_2(tanxc_try.tanxc_do_2 data, Context context, ViewGroup containerLayout, ITanxAd callback) {
        this.tanxc_do = context;
        this.tanxc_int = data;
        this.tanxc_byte = containerLayout;
        this.tanxc_case = callback;
        this.tanxc_for = data != null ? data.tanxc_do : null;
        LayoutInflater.from(context).inflate(R.layout.tanx_splash_template, containerLayout, true);
        tanxc_new = containerLayout.findViewById(tanxc_if());
        tanxc_if = tanxc_new.inflate();
        tanxc_for();
    }

    public abstract void tanxc_for();

    public abstract int tanxc_if();
}
