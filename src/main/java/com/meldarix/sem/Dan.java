/*
 * Shows the details of the slip picked on the list screen as a five-tab pager. onCreate takes
 * SignSlip.current and posts its type and ID to the DanJu path through DanJuTask. On a background
 * thread the task splits the reply into a table name and a JSON body, and stores the decoded bean
 * in that bean class's static current. Only after that succeeds does onPostExecute build the
 * pager, whose adapter creates the basic, attribute, detail, attachment and approval pages from
 * tableName and the slip's type and ID. The static danQp links the approval page to
 * onActivityResult, which refreshes it and passes a positive result back to the caller.
 */
package com.meldarix.sem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.bean.PaymentRecord;
import com.meldarix.sem.bean.SealRequest;
import com.meldarix.sem.bean.StockInSlip;
import com.meldarix.sem.bean.StockOutSlip;
import com.meldarix.sem.bean.Bill;
import com.meldarix.sem.bean.RequestBill;
import com.meldarix.sem.bean.SealBill;
import com.meldarix.sem.bean.SealUsage;
import com.meldarix.sem.bean.Contract;
import com.meldarix.sem.bean.MaterialPlan;
import com.meldarix.sem.bean.SignSlip;
import com.meldarix.sem.bean.SettlementSlip;
import com.meldarix.sem.bean.Certificate;
import com.meldarix.sem.bean.CertificateUsage;
import com.meldarix.sem.bean.FundPlan;
import com.meldarix.sem.fragment.DanFj;
import com.meldarix.sem.fragment.DanJb;
import com.meldarix.sem.fragment.DanMx;
import com.meldarix.sem.fragment.DanQp;
import com.meldarix.sem.fragment.DanSx;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户点击单据项时跳到本详单界面处理
 */
