/*
 * Process-wide counter of completed tasks, kept in the "app_rater" preferences and watched by
 * observers such as the rating prompt. init must run once, with any Context, before getInstance is
 * called. The count is reloaded from preferences at construction and written back on every change.
 * The remote config keys for the task threshold and the waiting days are set separately and are
 * read through Firebase Remote Config on each call.
 */
package com.selrito.googletools.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.commons.entity.CustomObservable;

public class TaskContainer extends CustomObservable {

    @SuppressLint("StaticFieldLeak")
    private static TaskContainer sInstance = null;

    /**
     * Throws instead of creating the instance, so every caller depends on init having already run.
     */
    public static synchronized TaskContainer getInstance() throws RuntimeException{
        if (sInstance == null) {
            throw new RuntimeException("TaskContainer getInstance() called before init()");
        }
        return sInstance;
    }

    /**
     * Later calls return the first instance and ignore their Context. Only the application context
     * is stored, so the static reference does not hold an Activity.
     */
    public static synchronized TaskContainer init(Context context) {
        if(null == sInstance){
            sInstance = new TaskContainer(context.getApplicationContext());
        }
        return sInstance;
    }

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private boolean mNegativeBehaviourOccurred;

    private long mTaskCompletedCount;

    private String mTaskCompletedThresholdString;
    private String mDaysUntilPromptString;

    private TaskContainer(Context context){
        sContext = context.getApplicationContext();

        mTaskCompletedCount = 0L;

        SharedPreferences sharedPreferences = sContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        mTaskCompletedCount = sharedPreferences.getLong("pref_taskCompletedCount", mTaskCompletedCount);
    }

    public long count(){
        return mTaskCompletedCount;
    }

    /**
     * Overwrites the negative flag with the latest value rather than combining it. It then
     * increments and saves the count and notifies observers; resetCount saves the same way but
     * does not notify.
     */
    public void incrementTaskCompleted(boolean negativeBehaviour){

        setNegativeBehaviourOccurred(negativeBehaviour);

        mTaskCompletedCount++;
        persistTaskCompletedCount();
        setChanged();
        notifyObservers();
    }

    public void resetCount(){
        setNegativeBehaviourOccurred(false);

        mTaskCompletedCount = 0;
        persistTaskCompletedCount();
    }

    private void persistTaskCompletedCount() {
        sContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE).edit()
                .putLong("pref_taskCompletedCount", mTaskCompletedCount).apply();
    }

    /**
     * Reads the key named through setTaskCompletedThresholdString afresh on each call, so newly
     * activated config takes effect without rebuilding this object.
     */
    public long getTaskCompletedThreshold() {
        return FirebaseRemoteConfig.getInstance().getLong(mTaskCompletedThresholdString);
    }

    public long getDaysUntilPrompt() {
        return FirebaseRemoteConfig.getInstance().getLong(mDaysUntilPromptString);
    }

    public boolean isConfigured() {
        return FirebaseRemoteConfigStatus.getInstance().isFetched();
    }

    public void setNegativeBehaviourOccurred(boolean negativeBehaviourOccurred) {
        this.mNegativeBehaviourOccurred = negativeBehaviourOccurred;
    }

    public boolean isNegativeBehaviourOccurred() {
        return mNegativeBehaviourOccurred;
    }

    public void setTaskCompletedThresholdString(String taskCompletedThresholdString) {
        mTaskCompletedThresholdString = taskCompletedThresholdString;
    }

    public void setDaysUntilPromptString(String daysUntilPromptString) {
        mDaysUntilPromptString = daysUntilPromptString;
    }
}
