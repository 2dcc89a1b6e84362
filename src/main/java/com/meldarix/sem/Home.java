/*
 * Lists the slips waiting for the logged-in staff member's current post, in tabs, and opens each
 * one in Dan. loadData sends post, name, unit scope, tab position and the last pending-time mark
 * to the QianDan path through MyNetTask. The task checks that the reply starts with 签单, hands the
 * rest to SignSlip.setArrayList and then shows SignSlip.getListMap in the list. foreGroundRun, set
 * by loadData and read by the task, decides whether the progress dialog, toasts and mark update
 * happen. Positive results from Select and Dan refresh the post label and reload. The About menu
 * also switches the launcher entry between Login and an alias by enabling one component and
 * disabling the other.
 */
package com.meldarix.sem;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.meldarix.sem.Utils.Emp;
import com.meldarix.sem.Utils.EmpBackgroud;
import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.bean.SignSlip;
import com.meldarix.sem.bean.Staff;
import com.meldarix.sem.bean.PostInfo;

import java.util.HashMap;
import java.util.Map;

public class Home extends AppCompatActivity {
    /**
     * Staff snapshot taken in onCreate; its current post supplies the post label and the gw and dw
     * request values.
     */
    private static Staff currentStaff;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ListView mListView;
    private TextView tvTitle, tvGw;
    /**
     * Shared between loadData and MyNetTask: true shows the progress dialog and error toasts and
     * advances the pending-time mark, false keeps the load silent.
     */
    private boolean foreGroundRun = true;
    /**
     * Created only for foreground loads; MyNetTask shows or dismisses it only while foreGroundRun
     * is true.
     */
    private ProgressDialog progressDialog;
    private PackageManager packageManager;
    private ComponentName defaultComponent;
    private ComponentName customComponent;
    private static final int uniqueID = 36960;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(null);
        currentStaff = Staff.getCurrent();
        tvTitle = findViewById(R.id.tvTitle);
        tvGw = findViewById(R.id.tvGw);
        tvGw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Select.class);
                intent.putExtra("requestCode", 1);
                // Request code 1; a positive result from Select is handled in onActivityResult,
                // which refreshes the post label and reloads.
                startActivityForResult(intent, 1);  //发起异步调用
            }
        });
        updateNav();  //nav参数可能修改了
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(Home.this, Dan.class);
                // Must run before the start, since Dan.onCreate reads SignSlip.current; request
                // code 3 lets a positive result from Dan trigger a reload.
                SignSlip.setCurrent(position);
                startActivityForResult(intent, 3);
            }
        });

        mTabLayout = findViewById(R.id.tabs);         //设定TabLayout监听器
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tvTitle.setText(tab.getText());
                // Each tab switch reloads because the selected tab position is sent as parameter
                // i.
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadData();
        EmpBackgroud.enqueueWork(Home.this);
    }

    private void updateNav() {
        PostInfo nav = currentStaff.getCurJs();
        tvGw.setText(nav.岗位);
    }

    /**
     * 画面初始时第一次加载或单击刷新按钮时自动加载，除非程序员用参数控制
     *
     * @param isForegroundRun 缺省时弹出进度对话框加载，带任意参数则无声加载
     */
    public void loadData(boolean... isForegroundRun) {
        Emp.lg("Home.loadData ...");     //打印log
        // Any argument, even false, makes the load silent: loadData() shows the dialog,
        // loadData(false) does not.
        if (isForegroundRun.length == 0)
            foreGroundRun = true;                      //默认不写为true即加载，需弹模式窗口
        else
            foreGroundRun = false;                     //带参数如false是不弹窗口
        if (foreGroundRun) {
            progressDialog = new ProgressDialog(Home.this);
            progressDialog.setMessage("正在通过网络加载数据...");
        }
        Map<String, String> params = new HashMap<>();
        params.put("gw", currentStaff.getCurJs().岗位);
        params.put("xm", currentStaff.姓名);
        params.put("dw", currentStaff.getCurJs().分子简称);             //用户查单的范围
        params.put("i", "" + mTabLayout.getSelectedTabPosition());
        // Sends the mark saved after the last successful foreground load; silent loads never move
        // it.
        params.put("sj", SignSlip.最近待签时间);       //单的版本
        // Arguments by position: path, form map, and the word a good reply must begin with.
        new MyNetTask().execute("QianDan", params, "签单");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.miLogOff:    //R.menu.home
                this.finish();
                startActivity(new Intent(Home.this, Login.class));
                break;
            case R.id.miQuit:
                System.exit(0);
                break;
            case R.id.miAbout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_sem).setTitle("示例办公 21.05\n of ExampleSuite By vendor.example");
                // Components and packageManager are assigned only here, before defaultOrCustom and
                // the choice handlers use them, so the icon switching works only after this menu
                // item has been chosen.
                defaultComponent = new ComponentName(Home.this.getBaseContext(), "com.meldarix.sem.Login");//默认入口
                customComponent = new ComponentName(Home.this.getBaseContext(), "com.meldarix.sem.Custom");//别名入口
                packageManager = this.getApplicationContext().getPackageManager();
                String sip = HttpUtils.getSip();
                // The alias option is listed only when the server address from HttpUtils.getSip
                // equals one of these two values; otherwise the list has a single entry and index
                // 1 cannot be picked.
                boolean isCustom = sip.equals("203.0.113.22:8096") || sip.equals("203.0.113.18:8096");
                CharSequence[] names = isCustom ? new String[]{"使用原名:  示例办公", "启用别名:  蓝湖工程"} : new String[]{"使用原名:  示例办公"};
                builder.setSingleChoiceItems(names, defaultOrCustom(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0)
                            toDefaultIcon();
                        else if (i == 1)
                            toCustomIcon();
                    }
                });
                builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
                break;
            case R.id.miRefresh:
                loadData();
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both Select (code 1) and Dan (code 3) land here; only a positive result
        // refreshes the post label and the list.
        if (resultCode > 0) {
            updateNav();
            loadData();
        }
    }

    /**
     * 异步联网取名单处理，在画面初始自动时加载一次，在点刷新按钮时再加载一次
     * 还要处理当前职务改变时重新加载
     */
    public class MyNetTask extends AsyncTask<Object, Void, String> {
        //后台任务执行前调用；无声加载时不弹ProgressDialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (foreGroundRun)
                progressDialog.show();
        }

        //后台线程联网取签单
        @Override
        protected String doInBackground(Object... params) {
            try {
                String url = (String) (params[0]);
                Map<String, String> list = (Map) params[1];
                String okWord = params[2].toString();
                String result = HttpUtils.doPost(url, list);
                Emp.lg("Home.MyNetTask.doInBackground result.length=" + result.length());
                // The first two characters must equal okWord; anything else, including an error
                // reply, is handed to onPostExecute, which toasts it only on a foreground load.
                Boolean isBadResult = !result.substring(0, 2).equals(okWord);   //签单
                if (isBadResult)
                    return result;
                else
                    SignSlip.setArrayList(result.substring(3));    //处理结果
                return null;
            } catch (
                    Exception e) {
                // Failures, including a reply under two characters, become an error text.
                return "错误:" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (foreGroundRun)
                progressDialog.dismiss();
            // On every success a new SimpleAdapter over SignSlip.getListMap is set, mapping key a
            // to the first text line and key b to the second.
            if (result == null) {
                //以下部分非常关键，当REFRESH后改变LISTVIEW内ADAPTER
                SimpleAdapter listAdapter = new SimpleAdapter(Home.this, SignSlip.getListMap(),
                        android.R.layout.simple_list_item_2, new String[]{"a", "b"}, new int[]{android.R.id.text1, android.R.id.text2});
                mListView.setAdapter(listAdapter);
                Emp.lg("Home.MyNetTask.onPostExecute mListView.setAdapter=" + listAdapter.toString());
                if (foreGroundRun)
                    SignSlip.set最近待签时间();
            } else if (foreGroundRun)
                Toast.makeText(Home.this, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Disables the alias entry before enabling Login, so the two are switched as a pair; relies on
     * the About menu having set the components.
     */
    public void toDefaultIcon() {
        disableComponent(customComponent);
        enableComponent(defaultComponent);
    }

    public void toCustomIcon() {
        disableComponent(defaultComponent);
        enableComponent(customComponent);
    }

    private int defaultOrCustom() {
        int default_0_custom_1 = packageManager.getComponentEnabledSetting(customComponent);
        // Only an explicitly enabled alias gives 1; a disabled or default state gives 0, matching
        // the index in the names list.
        return default_0_custom_1 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? 1 : 0;
    }

    private void enableComponent(ComponentName componentName) {
        // Skips the system call when the component is already enabled; DONT_KILL_APP keeps the
        // running process alive through the change.
        int state = packageManager.getComponentEnabledSetting(componentName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return;
        }
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableComponent(ComponentName componentName) {
        // Same early return for a component that is already disabled.
        int state = packageManager.getComponentEnabledSetting(componentName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return;
        }
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
