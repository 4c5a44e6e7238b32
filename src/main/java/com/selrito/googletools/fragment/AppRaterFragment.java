/*
 * Runs an in-app rating prompt as a chain of sliding panels: a like question, followed by a rate
 * question on Yes or a feedback question on No. In onCreate it records the first-launch time and
 * the app version in the "app_rater" preferences. While resumed it observes TaskContainer and the
 * remote config fetch flag, and on each change it rechecks whether to show the like panel. Answers
 * are logged to Firebase Analytics. Yes to rating opens the store listing, Yes to feedback
 * composes an email, and each path writes a preference flag that limits later prompts.
 */
package com.selrito.googletools.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.commons.entity.CustomObservable;
import com.selrito.commons.entity.CustomObserver;
import com.selrito.commons.util.UtilEmail;
import com.selrito.googletools.R$anim;
import com.selrito.googletools.R$id;
import com.selrito.googletools.R$layout;
import com.selrito.googletools.R$string;
import com.selrito.googletools.entity.FirebaseRemoteConfigStatus;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.googletools.util.Market;

public class AppRaterFragment extends Fragment implements CustomObserver {

    /**
     * True between onPause and the next onResume; update and refreshLikeQuestionLayout check it so
     * that late callbacks do not touch the UI while the fragment is paused.
     */
    private boolean mPausing;

    /**
     * The app's first-launch time, loaded or stored in onCreate; the day-based waiting period is
     * counted from it.
     */
    private long mFirstLaunchMillis;

