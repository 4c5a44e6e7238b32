/*
 * Runs a web image search inside the host's toolbar and shows the results. A search view with
 * recent-query suggestions feeds queries to the presenter. The presenter reports results, extra
 * pages, errors and clears back through this fragment's listener methods. Results fill a wrapping
 * grid that asks for more pages as the user scrolls. Tapping a result opens a preview with a save
 * action that hands the chosen image to the host. All screen state lives in a data-bound view
 * model, which is serialized across recreation; while the fragment is started, changes to that
 * view model refresh the menu.
 */
package com.selrito.photomontage.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.MemoryCategory;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.UtilWindow;
import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.adapter.SuggestionsCursorRecyclerAdapter;
import com.selrito.photomontage.adapter.WebSearchImageAdapter;
import com.selrito.photomontage.application.GlideApp;
import com.selrito.photomontage.crop.controller.fragment.SimpleFragment;
import com.selrito.photomontage.databinding.FragmentWebSearchBinding;
import com.selrito.photomontage.entity.WebSearchImage;
import com.selrito.photomontage.entity.WebSearchImages;
import com.selrito.photomontage.entity.WebSearchResponse;
import com.selrito.photomontage.presenter.WebSearchFragmentPresenter;
import com.selrito.photomontage.view.EndlessRecyclerOnScrollListener;
import com.selrito.photomontage.view_model.PreviewImageViewModel;
import com.selrito.photomontage.view_model.WebSearchFragmentViewModel;

import java.util.List;

/**
 * Listens for result taps, suggestion taps, presenter callbacks and back presses, so every user
 * action and search outcome comes back through this class.
 */
