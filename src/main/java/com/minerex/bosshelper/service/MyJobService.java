/*
 * Turns a scheduled job into a broadcast to AlarmTaskReceiver: onStartJob hands the JobParameters
 * to a Handler on the main thread, whose callback finishes the job without rescheduling and then
 * sends the broadcast.
 */
package com.minerex.bosshelper.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dratator.smartworker.jni.AlarmTaskReceiver;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;

public class MyJobService extends JobService {
    /**
     * Created while the service is constructed on the main thread, so it uses the main looper;
     * returning false from the callback lets the Handler's own handleMessage run too, which does
     * nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FileLog.writeLog(getApplicationContext(), "MyJobService handleMessage");
            LogUtils.log("MyJobService handleMessage");
            JobParameters params = (JobParameters) msg.obj;
            // Passing false means the job is not rescheduled.
            jobFinished(params, false);
            LogUtils.log("test", "MyJobService ======");

            Intent receiverIntent = new Intent(getApplicationContext(), AlarmTaskReceiver.class);
            sendBroadcast(receiverIntent);
            return false;
        }
    });


    //这个方法会执行在UI线程中
    @Override
    public boolean onStartJob(JobParameters params) {
        FileLog.writeLog(getApplicationContext(), "MyJobService onStartJob");
        LogUtils.log("MyJobService onStartJob");
        //告知handler可以执行任务了
        Message msg = Message.obtain();
        msg.obj = params;
        handler.sendMessage(msg);
        return true;//表明需要调用jobFinished方法来结束Job
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        FileLog.writeLog(getApplicationContext(), "MyJobService onStopJob");
        LogUtils.log("MyJobService onStopJob");
        // Dropping queued messages means a job stopped before the handler ran sends no broadcast;
        // returning false asks JobScheduler not to reschedule it.
        handler.removeCallbacksAndMessages(null);
        return false;//表明不需要在调用jobFinished 方法了
    }
}
