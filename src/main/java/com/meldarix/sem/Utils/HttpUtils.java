/*
 * Every request goes through post, which URL-encodes the map as a form body, connects to the
 * address held in sip and writes the body. doPost and doPost1 then read the reply as text or as
 * bytes and always disconnect. sip is static and shared by all callers, so loadSip or setSip must
 * run before the first request. doPost reports failure by throwing, while doPost1 never throws an
 * IOException and leaves the error text in the static ExceptionString, which the next failure
 * overwrites.
 */
package com.meldarix.sem.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POSTs to the office server at http://&lt;sip&gt;/&lt;name&gt;. The server address is a
 * setting that Login keeps between starts.
 */
public class HttpUtils {
    private static final String PREFS = "sem";
    private static final String KEY_SIP = "sip";
    private static String sip = "";
    /**
     * The error text of the last doPost1 that returned null.
     */
    public static String ExceptionString;

    public static String getSip() {
        return sip;
    }

    /**
     * Reads the saved server address; it is empty until one is saved.
     */
    public static String loadSip(Context context) {
        // This also sets the in-memory sip, so requests made after this call go to the saved
        // address.
        sip = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SIP, "");
        return sip;
    }

    public static void setSip(Context context, String address) {
        sip = address;
        // apply writes the preference asynchronously, but sip changes at once, so the very next
        // request already uses the new address.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SIP, address).apply();
    }

    private static HttpURLConnection post(String name, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Example: a map {xm=Li, mm=a&b c} becomes xm=Li&mm=a%26b+c, with the pairs in the map's
        // iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            // A null value is sent as an empty field, not as the text null.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        // Plain http with sip as the host, with an optional port, and the request name as the
        // whole path.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + sip + "/" + name).openConnection();
        // Ten seconds to connect and thirty to read; a timeout arrives as a
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Writing the body sends the request; closing the stream here is needed before the reply
        // is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Whatever happens, the passed stream is closed once it has been read to the end.
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    /**
     * Returns the reply text; a server error reply is text too, starting with 错误.
     */
    public static String doPost(String name, Map<String, String> params) throws IOException {
        HttpURLConnection connection = post(name, params);
        try {
            // For an HTTP error status getInputStream throws an IOException, so callers see an
            // exception and never the server's error body.
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns the reply bytes, or null with the error text in ExceptionString.
     */
    public static byte[] doPost1(String name, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = post(name, params);
            // Only 200 counts as success; any other status, including other 2xx codes, takes the
            // error path.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                return readAll(connection.getInputStream());
            // The server's error body, decoded as UTF-8, becomes the message.
            ExceptionString = new String(readAll(connection.getErrorStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ExceptionString = "错误:" + e.getMessage();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    /**
     * Saves the server's file of that name to external storage and returns its path, or null.
     */
    public static String downloadAPK(String fileName) {
        byte[] apk = doPost1(fileName, new HashMap<String, String>());
        // The file name doubles as the request name; a failed download and a failed save both give
        // null.
        if (apk == null || !FileUtils.saveToDisk(fileName, apk))
            return null;
        return new File(Environment.getExternalStorageDirectory(), fileName).getPath();
    }
}
