/*
 * Overrides DanSx's onCreateView without calling it: it inflates dan_sx itself and points sx at
 * the llSx container before the labelText calls that fill it from SignSlip.current.
 */
package com.meldarix.sem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarix.sem.R;
import com.meldarix.sem.bean.SignSlip;

/**
 * The 基本 page: the slip's own fields from SignSlip.current, in DanSx's read-only rows.
 */
public class DanJb extends DanSx {
    public static DanJb newInstance() {
        return new DanJb();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dan_sx, container, false);
        sx = layout.findViewById(R.id.llSx);
        // SignSlip.current must be set before this page builds its view; it is read only here, so
        // a later change shows only when the view is built again.
        SignSlip slip = SignSlip.current;
        labelText("工作名称", slip.工作名称);
        labelText("编号", slip.编号);
        labelText("日期", slip.日期);
        labelText("单位名称", slip.分子简称);
        labelText("部门", slip.部门);
        labelText("经办人", slip.经办人);
        // 序号 and 岗位 share one row, joined by a space.
        labelText("签批岗位", slip.序号 + " " + slip.岗位);
        labelText("待签时间", slip.待签时间);
        return layout;
    }
}
