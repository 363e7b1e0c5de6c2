package com.dalnovan.filemanager.scanner.job;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.provider.MediaStore;

/**
 * Runs when the photos of the external media store change; logs the changed uris and watches
 * again. With descendants set, changes to single photos count too.
 */
public class ESMediaStoreContentJob extends JobService {
    public static final int JOB_ID = 0x4d53;
    private static boolean descendants;

    public static void schedule(Context context, boolean notifyForDescendants) {
        descendants = notifyForDescendants;
        ESMediaContentJob.schedule(context, JOB_ID, ESMediaStoreContentJob.class,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, notifyForDescendants);
    }

    public static void cancel(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    public static boolean isScheduled(Context context) {
        return context.getSystemService(JobScheduler.class).getPendingJob(JOB_ID) != null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ESMediaContentJob.logChanges("ESMediaStoreContentJob", params);
        schedule(this, descendants);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
