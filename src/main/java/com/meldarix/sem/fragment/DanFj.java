/*
 * Lists the attachments of one record and opens the one the user taps. onCreateView posts gz and
 * di to "FuJian" through FuJianTask, which fills Attachment's static list and shows it through
 * FuJianAdapter. A tap makes that row Attachment.current and derives its local file name. If the
 * file is already in the files directory it is opened at once; otherwise FuJianA downloads it by
 * ID, saves it and then opens it. openFile hands the file to another app through a FileProvider
 * URI with read access.
 */
package com.meldarix.sem.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.meldarix.sem.FuJianAdapter;
import com.meldarix.sem.R;
import com.meldarix.sem.Utils.FileUtils;
import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.Utils.MimeTypeUtils;
import com.meldarix.sem.bean.Attachment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DanFj extends Fragment {
    private String gz;
    private String di;
    private File file;
    private Attachment selectedAttachment;
    private ListView listView;

    public static DanFj newInstance(short gz, int di)
    {
        DanFj fj = new DanFj();
        return DanMx.withSlip(fj, gz, di);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fj = inflater.inflate(R.layout.dan_fj, container, false);
        listView = fj.findViewById(R.id.lvFuJian);
        // Both values are read back as strings and passed on unchanged as the post parameters.
        this.gz = getArguments().getString("gz");
        this.di = getArguments().getString("di");
        Map<String,String> myParams = new HashMap<String,String>();
        myParams.put("gz",this.gz);
        myParams.put("di",this.di);
        // doInBackground reads these by position: the relative URL, the parameter map, then the
        // prefix the reply must start with.
        new FuJianTask().execute("FuJian",myParams, "附件");
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight into the static list because onPostExecute gave that
                // same list to the adapter.
                Attachment.current = Attachment.getArrayList().get(position);
                selectedAttachment = Attachment.current;
                selectedAttachment.setFileName(getContext());
                file = new File(getContext().getFilesDir(), selectedAttachment.fileName);
                // A file saved earlier under the same FJ + ID + extension name is reused without a
                // new download.
                if (file.exists()) {
                    openFile();
                }
                else
                {
                    Map<String, String> myParams = new HashMap<String, String>();
                    myParams.put("id", "" + selectedAttachment.ID);
                    // The ID travels as its decimal text, for example "42".
                    new DanFj.FuJianA().execute("FuJianA", myParams, "附件");
                }

            }
        });
        return fj;
    }
    public static Intent openImageFileIntent(String filepath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + filepath);
        intent.setDataAndType(uri, "image/*");
        return intent;
    }
    private void openFile()  {
        try {
            File file = new File(getContext().getFilesDir(), selectedAttachment.fileName);
            // The authority must match a provider declared in the manifest that exposes the files
            // directory; otherwise getUriForFile throws IllegalArgumentException, which the catch
            // below turns into a toast.
            Uri uri = FileProvider.getUriForFile(getContext(), "com.meldarix.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Without this grant the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type is chosen from the file name, so the extension from setFileName
            // decides which apps can open it.
            intent.setDataAndType(uri, MimeTypeUtils.getMIMEType(selectedAttachment.fileName));
            startActivity(intent);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            // This also covers ActivityNotFoundException, thrown when no installed app handles the
            // type.
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    public class FuJianTask extends AsyncTask<Object, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在通过网络加载数据...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                String relativeUrl = (String) params[0];
                Map<String, String> myParams = (Map<String, String>) params[1];
                String prefix = params[2].toString();
                String result = HttpUtils.doPost(relativeUrl, myParams);
                // Success means the first two characters equal the prefix. For a reply of the
                // prefix, one separator character and then a JSON array, substring(3) leaves just
                // the array.
                Boolean IsOk = result.substring(0, 2).equals(prefix);
                if (IsOk) {
                    Attachment.setArrayList(result.substring(3));
                    // Null means success; any other text is shown as a toast by onPostExecute.
                    return null;
                } else {
                    return result;
                }
            } catch (Exception ex) {
                // A null reply, or one shorter than two characters, throws here and ends up as
                // this message.
                return "错误:" + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A page closed or recreated meanwhile has no screen left; a recreated copy loads again.
            if (getActivity() == null)
                return;
            progressDialog.dismiss();
            if (result == null) {
                // The adapter gets the same list that item clicks index into.
                FuJianAdapter adapter = new FuJianAdapter(getContext(), Attachment.getArrayList());
                listView.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Downloads the bytes of the attachment selected when the task is made and saves them under its
     * fileName.
     */
    public class FuJianA extends AsyncTask<Object, Void, String> {
        private ProgressDialog progressDialog;
        // Taken when the download starts, as another tap may change selectedAttachment meanwhile.
        private final String fileName = selectedAttachment.fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在下载附件...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                String relativeUrl = (String) params[0];
                Map<String, String> myParams = (Map<String, String>) params[1];
                // A null byte array means the post failed; HttpUtils.ExceptionString then carries
                // the message shown to the user.
                byte[] myByte = HttpUtils.doPost1(relativeUrl, myParams);
                if (myByte != null) {
                    // The string that saveFile returns is what onPostExecute tests.
                    return FileUtils.saveFile(getContext(), fileName, myByte);
                } else {
                    return HttpUtils.ExceptionString;
                }

            } catch (Exception ex) {
                return ex.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A page closed or recreated meanwhile has no screen to open the file from.
            if (getActivity() == null)
                return;
            progressDialog.dismiss();
            // A result starting with "FJ", the prefix that every fileName built by setFileName
            // has, counts as a saved file; anything else is shown as a toast.
            if (result.substring(0, 2).equals("FJ")) {
                openFile();
            } else {
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
