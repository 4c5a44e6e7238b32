/*
 * Shows emoticon categories as tabs over a ViewPager, with one child EmoticonsFragment per
 * category, and forwards a picked emoticon to the host listener. onAttach takes the listener from
 * the context or the parent fragment. onCreate builds the view model and presenter, either fresh
 * or from the saved "viewModel". onCreateView binds both to the layout, links the tabs to the
 * pager and asks the presenter for categories only when none are held yet. Whenever the pager gets
 * an EmoticonsPagerAdapter, each tab gets a custom view, and Glide loads its icon from the
 * category URL.
 */
package com.selrito.photomontage.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.photomontage.R;
import com.selrito.photomontage.application.GlideApp;
import com.selrito.photomontage.crop.controller.fragment.SimpleFragment;
import com.selrito.photomontage.databinding.FragmentEmoticonsSearchBinding;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.EmoticonsCategory;
import com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter;
import com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel;

import java.util.Collections;
import java.util.List;

public class EmoticonsSearchFragment extends SimpleFragment implements BackPressableFragment, EmoticonsFragment.OnEmoticonsFragmentListener, ViewPager.OnAdapterChangeListener {

    /**
     * Set in onAttach from the context, or else from the parent fragment, and cleared to null in
     * onDetach.
     */
    protected OnEmoticonsSearchFragmentListener mListener;

    private FragmentEmoticonsSearchBinding mEmoticonsSearchBinding;
    private EmoticonsSearchFragmentViewModel mEmoticonsSearchFragmentViewModel;
    private EmoticonsSearchFragmentPresenter mEmoticonsSearchFragmentPresenter;


    public EmoticonsSearchFragment() {
    }


