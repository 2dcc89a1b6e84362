/*
 * Posts status-bar notifications for slips awaiting signature. On Android 8.0 and later, both Push
 * and Send first register group "1" and high-importance channel "2", then build the notification
 * through NotificationCompat. Push titles the notification with the count it is given and adds a
 * tap action that reopens Home; it uses a random id, so each call adds a new notification. Send
 * shows fixed text under id 1, so each call replaces the previous one.
 */
package com.meldarix.sem.Utils;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meldarix.sem.Home;
import com.meldarix.sem.R;

import java.util.Date;
import java.util.Random;

public class EmpNotification {
    private static NotificationManager manager;
    public final static String GROUP_ID_DQ = "1";
    public final static String GROUP_NAME_DQ = "待签";
    public final static String CHANNEL_ID_QP="2";
    public final static String CHANNEL_NAME_QP = "待签";
    public final static String CHANNEL_DESCRIPTION_QP = "待您签字";

    public static void Push(Context context, int badgeNumber) {
        Emp.lg("EmpNotification.Push 开始发通知 badgeNumber="+badgeNumber+" ...");
        NotificationCompat.Builder builder;
        // This local manager hides the static field, so Push never reads or writes the static one.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 适配安卓8.0的通知渠道（Notification Channel）
            NotificationChannelGroup group1 = new NotificationChannelGroup(GROUP_ID_DQ, GROUP_NAME_DQ);
            manager.createNotificationChannelGroup(group1);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_QP, CHANNEL_NAME_QP, importance);
            // Creating a channel whose id already exists does not reset its importance, so
            // repeating this on every push leaves the user's own channel settings unchanged.
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, CHANNEL_ID_QP);
        } else {
            // Before API 26 there are no channels, so the builder takes no channel id.
            builder = new NotificationCompat.Builder(context);
        }

        String date=Emp.toString2(new Date());

        builder.setAutoCancel(true) // 点击后通知自动消失
                .setSmallIcon(R.drawable.ic_sem) // 通知显示的小图标，只能用alpha图层的图片进行设置
                .setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
                .setContentTitle("【待签】 新到 "+badgeNumber+" 个单据，请您审阅签批...")
                .setContentText(date);

        // 通知启用后跳转的页面
        Intent intent = new Intent(context, Home.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent.
        // addParentStack places Home's declared parent activities beneath it, so Back behaves as
        // it would after normal navigation.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(Home.class).addNextIntent(intent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // A random id makes each push a separate entry instead of replacing the previous one; two
        // calls collide only if nextInt returns the same value twice.
        manager.notify(new Random().nextInt(), builder.build());
        Emp.lg("EmpNotification.Push 通知模块结束。");
   }

    public static void Send(Context context ) {
        NotificationCompat.Builder builder;
        // Unlike Push, this stores the manager in the static field.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 适配安卓8.0的通知渠道（Notification Channel）
            NotificationChannelGroup group1 = new NotificationChannelGroup(GROUP_ID_DQ, GROUP_NAME_DQ);
            manager.createNotificationChannelGroup(group1);
            
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_QP, CHANNEL_NAME_QP, importance);
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, CHANNEL_ID_QP);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_sem);
        builder.setContentTitle("DaiNinQianZi");
        builder.setContentText("001 2021-2-22 zzz");
                
        // With the fixed id 1, a later Send replaces the earlier notification instead of adding
        // another.
        manager.notify(1, builder.build());
    }
}
