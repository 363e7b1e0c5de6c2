package com.dalnovan.filemanager.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalnovan.filemanager.util.Logger;

/**
 * Runs when anything under the external media store changes; logs the changed uris and watches
 * again (a content trigger fires once).
 */
public class ESMediaContentJob extends JobService {
    public static final int JOB_ID = 0x4d43;
    public static final Uri MEDIA_URI = Uri.parse("content://" + MediaStore.AUTHORITY + "/");

    public static void schedule(Context context) {
        schedule(context, JOB_ID, ESMediaContentJob.class, MEDIA_URI, true);
    }

    static void schedule(Context context, int id, Class<? extends JobService> service, Uri uri, boolean descendants) {
        JobInfo job = new JobInfo.Builder(id, new ComponentName(context, service))
                .addTriggerContentUri(new JobInfo.TriggerContentUri(uri,
                        descendants ? JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS : 0))
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    public static void cancel(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    public static boolean isScheduled(Context context) {
        return context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID) != null;
    }

    static void logChanges(String tag, JobParameters params) {
        Uri[] uris = params.getTriggeredContentUris();
        if (uris != null) {
            for (Uri uri : uris) {
                Logger.d(tag, "changed " + uri);
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        logChanges("ESMediaContentJob", params);
        schedule(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