    /**
     * Set while a question panel is showing, so further task updates do not restart the sequence;
     * cleared when any answer button is tapped.
     */
    private boolean questionVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manageAppUpdated();
        manageFirstLaunchMillis();
    }

    /**
     * Re-enables the feedback question after an app update. The stored version is -1 on a fresh
     * install, so that launch only records the version. With a stored 5 and a current 6,
     * pref_showFeedbackQuestion is set to true; equal or lower codes change nothing.
     */
    private void manageAppUpdated() {
        int versionCode;
        try {
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // This should never happen.
            throw new AssertionError();
        }

        SharedPreferences preferences = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int previousVersionCode = preferences.getInt("pref_versionCode", -1);
        preferences.edit().putInt("pref_versionCode", versionCode).apply(); // store updated versionCode

        // edge case protection
        if (previousVersionCode != -1) {
            if (versionCode > previousVersionCode) {
                preferences.edit().putBoolean("pref_showFeedbackQuestion", true).apply();
            }
        }
    }

    /**
     * A stored 0 means the time was never saved, so the first run stores the current time; later
     * runs reuse it, which keeps the waiting period tied to the first launch.
     */
    private void manageFirstLaunchMillis() {
        SharedPreferences preferences = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        mFirstLaunchMillis = preferences.getLong("pref_firstLaunchMillis", 0L);
        if (mFirstLaunchMillis == 0) {
            mFirstLaunchMillis = System.currentTimeMillis();
            preferences.edit().putLong("pref_firstLaunchMillis", mFirstLaunchMillis).apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R$layout.fragment_app_rater, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPausing = false;

        // Observers are added on resume and removed on pause, so notifications reach this fragment
        // while it is in the foreground.
        startObserving();

        // Checks once at once, because the count or the fetch flag may have changed while nothing
        // was observing.
        refreshLikeQuestionLayout(getView());
    }

    @Override
    public void onPause() {

        stopObserving();

        super.onPause();

        mPausing = true;
    }

    @Override
    public void update(CustomObservable o, Object arg) {
        // Both observables trigger the same check; getView is null before onCreateView and after
        // the view is destroyed.
        if(!mPausing && null != getView()){
            refreshLikeQuestionLayout(getView());
        }
    }

    public void startObserving(){
        TaskContainer.getInstance().addObserver(this);
        FirebaseRemoteConfigStatus.getInstance().addObserver(this);
    }

    public void stopObserving(){
        TaskContainer.getInstance().deleteCustomObserver(this);
        FirebaseRemoteConfigStatus.getInstance().deleteCustomObserver(this);
    }

    /**
     * Shows the like question only when every gate passes, in this order. The fragment is not
     * paused and the config is fetched. No panel is already up and no negative behaviour is
     * flagged. The count is strictly above the remote threshold, and the waiting days have passed
     * since first launch. Passing these gates resets the task count even when a preference below
     * then suppresses the panel.
     */
    private void refreshLikeQuestionLayout(final View view) {

        if(mPausing)return;

        if (!TaskContainer.getInstance().isConfigured()) return;
        if (questionVisible) return;
        if(TaskContainer.getInstance().isNegativeBehaviourOccurred())return;
        // With a threshold of 5 the count must reach 6; a count of 5 returns here.
        if (TaskContainer.getInstance().count() <= TaskContainer.getInstance().getTaskCompletedThreshold()) return;

        long daysUntilPrompt = TaskContainer.getInstance().getDaysUntilPrompt();
        // daysUntilPrompt is a long, so the product is computed in long arithmetic; 3 days gives
        // 259200000 ms.
        long millisecondsUntilPrompt = daysUntilPrompt * 24 * 60 * 60 * 1000;
        if(System.currentTimeMillis() < (mFirstLaunchMillis + millisecondsUntilPrompt)) return;

        // The reset also clears the negative flag, so the count must climb past the threshold
        // again before another prompt.
        TaskContainer.getInstance().resetCount();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        // All three flags default to true. showAppRater turns false once the store is opened, and
        // pref_showFeedbackQuestion turns false once the feedback question is answered. Either one
        // stops the like question, and an app update restores only the feedback flag.
        if (!sharedPreferences.getBoolean("pref_showLikeQuestion", true)){
            return;
        }
        if (!sharedPreferences.getBoolean("showAppRater", true)) {
            return;
        }
        if (!sharedPreferences.getBoolean("pref_showFeedbackQuestion", true)) {
            return;
        }

        // Only the incoming panel is animated here; nothing slides out first.
        slideUpLayout(null, view.findViewById(R$id.fl_like_question));
        questionVisible = true;

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        firebaseAnalytics.logEvent("saw_like_question", null);

        view.findViewById(R$id.btn_like_question_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("like_question_negative", null);
                // The tapped button is made unclickable, so a repeated tap cannot start the
                // transition a second time.
                v.setClickable(false);
                questionVisible = false;
                // No leads to the feedback question and Yes to the rate question; both slide the
                // like panel out first.
                refreshFeedbackQuestionLayout(view);
            }
        });
        view.findViewById(R$id.btn_like_question_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("like_question_positive", null);
                v.setClickable(false);
                questionVisible = false;
                refreshRateQuestionLayout(view);
            }
        });
    }

    /**
     * Slides the like panel out and, if the store has not yet been opened, slides the rate panel
     * in. When showAppRater is false, the like panel just disappears and questionVisible stays
     * false.
     */
    private void refreshRateQuestionLayout(final View view) {

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        View outView = view.findViewById(R$id.fl_like_question);
        View inView = null;
        if (sharedPreferences.getBoolean("showAppRater", true)) {
            inView = view.findViewById(R$id.fl_rate_question);
        }
        slideDownLayout(outView, inView);

        if (!sharedPreferences.getBoolean("showAppRater", true)) {
            return;
        }

        // Set again so that task updates arriving during the rate question do not reopen the like
        // panel.
        questionVisible = true;

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        firebaseAnalytics.logEvent("saw_rate_question", null);

        view.findViewById(R$id.btn_rate_question_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("rate_question_negative", null);
                v.setClickable(false);
                questionVisible = false;
                slideDownLayout(view.findViewById(R$id.fl_rate_question), null);
            }
        });
        view.findViewById(R$id.btn_rate_question_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("rate_question_positive", null);
                v.setClickable(false);
                questionVisible = false;
                slideDownLayout(view.findViewById(R$id.fl_rate_question), null);
                // Opens the store listing directly; no dialog is shown.
                showRateDialog(getContext());
            }
        });
    }

    /**
     * Follows the same flow as the rate question but is gated on pref_showFeedbackQuestion. Either
     * answer sets that flag to false, so the panel does not return until an app update sets it
     * back.
     */
    private void refreshFeedbackQuestionLayout(final View view) {

        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        View outView = view.findViewById(R$id.fl_like_question);
        View inView = null;
        if (sharedPreferences.getBoolean("pref_showFeedbackQuestion", true)) {
            inView = view.findViewById(R$id.fl_feedback_question);
        }
        slideDownLayout(outView, inView);

        if (!sharedPreferences.getBoolean("pref_showFeedbackQuestion", true)) {
            return;
        }

        questionVisible = true;

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        firebaseAnalytics.logEvent("saw_feedback_question", null);

        view.findViewById(R$id.btn_feedback_question_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("feedback_question_negative", null);
                v.setClickable(false);
                questionVisible = false;
                slideDownLayout(view.findViewById(R$id.fl_feedback_question), null);
                sharedPreferences.edit().putBoolean("pref_showFeedbackQuestion", false).apply();
            }
        });
        view.findViewById(R$id.btn_feedback_question_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAnalytics.logEvent("feedback_question_positive", null);
                v.setClickable(false);
                questionVisible = false;
                slideDownLayout(view.findViewById(R$id.fl_feedback_question), null);

                String recipients[] = {"support@contact.example"};
                // The subject resource is used as a format pattern, with the app name as its
                // argument.
                String subject = String.format(getString(R$string.email_feedback_subject), getString(R$string.app_name));
                String text = null;
                CharSequence chooserTitle = getText(R$string.send_email);

                UtilEmail.composeEmail(getContext(), recipients, subject, text, chooserTitle);

                sharedPreferences.edit().putBoolean("pref_showFeedbackQuestion", false).apply();
            }
        });
    }

    /**
     * inView must be non-null; outView is left untouched.
     */
    private void slideUpLayout(final View outView, final View inView) {
        final Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R$anim.slide_up_anim);
        inView.setVisibility(View.VISIBLE);
        inView.setAnimation(anim);
        inView.startAnimation(anim);
    }

    /**
     * Plays slide-down on outView and hides it when that animation ends. It then posts the
     * slide-up of inView, if any, to the current thread's looper, so the incoming panel starts
     * only after the outgoing one is gone. outView must be non-null.
     */
    private void slideDownLayout(final View outView, final View inView) {
        final Animation animSlideOut = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R$anim.slide_down_anim);
        outView.setAnimation(animSlideOut);
        animSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outView.setVisibility(View.GONE);
                // slide the next layout in once the outgoing one is hidden
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (inView != null) {
                            inView.setVisibility(View.VISIBLE);
                            final Animation animSlideIn = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R$anim.slide_up_anim);
                            inView.startAnimation(animSlideIn);
                        }
                    }
                });
            }

        });

        outView.startAnimation(animSlideOut);
    }

    /**
     * Opens the store listing for this package, trying first the store's app URI plus the package
     * name and, if that is empty, the web URI. For the OPERA store the web URI is used without the
     * package name. Afterwards showAppRater is set to false, even when nothing could be opened, so
     * the rate question is not offered again.
     */
    public void showRateDialog(Context context){
        String market = "";
        try {
            if(!TextUtils.isEmpty(Market.getsInstance().getAppStoreURI(Market.getsInstance().getCurrentAppStore()))){
                market = Market.getsInstance().getAppStoreURI(Market.getsInstance().getCurrentAppStore()) + context.getPackageName();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
            }else if(!TextUtils.isEmpty(Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()))){
                market = Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()) +
                        ((Market.getsInstance().getCurrentAppStore() == Market.AppStore.OPERA) ? "" : context.getPackageName());
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
            }
        } catch (ActivityNotFoundException e) {
            // Reached when the first startActivity found no handler. If the web URI was the one
            // that failed, it is simply tried again, and a second failure is ignored.
            if(!TextUtils.isEmpty(Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()))){
                market = Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()) +
                        ((Market.getsInstance().getCurrentAppStore() == Market.AppStore.OPERA) ? "" : context.getPackageName());
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
                } catch (ActivityNotFoundException webNotFound) {
                    // Nothing opens the web store page either.
                }
            }
        }

        context.getSharedPreferences("app_rater", Context.MODE_PRIVATE).edit().putBoolean("showAppRater", false).apply();
    }

}
