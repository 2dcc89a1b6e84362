/*
 * Logs in on a background task. The button saves the typed server address, then sends name and
 * password to DengLu. A reply with the 登录 marker becomes the current Staff before GangWei is asked
 * for that staff's posts. Only when both replies carry their markers does the screen open Home and
 * close itself; any other reply or exception is toasted and the form stays.
 */
package com.meldarix.sem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.Utils.PackageUtils;
import com.meldarix.sem.bean.Staff;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher screen: server address, name and password. A successful log in fills Staff and
 * opens Home; opening this screen also runs the update check.
 */
public class Login extends AppCompatActivity {
    private EditText etSip, etXm, etMm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        etSip = findViewById(R.id.etSip);
        etXm = findViewById(R.id.etXm);
        etMm = findViewById(R.id.etMm);
        etSip.setText(HttpUtils.loadSip(this));
        findViewById(R.id.btLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is set before LoginTask runs because every doPost builds its URL
                // from it; it is saved even when the log in then fails.
                HttpUtils.setSip(Login.this, etSip.getText().toString().trim());
                Map<String, String> params = new HashMap<>();
                params.put("xm", etXm.getText().toString().trim());
                // Only the password is left untrimmed, so leading or trailing spaces in it are
                // sent as typed.
                params.put("mm", etMm.getText().toString());
                new LoginTask().execute(params);
            }
        });
        // Runs each time onCreate runs, including after a rotation recreates the screen, with
        // BanBen and an empty form.
        new PackageUtils(this).new MyTask().execute("BanBen", new HashMap<String, String>(), "版本");
    }

    /**
     * Logs in with DengLu, then loads the extra posts with GangWei. Returns null on success, else
     * the text to toast.
     */
    public class LoginTask extends AsyncTask<Map<String, String>, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the main thread, so the dialog is shown
            // before the request starts.
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("正在登录...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            try {
                String result = HttpUtils.doPost("DengLu", params[0]);
                // A reply is a two-character marker, one separator character, then the payload, so
                // index 3 skips both. Anything without the 登录 marker, such as an 错误 text, is
                // returned for the toast; a reply shorter than two characters makes substring
                // throw, and the catch below handles it.
                if (!result.substring(0, 2).equals("登录"))
                    return result;
                // The current Staff must be set here, before GangWei, because the next request
                // reads its 姓名.
                Staff.setCurrent(result.substring(3));
                Map<String, String> gw = new HashMap<>();
                gw.put("xm", Staff.getCurrent().姓名);
                result = HttpUtils.doPost("GangWei", gw);
                if (!result.substring(0, 2).equals("岗位"))
                    return result;
                // The post list goes onto the same Staff object that Select later reads through
                // getListJs and getJsStrings.
                Staff.getCurrent().setListJs(result.substring(3));
                return null;
            } catch (Exception e) {
                // Network failures and malformed replies get the same 错误: prefix as server errors,
                // so onPostExecute handles them all with one toast.
                return "错误:" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                startActivity(new Intent(Login.this, Home.class));
                // Finishing takes Login off the back stack, so Back from Home does not return to
                // the log in form.
                finish();
            } else
                Toast.makeText(Login.this, result, Toast.LENGTH_LONG).show();
        }
    }
}
