/*
 * Swaps DanMx's hooks for QianPi, the 签批 marker and SignatureRecord rows, and adds a tap handler
 * to the list that super.onCreateView creates. The handler looks the tapped position up in
 * SignatureRecord.getArrayList(), so the rows have to keep that list's order.
 */
package com.meldarix.sem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldarix.sem.Sign;
import com.meldarix.sem.bean.SignatureRecord;
import com.meldarix.sem.bean.Staff;

import java.util.List;
import java.util.Map;

/**
 * The 审批 page: the slip's SignatureRecord trail from QianPi. A tap on the step waiting for the
 * current post opens Sign; Dan refreshes this page through updateUI when Sign succeeds.
 */
public class DanQp extends DanMx {
    public static DanQp newInstance(short gz, int di) {
        return withSlip(new DanQp(), gz, di);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call must come first: it creates listView and starts the first load.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SignatureRecord record = SignatureRecord.getArrayList().get(position);
                // Only a step that is 待签 and whose 岗位 equals the current post's 岗位 opens Sign; a
                // tap on any other row does nothing.
                if (record.待签 && record.岗位.equals(Staff.getCurrent().getCurJs().岗位)) {
                    SignatureRecord.current = record;
                    // Started from Dan, so that Dan.onActivityResult gets the result.
                    getActivity().startActivityForResult(new Intent(getActivity(), Sign.class), 2);
                }
            }
        });
        return view;
    }

    @Override
    String requestName() {
        return "QianPi";
    }

    @Override
    String marker() {
        return "签批";
    }

    @Override
    List<Map<String, String>> rows(String jsonArray) {
        // The parsed trail is stored before the rows are built, so the tap handler indexes the
        // same list that the rows came from.
        SignatureRecord.setArrayList(jsonArray);
        return SignatureRecord.getListMap();
    }
}