public class WebSearchFragment extends SimpleFragment implements WebSearchImageAdapter.OnItemClickListener,
        BackPressableFragment, WebSearchFragmentPresenter.OnWebSearchFragmentViewModelListener,
        SuggestionsCursorRecyclerAdapter.OnItemClickListener {

    /**
     * Taken from the host activity or, failing that, the parent fragment in onAttach, and set to
     * null again in onDetach.
     */
    protected OnWebSearchFragmentListener mListener;
    /**
     * Shared by the data binding, the presenter and this class, so a change made by any one of
     * them is seen by the others.
     */
    private WebSearchFragmentViewModel mWebSearchViewModel;
    private WebSearchFragmentPresenter mWebSearchFragmentPresenter;
    private SuggestionsCursorRecyclerAdapter mSuggestionsAdapter;
    private RecyclerView mSearchResultsRecyclerView;
    /**
     * Stays null until the first non-empty page of results arrives, and is rebuilt for each new
     * first page.
     */
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private SearchView mSearchView;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onPrepareOptionsMenu must accept a
     * null menu when the callbacks below call it.
     */
    private Menu mMenu;

    /**
     * Sets an empty arguments bundle; the fragment reads no arguments.
     */
    public static WebSearchFragment newInstance() {
        WebSearchFragment fragment = new WebSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is preferred as listener; the parent fragment is tried only when the
        // activity does not implement the interface.
        if (context instanceof OnWebSearchFragmentListener) {
            mListener = (OnWebSearchFragmentListener) context;
        } else {
            if (!(getParentFragment() instanceof OnWebSearchFragmentListener))
                throw new ClassCastException(context.toString() + " or " + getParentFragment().toString()
                        + " must implement" + OnWebSearchFragmentListener.class.toString());
            mListener = (OnWebSearchFragmentListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A first start builds a new view model. On recreation, the one serialized under
        // "viewModel" is restored so the query, results and selection survive. The presenter is
        // never saved and is built fresh in both branches.
        if (savedInstanceState == null) {
            mWebSearchViewModel = new WebSearchFragmentViewModel();
            mWebSearchFragmentPresenter = new WebSearchFragmentPresenter(getContext(), mWebSearchViewModel, this);
        } else {
            mWebSearchViewModel = (WebSearchFragmentViewModel) savedInstanceState.getSerializable("viewModel");
            mWebSearchFragmentPresenter = new WebSearchFragmentPresenter(getContext(), mWebSearchViewModel, this);
        }
        // Maps the suggestion text column to text1 in each row. The adapter starts with a null
        // cursor until onSuggestionsChanged supplies one.
        String[] columns = new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1};
        int[] views = new int[]{android.R.id.text1};
        mSuggestionsAdapter = new SuggestionsCursorRecyclerAdapter(R.layout.suggestion_item, null, columns, views, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout binds straight to the view model and the presenter, so it reflects the view
        // model's state without code here.
        FragmentWebSearchBinding fragmentWebSearchBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_web_search, container, false);
        fragmentWebSearchBinding.setWebSearchViewModel(mWebSearchViewModel);
        fragmentWebSearchBinding.setWebSearchPresenter(mWebSearchFragmentPresenter);
        tintProgressBars(fragmentWebSearchBinding);
        initSuggestionsLayout(fragmentWebSearchBinding);
        initSearchResults(fragmentWebSearchBinding);
        return fragmentWebSearchBinding.getRoot();
    }

    /**
     * Both watched properties lead to the same menu refresh: a new image view model can enable
     * saving, and a new query must be copied into the search view.
     */
    private final Observable.OnPropertyChangedCallback mOnPropertyChangedCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable dataBindingObservable, int fieldId) {
                    // data binding field ids of the view model
                    if (fieldId == BR.imageViewModel) {
                        onPrepareOptionsMenu(mMenu);
                    } else if (fieldId == BR.query) {
                        onPrepareOptionsMenu(mMenu);
                    }
                }
            };

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so property changes only touch the menu
        // while the fragment is visible.
        mWebSearchViewModel.addOnPropertyChangedCallback(this.mOnPropertyChangedCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putSerializable("viewModel", mWebSearchViewModel);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebSearchViewModel.removeOnPropertyChangedCallback(this.mOnPropertyChangedCallback);
    }

    @Override
    public void onDetach() {
        mListener = null;
        // Lowers Glide's memory category once this image-heavy screen leaves.
        GlideApp.get(getContext()).setMemoryCategory(MemoryCategory.LOW);
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only this fragment's actions
        // appear.
        menu.clear();
        inflater.inflate(R.menu.web_search_actions_menu, menu);
        // Icons are tinted with the action bar's themed primary text color so they match the
        // toolbar.
        DrawableTintHelper.tint(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(),
                menu, android.R.attr.textColorPrimary);
        createSearchView(menu);
        // Kept so that later callbacks can call onPrepareOptionsMenu with this menu.
        mMenu = menu;
    }

    /**
     * Authority of the recent-suggestions provider that SearchRecentSuggestions writes to; it must
     * match the provider's declared authority.
     */
    private static final String SUGGESTION_PROVIDER_AUTHORITY = "com.selrito.photomontage.provider.WebSearchSuggestionProvider";


    private void createSearchView(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) menuItem.getActionView();
        // Removes the left margins of the edit frame and magnifier icon. The null checks allow for
        // layouts that lack those views.
        View view = mSearchView.findViewById(R.id.search_edit_frame);
        if (view != null) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = 0;
        }
        view = mSearchView.findViewById(R.id.search_mag_icon);
        if (view != null) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = 0;
        }
        // Keeps the field expanded and lets it span the whole window width.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setMaxWidth(UtilWindow.getWindowWidth(getContext()));
        // If the view model already holds a query that differs from the field, it is put back
        // without submitting. Otherwise, when no image is selected, the field is opened and
        // suggestions are loaded for empty text. For example, a null query with no selection opens
        // an empty field with suggestions for an empty string.
        if (mWebSearchViewModel.getQuery() != null && !mSearchView.getQuery().toString().equals(mWebSearchViewModel.getQuery())) {
            mSearchView.setQuery(mWebSearchViewModel.getQuery(), false);
        } else if (mWebSearchViewModel.getWebSearchImage() == null) {
            mSearchView.setIconified(false);
            mWebSearchFragmentPresenter.refreshSuggestions(getContext(), "");
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is saved to recent suggestions in query-only mode and then passed to
                // the presenter. Clearing focus hides the keyboard. Returning true marks the
                // submit as handled, so SearchView does not fire its own search intent.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getContext(),
                        SUGGESTION_PROVIDER_AUTHORITY, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                suggestions.saveRecentQuery(query, null);
                mWebSearchFragmentPresenter.setQuery(getContext(), query);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke updates the stored query and refreshes suggestions. Returning
                // false leaves SearchView's default handling in place.
                mWebSearchViewModel.setQuery(newText, false);
                mWebSearchFragmentPresenter.refreshSuggestions(getContext(), newText);
                return false;
            }
        });
        View autoCompleteView = mSearchView.findViewById(R.id.search_src_text);
        if (autoCompleteView != null) {
            autoCompleteView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // performClick on ACTION_UP keeps accessibility click handling. Suggestions
                    // then refresh for the current query on every touch event, not only on
                    // release.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    mWebSearchFragmentPresenter.refreshSuggestions(getContext(), mWebSearchViewModel.getQuery());
                    // Returning false lets the text field still process the touch, such as placing
                    // the cursor.
                    return false;
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The title is refreshed before the null check, so it updates even before the menu exists.
        refreshToolbarTitle();
        if (menu == null) return;
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            SearchView searchView = (SearchView) item.getActionView();
            if (searchView != null) {
                // Copies the view model's query into the field without submitting it.
                searchView.setQuery(mWebSearchViewModel.getQuery(), false);
            }
        }
        // With no selected image, only the search item shows. With a selected image, only save
        // shows, and it stays disabled until the image view model is set: for example, selected
        // image plus null image view model gives a visible but disabled save item.
        if (mWebSearchViewModel.getWebSearchImage() == null) {
            setVisible(menu.findItem(R.id.action_search), true);
            setVisible(menu.findItem(R.id.ws_action_save), false);
        } else {
            setVisible(menu.findItem(R.id.action_search), false);
            setVisible(menu.findItem(R.id.ws_action_save), true);
            if (mWebSearchViewModel.getImageViewModel() == null) {
                setEnabled(menu.findItem(R.id.ws_action_save), false);
            } else {
                setEnabled(menu.findItem(R.id.ws_action_save), true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow is routed to the activity's back handling.
                getActivity().onBackPressed();
                isHandled = true;
                break;

            case R.id.ws_action_save:
                // Save is consumed even when no image view model is ready yet; in that case
                // nothing is sent to the listener.
                if (mWebSearchViewModel.getImageViewModel() != null) {
                    mListener.onWebSearchFragmentPositiveClicked(mWebSearchViewModel.getImageViewModel());
                }
                isHandled = true;
                break;
        }
        return isHandled;
    }

    private void tintProgressBars(FragmentWebSearchBinding fragmentWebSearchBinding) {
        // Both spinners use the accent color through SRC_IN, which replaces the drawable's color
        // but keeps its shape.
        fragmentWebSearchBinding.wsAdapterLoadingSpinner.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
        fragmentWebSearchBinding.wsLoadingSpinner.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);
    }

    private void initSuggestionsLayout(FragmentWebSearchBinding fragmentWebSearchBinding) {
        fragmentWebSearchBinding.rvWebSearchSuggestions.setAdapter(mSuggestionsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        fragmentWebSearchBinding.rvWebSearchSuggestions.setLayoutManager(layoutManager);
        // Any touch on the suggestion list drops focus from the search field so the keyboard
        // hides. Returning false keeps scrolling and item clicks working.
        fragmentWebSearchBinding.rvWebSearchSuggestions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                mSearchView.clearFocus();
                return false;
            }
        });
    }

    private void initSearchResults(FragmentWebSearchBinding fragmentWebSearchBinding) {
        mSearchResultsRecyclerView = fragmentWebSearchBinding.rvWebSearchResults;
        mSearchResultsRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                // A layout pass with all-zero bounds means the view has no size yet, so it is
                // skipped.
                if (l == 0 && t == 0 && r == 0 && b == 0) {
                    return;
                }
                // The adapter is told the content width, which is the width minus horizontal
                // padding: 1080 wide with 16 padding on each side gives 1048.
                if (mSearchResultsRecyclerView != null && mSearchResultsRecyclerView.getAdapter() != null) {
                    ((WebSearchImageAdapter)mSearchResultsRecyclerView.getAdapter())
                            .invalidate(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
                }
            }
        });
    }

    @Override
    public void onWebSearchOk(WebSearchResponse webSearchResponse) {
        WebSearchImages webSearchImages = webSearchResponse.getWebSearchImages();
        // A null or empty first page returns early, so the results already shown stay as they are.
        if (webSearchImages == null || webSearchImages.getWebSearchImages().isEmpty()) {
            return;
        }
        if (mSearchResultsRecyclerView != null) {
            // Each new first page gets a fresh adapter sized to the content width. The Flexbox
            // manager wraps rows, centers them and stretches items across each row.
            mSearchResultsRecyclerView.setAdapter(new WebSearchImageAdapter(getContext(), this,
                    webSearchImages.getWebSearchImages(), mSearchResultsRecyclerView.getWidth() -
                    (mSearchResultsRecyclerView.getPaddingLeft() + mSearchResultsRecyclerView.getPaddingRight())));
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setJustifyContent(JustifyContent.CENTER);
            layoutManager.setAlignItems(AlignItems.STRETCH);
            mSearchResultsRecyclerView.setLayoutManager(layoutManager);
            // The old scroll listener is removed before the new one is made, so only one listener
            // can request more pages.
            mSearchResultsRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
            mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore() {
                    // The offset is advanced before searching, so the presenter fetches the next
                    // page rather than the same one.
                    mWebSearchViewModel.incrementOffset();
                    mWebSearchFragmentPresenter.search(getContext());
                }
            };
            mSearchResultsRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        }
    }

    @Override
    public void onWebSearchMoreResults(List<WebSearchImage> webSearchImages) {
        // Empty batches are ignored; others are appended to the adapter that onWebSearchOk
        // installed.
        if (webSearchImages.isEmpty()) {
            return;
        }
        ((WebSearchImageAdapter)mSearchResultsRecyclerView.getAdapter()).addSearchImages(getContext(), webSearchImages);
    }

    @Override
    public void onWebSearchError() {
        // Before any first page there is no listener to reset.
        if (mEndlessRecyclerOnScrollListener == null) {
            return;
        }
        // Clearing the loading flag lets a later scroll request the page again after a failure.
        mEndlessRecyclerOnScrollListener.setLoading(false);
    }

    @Override
    public void onWebSearchClear() {
        mSearchView.clearFocus();
        // Focus is dropped even when there is no adapter yet to clear.
        if (mSearchResultsRecyclerView.getAdapter() == null) {
            return;
        }
        ((WebSearchImageAdapter)mSearchResultsRecyclerView.getAdapter()).clearSearchImages();
    }

    @Override
    public void onSuggestionsChanged(Cursor cursor) {
        // Replaces the cursor behind the suggestion list with the presenter's new one.
        mSuggestionsAdapter.changeCursor(cursor);
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in steps. First, when suggestions are showing over results or an error,
        // it only hides them. Next, an open preview is closed. Otherwise the fragment pops the
        // back stack. It always returns true, so the host never handles back itself.
        if (mWebSearchViewModel.isSuggestionsVisible() &&
                (!mWebSearchViewModel.getWebSearchResponses().isEmpty() ||
                        mWebSearchViewModel.isError())) {
            mSearchView.clearFocus();
            mWebSearchViewModel.setSuggestionVisible(false);
            return true;
        }
        if (mWebSearchViewModel.getWebSearchImage() != null) {
            // Clearing both the image and its view model returns to the results. The menu is then
            // updated to show search and hide save.
            mWebSearchViewModel.setWebSearchImage(null);
            mWebSearchViewModel.setImageViewModel(null);
            onPrepareOptionsMenu(mMenu);
            refreshToolbarTitle();
            return true;
        }
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    private void refreshToolbarTitle() {
        // Needs the activity to have a toolbar with id toolbar; a detached fragment skips the
        // update.
        if (getActivity() == null) return;
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (mWebSearchViewModel.getWebSearchImage() != null) {
            toolbar.setTitle(R.string.preview);
        } else {
            toolbar.setTitle(R.string.web_search);
        }
    }

    @Override
    public void onWebSearchImageItemClick(WebSearchImage webSearchImage) {
        // Selecting an image drops focus, stores the image in the view model and switches the menu
        // to the preview state.
        mSearchView.clearFocus();
        mWebSearchViewModel.setWebSearchImage(webSearchImage);
        onPrepareOptionsMenu(mMenu);
    }

    @Override
    public void onItemClick(String query) {
        // A tapped suggestion follows the same presenter path as a submitted query but is not
        // saved again as a recent query.
        mWebSearchFragmentPresenter.setQuery(getContext(), query);
    }

    /**
     * Implemented by the host activity or parent fragment to receive the
     * image chosen in this fragment.
     */
    public interface OnWebSearchFragmentListener {
        /**
         * Called only from the save action, and only when the preview's image view model is
         * non-null.
         */
        void onWebSearchFragmentPositiveClicked(PreviewImageViewModel imageViewModel);
    }

}