    /**
     * The arguments bundle is empty but still set, so getArguments() returns a bundle rather than
     * null.
     */
    public static EmoticonsSearchFragment newInstance() {
        EmoticonsSearchFragment fragment = new EmoticonsSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The context (the activity) wins over the parent fragment; if neither implements the
     * interface, attaching fails with ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmoticonsSearchFragmentListener) {
            mListener = (OnEmoticonsSearchFragmentListener) context;
        } else {
            Fragment parent = getParentFragment();
            if(parent instanceof OnEmoticonsSearchFragmentListener) {
                mListener = (OnEmoticonsSearchFragmentListener) parent;
            } else {
                throw new ClassCastException("Parent of " + EmoticonsSearchFragment.class.toString() + " must implement " + OnEmoticonsSearchFragmentListener.class.toString());
            }
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        // Sets Glide's memory category to LOW as this fragment leaves, which lowers how much
        // memory Glide may use for caching.
        GlideApp.get(getContext()).setMemoryCategory(MemoryCategory.LOW);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        if(savedInstanceState == null) {
            EmoticonsPagerAdapter adapter = new EmoticonsSearchFragment.EmoticonsPagerAdapter(getChildFragmentManager());
            mEmoticonsSearchFragmentViewModel = new EmoticonsSearchFragmentViewModel(adapter);
        } else {
            // On restore, the view model comes back from the bundle. A new adapter is built on the
            // current child FragmentManager from the saved categories and handed over through
            // initAdapter.
            mEmoticonsSearchFragmentViewModel = (EmoticonsSearchFragmentViewModel) savedInstanceState.getSerializable("viewModel");
            EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter(getChildFragmentManager(), mEmoticonsSearchFragmentViewModel.getEmoticonsCategories());
            mEmoticonsSearchFragmentViewModel.initAdapter(adapter);
        }
        // Built after the view model in both branches, because the presenter is given that
        // instance.
        mEmoticonsSearchFragmentPresenter = new EmoticonsSearchFragmentPresenter(getContext(), mEmoticonsSearchFragmentViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mEmoticonsSearchBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_emoticons_search,  container, false);
        mEmoticonsSearchBinding.setViewModel(mEmoticonsSearchFragmentViewModel);
        mEmoticonsSearchBinding.setPresenter(mEmoticonsSearchFragmentPresenter);
        mEmoticonsSearchBinding.esSearchTabLayout.setupWithViewPager(mEmoticonsSearchBinding.esViewPager);
        // Registering for adapter changes lets onAdapterChanged style the tabs whenever the pager
        // receives a new adapter.
        mEmoticonsSearchBinding.esViewPager.addOnAdapterChangeListener(this);

        // After a restore that already holds categories, nothing is fetched again. Only an empty
        // list triggers a request.
        if(mEmoticonsSearchFragmentViewModel.getEmoticonsCategories().isEmpty()) {
            mEmoticonsSearchFragmentPresenter.getCategories(getContext());
        }

        return mEmoticonsSearchBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("viewModel", mEmoticonsSearchFragmentViewModel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items that the activity or other fragments added, so only this fragment's
        // actions show.
        menu.clear();
        inflater.inflate(R.menu.emoticons_search_actions_menu, menu);
        // Tints the icons with textColorPrimary from the action bar's themed context. This needs
        // an AppCompatActivity that has a support action bar.
        DrawableTintHelper.tint(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(menu == null)
            return;

        super.onPrepareOptionsMenu(menu);

        refreshToolbarTitle();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through the activity's back handling. Any other item returns false, so it
        // is left to others.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the top back stack entry at once and reports the press as handled.
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    private void refreshToolbarTitle() {
        // Returns early when the fragment has no activity, because the toolbar is looked up
        // through it.
        if(getActivity() == null)
            return;

        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.emoticons);
    }

    @Override
    public void onEmoticonSelected(Emoticon emoticon) {
        // Called by a child EmoticonsFragment; the choice goes straight up to the listener.
        mListener.onEmoticonsSearchFragmentPositiveClicked(emoticon);
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // Only EmoticonsPagerAdapter is handled. A null context means the fragment is no longer
        // attached, so no images are loaded.
        if(newAdapter instanceof EmoticonsPagerAdapter) {
            Context context = getContext();
            if(context == null)
                return;

            EmoticonsPagerAdapter pagerAdapter = (EmoticonsPagerAdapter) newAdapter;

            // setupWithViewPager makes one tab per page, so tab i matches category i; a missing
            // tab is skipped.
            for(int i = 0; i < pagerAdapter.getCount(); i++) {
                final TabLayout.Tab tab = mEmoticonsSearchBinding.esSearchTabLayout.getTabAt(i);
                if(tab != null) {
                    tab.setCustomView(R.layout.tab_emoticon);

                    RequestListener requestListener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Posting to the tab's view makes the fallback icon change on the
                            // thread that owns that view.
                            tab.view.post(() -> tab.setIcon(R.drawable.ic_broken_image_black_48dp));
                            // Returning false lets Glide finish the request as usual once the
                            // fallback icon is posted.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A detached fragment gets no icon; returning false still lets Glide
                            // finish the request.
                            if(getContext() == null)
                                return false;

                            tab.view.post(() -> tab.setIcon(resource));
                            return false;
                        }
                    };

                    EmoticonsCategory category = pagerAdapter.getObejct(i);
                    // There is no view target, so the image reaches the tab only through the
                    // listener, which submit() calls on Glide's thread, so the icon is posted to the
                    // tab. SIZE_ORIGINAL loads it at full size, and with(this) ties the request to
                    // this fragment's lifecycle.
                    GlideApp
                            .with(this)
                            .load(category.getUrl())
                            .listener(requestListener)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }
            }
        }
    }

    /**
     * Makes one EmoticonsFragment per category, built from an EmoticonsRequest for that category.
     * It starts with an empty list unless one is passed in.
     */
    public static class EmoticonsPagerAdapter extends FragmentStatePagerAdapter {

        private List<EmoticonsCategory> mEmoticonsCategories;

        public EmoticonsPagerAdapter(FragmentManager fm) {
            super(fm);
            mEmoticonsCategories = Collections.emptyList();
        }

        public EmoticonsPagerAdapter(FragmentManager fm, List<EmoticonsCategory> emoticonsCategories) {
            super(fm);
            mEmoticonsCategories = emoticonsCategories;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages rather than throwing.
            return mEmoticonsCategories == null ? 0 : mEmoticonsCategories.size();
        }

        @Override
        public Fragment getItem(int i) {
            return  EmoticonsFragment.newInstance(new EmoticonsFragment.EmoticonsRequest(mEmoticonsCategories.get(i)));
        }

        /**
         * Returns the category at pos, which must be in 0..getCount()-1.
         */
        public EmoticonsCategory getObejct(int pos) {
            return mEmoticonsCategories.get(pos);
        }

        /**
         * Only swaps the list; it does not call notifyDataSetChanged itself.
         */
        public void setEmoticonsCategories(List<EmoticonsCategory> emoticonsCategories) {
            mEmoticonsCategories = emoticonsCategories;
        }
    }

    /**
     * Implemented by the host activity or parent fragment, as checked in onAttach.
     */
    public interface OnEmoticonsSearchFragmentListener {
        void onEmoticonsSearchFragmentPositiveClicked(Emoticon emoticon);
    }
}