public class Dan extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Set from SignSlip.current in onCreate; its 工作 and 单ID key the request and are handed to the
     * detail, attachment and approval pages.
     */
    private static SignSlip currentSignForm;
    /**
     * Written on the background thread from the text before the first colon of the reply and read
     * by getItem for the attribute page, so the pager must not be built before the task succeeds.
     */
    private String tableName;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Tab titles in page order; its length is also the page count, so adding a title needs a
     * matching case in getItem.
     */
    private String[] mPageNames = {"基本", "属性", "明细", "附件", "审批"};
    /**
     * Holds the approval page last attached to this screen, created by the adapter or restored
     * with the screen. onActivityResult refreshes it through this field.
     */
    private static DanQp danQp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.form);
        // Reads the slip that Home picked with SignSlip.setCurrent just before starting this
        // screen; the title and the request below depend on it.
        currentSignForm = SignSlip.current;
        this.setTitle(currentSignForm.工作名称);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);

        // The pager is not set up here; it is built in DanJuTask.onPostExecute, and only when the
        // fetch succeeds.
        Map<String, String> map = new HashMap<>();
        map.put("gz", "" + currentSignForm.工作);         //当前单类型
        map.put("di", "" + currentSignForm.单ID);         //当前单ID
        // doInBackground reads the arguments by position: the path, then the form parameters.
        new DanJuTask().execute("DanJu", map, "单据");            //联网取单据
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // FragmentPagerAdapter reuses fragments the fragment manager already holds, for example
        // after the screen is recreated, without calling getItem, so this keeps danQp pointing at
        // the live approval page.
        if (fragment instanceof DanQp)
            danQp = (DanQp) fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A positive code from a screen started here refreshes the approval page and is passed on
        // as this screen's result, which makes Home reload its list when it sees a positive code.
        if (resultCode > 0) {
            danQp.updateUI();
            this.setResult(resultCode);
        }
    }

    /**
     * 联网取单据
     */
    public class DanJuTask extends AsyncTask<Object, Void, String> {

        /**
         * Modal spinner shown from onPreExecute until onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Dan.this, 0);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // Argument 0 is the request path and argument 1 the form map; argument 2 is not
                // read here.
                String url = (String) (objects[0]);
                Map<String, String> params = (Map) objects[1];
                String result = HttpUtils.doPost(url, params);
                // A reply starting with 错误 is returned as is for the toast; a reply shorter than
                // two characters throws and ends in the catch below.
                Boolean isGoodResult = !result.substring(0, 2).equals("错误");
                if (isGoodResult) {
                    int index = result.indexOf(":");
                    tableName = result.substring(0, index); //冒号前为表名
                    // Skips the colon and the character after it and drops the last character: for
                    // 合同:[{"a":1}] index is 2, so content runs from 4 to length-1 and yields
                    // {"a":1}.
                    String content = result.substring(index + 2, result.length() - 1);
                    Gson gson = new Gson();      //解析JSON内容
                    // Each known table name fills that bean's static current, which the pages read
                    // later; an unknown name matches no case, stores nothing and still counts as
                    // success.
                    switch (tableName) {
                        case "资金计划":
                            FundPlan.current = gson.fromJson(content, FundPlan.class);          //保存到原态静态变量
                            break;
                        case "合同":
                            Contract.current = gson.fromJson(content, Contract.class);          //保存到原态静态变量
                            break;
                        case "单":
                            Bill.current = gson.fromJson(content, Bill.class);                      //保存到原态静态变量
                            break;
                        case "单请":
                            RequestBill.current = gson.fromJson(content, RequestBill.class);    //保存到原态静态变量
                            break;
                        case "结审单":
                            SettlementSlip.current = gson.fromJson(content, SettlementSlip.class);    //保存到原态静态变量
                            break;
                        case "付审单":
                            PaymentRecord.current = gson.fromJson(content, PaymentRecord.class);    //保存到原态静态变量
                            break;
                        case "作单":
                            SealRequest.current = gson.fromJson(content, SealRequest.class);
                            break;
                        case "印章":
                            SealBill.current = gson.fromJson(content, SealBill.class);
                            break;
                        case "印章使用":
                            SealUsage.current = gson.fromJson(content, SealUsage.class);
                            break;
                        case "证件":
                            Certificate.current = gson.fromJson(content, Certificate.class);
                            break;
                        case "证件使用":
                            CertificateUsage.current = gson.fromJson(content, CertificateUsage.class);
                            break;
                        case "材料计划":
                            MaterialPlan.current = gson.fromJson(content, MaterialPlan.class);
                            break;
                        case "收料单":
                            StockInSlip.current = gson.fromJson(content, StockInSlip.class);
                            break;
                        case "发料单":
                            StockOutSlip.current = gson.fromJson(content, StockOutSlip.class);
                            break;
                    }
                    // null tells onPostExecute that the fetch succeeded.
                    result = null;
                }
                return result;         //返回非null值即出错了！
            } catch (
                    Exception e) {
                // Any failure, including a reply with no colon, where indexOf gives -1 and
                // substring throws, becomes an error text in the same 错误 form the server uses.
                return "错误:" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            // Building the adapter only now ensures tableName and the bean's current are set
            // before getItem runs; on error no tabs appear and the message is toasted.
            if (result == null) {

                fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(fragmentPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else
                Toast.makeText(Dan.this, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 详单各页的适配器
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //getItem 根据位置返回对应页面
        @Override
        public Fragment getItem(int position) {
            // Positions follow mPageNames; a position outside 0 to 4 returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DanJb.newInstance();
                    break;
                case 1:
                    fragment = DanSx.newInstance(tableName);
                    break;
                case 2:
                    fragment = DanMx.newInstance(currentSignForm.工作, currentSignForm.单ID);
                    break;
                case 3:
                    fragment = DanFj.newInstance(currentSignForm.工作, currentSignForm.单ID);
                    break;
                case 4:
                    fragment = DanQp.newInstance(currentSignForm.工作, currentSignForm.单ID);
                    // Recorded so onActivityResult can refresh this page; onAttachFragment covers
                    // pages restored without this call.
                    danQp = (DanQp) fragment;
                    break;
            }
            return fragment;
        }

        //getCount 返回页数
        @Override
        public int getCount() {
            return mPageNames.length;
        }

        //getPageTitle 返回这个页面的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return mPageNames[position];
        }
    }

}
