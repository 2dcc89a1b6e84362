package com.meldarix.sem.Utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meldarix.sem.Home;
import com.meldarix.sem.bean.SignSlip;

import java.util.concurrent.TimeUnit;

/**
 * Periodic WorkManager job. It calls loadData(true) on the Home instance stored by enqueueWork,
 * then posts a notification when new slips are waiting.
 */
public class EmpBackgroud extends Worker {
    private static Home home;
    public EmpBackgroud(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Emp.lg("EmpBackgroud.doWork 后台工作开始...");
        // A process that the system started for this run has had no login, so there is no Home
        // and nobody to check for: this run does nothing.
        if (home == null)
            return Result.success();
        home.loadData(true);
        // Counts slips whose 待签时间 is later than SignSlip.最近待签时间. A count of zero posts nothing.
        int count = SignSlip.getCount();
        if(count>0)
            EmpNotification.Push(home, count);
        Emp.lg("EmpBackgroud.doWork 后台工作完成！");
        return Result.success();
    }

    public static void enqueueWork(Context context) {
        Emp.lg("EmpBackground.enqueueWork context="+context.toString()+" ...");
        home=(Home) context;

        // Runs every 15 minutes with a 5-minute flex window. The first run comes after 10 minutes.
        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(EmpBackgroud.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                .addTag("DaiQian").setInitialDelay(10, TimeUnit.MINUTES).build();

        // REPLACE keeps one schedule under "MeldarixEMP": each call cancels the previous one and
        // restarts the 10-minute delay.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("MeldarixEMP", ExistingPeriodicWorkPolicy.REPLACE, periodicWork);

        Emp.lg( "EmpBackground.enqueueWork 构建周期性工作并加入了队列。延迟10分钟间隔15分钟启动执行..." );
    }
}
