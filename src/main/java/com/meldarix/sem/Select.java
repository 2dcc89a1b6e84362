/*
 * Builds its list view in code from Staff.getCurrent(). getJsStrings supplies the labels and
 * getListJs the objects, and the tapped position indexes the second list, so both must keep the
 * same order. The result code is the caller's requestCode extra, or RESULT_FIRST_USER when none
 * was sent.
 */
package com.meldarix.sem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldarix.sem.bean.Staff;

/**
 * Lists the staff's posts, the main one first. Picking one makes it current and returns the
 * positive request code that Home passed in.
 */
public class Select extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        final Staff staff = Staff.getCurrent();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, staff.getJsStrings()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                staff.setCurJs(staff.getListJs().get(position));
                setResult(getIntent().getIntExtra("requestCode", RESULT_FIRST_USER));
                finish();
            }
        });
    }
}
