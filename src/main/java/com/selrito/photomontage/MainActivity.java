/*
 * Hosts the app's screens as fragments. On first creation it puts a DefaultFragment in the content
 * area and the project chooser in root_layout. Choosing a project swaps in a bitmap editing
 * fragment, and a positive result from that swaps in a share fragment, each pushed on the back
 * stack. Back presses, window focus and system UI visibility changes are passed to visible
 * fragments that implement the matching commons interfaces, newest fragment first. A cookie
 * consent flag in the default shared preferences decides whether onStart shows the consent dialog,
 * and accepting it attaches the ads fragments.
 */
package com.selrito.photomontage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.fragment.OnSystemUiVisibilityChangeListener;
import com.selrito.commons.fragment.OnWindowFocusChangeListener;
import com.selrito.commons.helper.DialogHelper;
import com.selrito.commons.util.CountryHelper;
import com.selrito.commons.util.Reversed;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.entity.BitmapFragmentRequest;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.fragment.BitmapFragment;
import com.selrito.photomontage.fragment.ProjectChooserFragment;
import com.selrito.photomontage.fragment.WizardBitmapFragment;
import com.selrito.photomontage.service.DatabaseService;
import com.selrito.photomontage.share.ShareFragment;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity implements ProjectChooserFragment.OnFragmentInteractionListener, BitmapFragment.OnBitmapFragmentListener, DialogHelper.OnCookieConsentListener {

    private AlertDialog cookieConsentAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cookie consent is only asked for in European countries; elsewhere it is accepted implicitly
        if (!XApplication.getDefaultSharedPreferences(this).getBoolean("pref_cookie_accepted", false) && !CountryHelper.isEuropean(this)) {
            XApplication.getDefaultSharedPreferences(this).edit().putBoolean("pref_cookie_accepted", true).apply();
        }

        // The database service is initialised before any fragment is created, so the project
        // chooser can use it.
        DatabaseService.getInstance().init(this);

        // Only on a fresh start, because after recreation the fragment manager restores its
        // fragments and adding them again would duplicate them. The default fragment's transaction
        // is queued before the chooser's transaction, which targets R.id.root_layout.
        if (savedInstanceState == null) {
            showDefaultFragment();

            ProjectChooserFragment projectChooserFragment = ProjectChooserFragment.newInstance();
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.root_layout, projectChooserFragment, "projectChooser").commit();
        }

        // Every visible fragment that implements the listener gets the call, walking the list from
        // last added to first; unlike back handling, it does not stop at the first match.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();

                // getFragments is checked for null before iterating, so a missing list simply
                // means no fragment is notified.
                if(fragments == null)
                    return;

                for(Fragment fragment : Reversed.reversed(fragments))
                    if(fragment != null && fragment.isVisible() && fragment instanceof OnSystemUiVisibilityChangeListener)
                        ((OnSystemUiVisibilityChangeListener) fragment).onSystemUiVisibilityChange(visibility);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null check on the field keeps the dialog to at most one per activity instance, even
        // though onStart runs again on each return to the foreground. A screen view hit for the
        // dialog is sent just before it is shown.
        if (!XApplication.getDefaultSharedPreferences(this).getBoolean("pref_cookie_accepted", false) && cookieConsentAlertDialog == null){
            Tracker tracker = XApplication.getDefaultTracker(this);
            tracker.setScreenName("CookieConsentAlertDialog");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            cookieConsentAlertDialog = DialogHelper.showCookieConsentDialog(this, this, "pref_cookie_accepted", XApplication.getDefaultSharedPreferences(this));
        }
    }

    /**
     * Called from DefaultFragment once its activity exists. The up arrow is enabled only if the
     * back stack is non-empty at that moment; on a fresh start the count is 0, so no arrow is
     * shown.
     */
    private void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fragments are scanned newest first, and only the first visible BackPressableFragment is
     * asked. If it returns false, the default back handling runs; true means it consumed the
     * press. With no such fragment, the default handling runs.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if(fragments == null){
            super.onBackPressed();
            return;
        }

        for(Fragment fragment : Reversed.reversed(fragments)) {
            if (fragment != null && fragment.isVisible() && fragment instanceof BackPressableFragment) {
                if (!((BackPressableFragment) fragment).onBackPressed())
                    super.onBackPressed();

                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Calls super directly rather than onBackPressed, so a fragment that asked to go back is not
     * offered the press again, which would loop back to it.
     */
    @Override
    public void onFragmentBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBitmapFragmentPositiveClicked(File file) {
        // A null file or a paused activity ends the call with no ad, no task count and no
        // transaction.
        if (file == null || mPausing)
            return;

        // displayInterstitial is called only when the remote config flag is true; otherwise false
        // is reported to the task counter without attempting an ad. The flag key is the same one
        // used for project selection.
        boolean interstitialShown = (FirebaseRemoteConfig.getInstance().getBoolean(XApplication.getProjectSelectedInterstitialAdsEnabledString(this))) ? displayInterstitial() : false;
        TaskContainer.getInstance().incrementTaskCompleted(interstitialShown);

        ShareFragment shareFragment = ShareFragment.newInstance(file.getAbsolutePath());
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.root_layout, shareFragment, "shareFragment").addToBackStack("shareFragment").commit();
    }

    /**
     * Pops back through the default handling, skipping the fragment dispatch in the same way as
     * onFragmentBackPressed.
     */
    public void onShareFragmentBackConfirmed() {
        super.onBackPressed();
    }

    @Override
    public void onProjectSelected(PhotomontageProject project, boolean wizard) {
        if (mPausing)
            return;

        boolean interstitialShown = (FirebaseRemoteConfig.getInstance().getBoolean(XApplication.getProjectSelectedInterstitialAdsEnabledString(this))) ? displayInterstitial() : false;
        TaskContainer.getInstance().incrementTaskCompleted(interstitialShown);

        // The request carries only the chosen project's id, in a new object, not the rest of the
        // selected instance.
        PhotomontageProject requestProject = new PhotomontageProject();
        requestProject.setId(project.getId());

        // Both branches use the tag and back stack name "bitmapFragment"; only the fragment class
        // differs between wizard and normal editing.
        if (wizard) {
            Fragment fragment = WizardBitmapFragment.newInstance(new BitmapFragmentRequest(requestProject));
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.root_layout, fragment, "bitmapFragment").addToBackStack("bitmapFragment").commit();
        } else {
            Fragment fragment = BitmapFragment.newInstance(new BitmapFragmentRequest(requestProject));
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.root_layout, fragment, "bitmapFragment").addToBackStack("bitmapFragment").commit();
        }
    }

    protected void showDefaultFragment() {
        // Looking up by tag first keeps a second DefaultFragment from being added over an existing
        // one.
        DefaultFragment defaultFragment = (DefaultFragment) getSupportFragmentManager().findFragmentByTag("defaultFragment");

        if (defaultFragment == null) {
            defaultFragment = new DefaultFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, defaultFragment, "defaultFragment").commit();
        }
    }

    @Override
    public void cookieAccepted() {
        attachAdsFragments();
    }

    /**
     * Like the visibility listener, every visible implementing fragment is notified, newest first.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if(fragments == null)
            return;

        for(Fragment fragment : Reversed.reversed(fragments)) {
            if (fragment != null && fragment.isVisible() && fragment instanceof OnWindowFocusChangeListener) {
                ((OnWindowFocusChangeListener) fragment).onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Static and public so the fragment manager can re-instantiate it after the activity is
     * recreated.
     */
    public static class DefaultFragment extends Fragment {

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_main, container, false);
        }

        /**
         * Casts the host to MainActivity, so this fragment works only inside this activity. The
         * toolbar and ads need the inflated activity_main views, which is why they are set up
         * here.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((MainActivity) getActivity()).initToolbar();
            ((BaseActivity) getActivity()).attachAdsFragments();
        }
    }
}
