/* Stand-in for the network diagnosis library (its report screen and server can't be had): it checks that the app's host answers and says so in a toast. */
package com.tortenex.woodpeckerlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class WoodpeckerManager {
    public static void startCheck(Context context, String host, String uid, String appId) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            boolean ok;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                ok = connection.getResponseCode() > 0;
                connection.disconnect();
            } catch (Exception e) {
                ok = false;
            }
            String text = ok ? "网络正常" : "网络异常，请检查网络";
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
