/*
 * Loads a list for a slip with a form POST on a background task and shows it in a bare ListView of
 * two-line rows. The request name, the reply marker and the row building are hooks (requestName,
 * marker, rows), which is how DanQp reuses the whole flow. gz and di travel in the fragment
 * arguments set by withSlip and are copied into params when the view is built; each ListTask then
 * sends params from its background thread.
 */
package com.meldarix.sem.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.bean.BillItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 明细 page: the record's BillItem lines from MingXi. DanQp reuses the loading for its list.
 */
public class DanMx extends Fragment {
    /**
     * Sent as the form on every load; onCreateView fills it before the first ListTask starts.
     */
    final Map<String, String> params = new HashMap<>();
    ListView listView;

    public static DanMx newInstance(short gz, int di) {
        return withSlip(new DanMx(), gz, di);
    }

    /**
     * Puts the slip's gz and di in the page's arguments, so a page that the system recreates still
     * has them. DanFj, DanMx and DanQp read them back when they build their view.
     */
    static <T extends Fragment> T withSlip(T page, short gz, int di) {
        Bundle args = new Bundle();
        // Stored as text because they go into the form unchanged; for example gz 3 and di 120
        // become "3" and "120".
        args.putString("gz", gz + "");
        args.putString("di", di + "");
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // Needs the arguments that withSlip stored; the values are copied again each time the view
        // is rebuilt.
        params.put("gz", getArguments().getString("gz"));
        params.put("di", getArguments().getString("di"));
        // Every view creation loads afresh, so a page whose view was destroyed and rebuilt shows
        // current server data.
        updateUI();
        return listView;
    }

    /**
     * Loads the list from the server again and shows it.
     */
    public void updateUI() {
        // Each call starts a new task, so calling twice sends two requests, and the list ends up
        // with whichever result is delivered last.
        new ListTask().execute();
    }

    String requestName() {
        return "MingXi";
    }

    String marker() {
        return "明细";
    }

    /**
     * Stores the reply's JSON array and returns the rows to show: keys "a" and "b" are a row's
     * two lines.
     */
    List<Map<String, String>> rows(String jsonArray) {
        // The parsed list lives in BillItem's static state, and the rows are built from that same
        // list.
        BillItem.setArrayList(jsonArray);
        List<Map<String, String>> rows = new ArrayList<>();
        for (BillItem item : BillItem.getArrayList()) {
            Map<String, String> row = new HashMap<>();
            // Values are joined as Java prints them, with two spaces before 数量 and no space
            // between 数量 and 单位.
            row.put("a", item.序号 + " " + item.名称与规格 + "  " + item.数量 + item.单位 + " × " + item.单价 + " = " + item.合价);
            // A null 备注 shows as empty text instead of the word null.
            row.put("b", item.项目 + " " + item.科目 + " " + (item.备注 != null ? item.备注 : ""));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Returns null when the list was loaded; any other result is a message to toast.
     */
    class ListTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        /**
         * Built on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground returns.
         */
        private List<Map<String, String>> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在通过网络加载数据...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... nothing) {
            try {
                String result = HttpUtils.doPost(requestName(), params);
                // The first two characters must equal marker(); the payload starts at index 3,
                // after one separator character.
                if (!result.substring(0, 2).equals(marker()))
                    return result;
                // The rows hook runs on the background thread, so overrides must not touch views.
                rows = rows(result.substring(3));
                return null;
            } catch (Exception ex) {
                return "错误:" + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A page closed or recreated meanwhile has no screen left; a recreated copy loads again.
            if (getActivity() == null)
                return;
            progressDialog.dismiss();
            // Key a goes to text1 and key b to text2 of the platform two-line row.
            if (result == null)
                listView.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"a", "b"}, new int[]{android.R.id.text1, android.R.id.text2}));
            else
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
        }
    }
}
