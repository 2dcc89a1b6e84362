/*
 * Sends the step's ID, the current staff's 姓名 and the opinion as a form to QianZi on a background
 * task. Only a reply carrying the 签字 marker counts as signed. The caller learns of success only
 * through RESULT_FIRST_USER, so Back or a refusal leaves the activity's default result,
 * RESULT_CANCELED.
 */
package com.meldarix.sem;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.bean.SignatureRecord;
import com.meldarix.sem.bean.Staff;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the step in SignatureRecord.current with the typed opinion. Success finishes with a
 * positive result; a refusal shows the server's text and stays open.
 */
public class Sign extends AppCompatActivity {
    private EditText etYj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign);
        etYj = findViewById(R.id.etYj);
        findViewById(R.id.btQz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // SignatureRecord.current must be set by whoever opens this screen; its ID is sent
                // as decimal text.
                params.put("id", "" + SignatureRecord.current.ID);
                params.put("xm", Staff.getCurrent().姓名);
                // The opinion is sent untrimmed and may be empty; nothing here checks it.
                params.put("yj", etYj.getText().toString());
                new QianZiTask().execute(params);
            }
        });
    }

    public class QianZiTask extends AsyncTask<Map<String, String>, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Sign.this);
            progressDialog.setMessage("正在提交签字...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            try {
                String result = HttpUtils.doPost("QianZi", params[0]);
                // Only the first two characters are compared, so any reply starting with 签字 is
                // success; a reply shorter than that makes substring throw and becomes an 错误:
                // message.
                return result.substring(0, 2).equals("签字") ? null : result;
            } catch (Exception e) {
                return "错误:" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                // RESULT_FIRST_USER is 1, which is positive and differs from RESULT_OK (-1) and
                // RESULT_CANCELED (0).
                setResult(RESULT_FIRST_USER);
                finish();
            } else
                Toast.makeText(Sign.this, result, Toast.LENGTH_LONG).show();
        }
    }
}
