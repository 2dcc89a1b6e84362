/*
 * Checks for a newer app version and installs it. MyTask posts to an endpoint; when the reply
 * starts with the expected marker, it passes the rest to HJBL. Its UI-thread callback then offers
 * an update dialog if HJBL.versionCode is higher than the installed versionCode. Accepting the
 * dialog runs DownloadAPK, which fetches the package and opens the system installer only when the
 * archive's package name and signatures match the installed app. Both inner tasks share the
 * PackageManager and PackageInfo loaded in the constructor.
 */
package com.meldarix.sem.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.meldarix.sem.HJBL;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class PackageUtils {

    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private Context context;

    public PackageUtils(Context context) {
        this.context=context;
        init();
    }

    public void init(){
        this.packageManager=context.getPackageManager();
        try {
            // If the lookup throws, packageInfo stays null and the getters below have nothing to
            // read.
            this.packageInfo=packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //获取版本号
    public  int getVersionCode(){
        return packageInfo.versionCode;
    }

    //获取版本名称
    public String getVersionName(){
        return packageInfo.versionName;
    }

    //比较版本号（通过版本号比较，不是名称）
    public boolean  isUpgradeVersion(int currentVersionCode,int  newVersionCode){
        // The comparison is strictly greater, so an equal code is not an upgrade and no dialog
        // appears when the server reports the installed version.
        return (newVersionCode > currentVersionCode);
    }

    //安装包须与本应用包名一致且签名相同
    private boolean hasSameSignature(String apkPath) {
        PackageInfo archive = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // An archive that can't be read, has no signatures or declares a different package name is
        // rejected before any signature comparison.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the archive must carry the
            // same signatures in the same order as the installed package.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //下载APK
    public class DownloadAPK extends AsyncTask<Object,Void,String> {
        @Override
        protected String doInBackground(Object[] params) {
            //downloadAPK(String apkFN) 下载全新安装包,并返回新APK文件保存位置
            String fn=HttpUtils.downloadAPK("Sem.apk");
            // Nothing happens when the download returns null or a file that fails the check; the
            // task returns null in every case.
            if(fn!=null && hasSameSignature(fn)){
                Uri uri = Uri.fromFile(new File(fn));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }

            return null;
        }
    }

    //弹出对话框并启动任务，执行完毕后做为onPostExecute()的参数返回
    public class MyTask extends AsyncTask<Object,Void,String>{
        @Override
        protected String doInBackground(Object[] params) {
            try{
                // Expects execute(api, paramMap, okWord): params[0] is the URL, params[1] the form
                // fields and params[2] the success marker.
                String api=(String) params[0];//链接
                Map<String,String> myParams=(Map<String,String>)params[1];
                //链接请求服务器并且返回数据，调用doPost.
                String okWord=params[2].toString();//返回标识
                String result=HttpUtils.doPost(api,myParams);
                // Only the first two characters are compared, so okWord is expected to be two
                // characters long; a reply shorter than two characters throws and is handled by
                // the catch below.
                String str=result.substring(0,2);

                Boolean pd = str.equals(okWord);

                // The payload starts at index 3, skipping the two-character marker and one
                // separator; for example, okWord "OK" with reply "OK|abc" passes "abc".
                if(pd)
                    HJBL.getInstance(result.substring(3));
                else{
                    return result;
                }

            }catch(Exception e){
                // Any failure, including a cast or substring error, becomes a message string,
                // which onPostExecute shows as a toast.
                return  "错误:"+e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // null means the reply was accepted and HJBL was loaded; any other value is error
            // text.
            if(result==null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("自动更新");
                builder.setMessage("有新的版本，是否下载更新？");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadAPK().execute("Sem.apk");
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // The dialog is built beforehand but shown only when HJBL.versionCode is above the
                // installed versionCode.
                if(isUpgradeVersion(getVersionCode(),HJBL.versionCode)){
                    AlertDialog  ad=builder.create();
                    ad.show();
                }
            }else{
                Toast.makeText(context,result,Toast.LENGTH_LONG).show();
            }
        }
    }
}
