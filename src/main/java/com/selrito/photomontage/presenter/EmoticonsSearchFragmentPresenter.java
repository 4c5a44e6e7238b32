/*
 * Loads the emoticon categories for the search screen. getCategories sets the loading flag and
 * queries EmoticonsSearchService, which answers through onGetCategories or onError. On success the
 * categories go to the pager adapter already held by the view model, and that adapter is stored
 * back into the view model.
 */
package com.selrito.photomontage.presenter;

import android.content.Context;

import com.selrito.photomontage.entity.EmoticonsCategory;
import com.selrito.photomontage.fragment.EmoticonsSearchFragment;
import com.selrito.photomontage.service.EmoticonsSearchService;
import com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel;

import java.util.List;

public class EmoticonsSearchFragmentPresenter implements
    EmoticonsSearchService.OnEmoticonsCategoriesSearchServiceListener {

    private final Context mContext;
    private EmoticonsSearchFragmentViewModel mEmoticonsSearchFragmentViewModel;

    public EmoticonsSearchFragmentPresenter(Context context, EmoticonsSearchFragmentViewModel emoticonsSearchFragmentViewModel) {
        mContext = context;
        mEmoticonsSearchFragmentViewModel = emoticonsSearchFragmentViewModel;
    }

    public void onRetryClick() {
        getCategories(mContext);
    }

    public void getCategories(Context context) {
        mEmoticonsSearchFragmentViewModel.setLoading(true);
        mEmoticonsSearchFragmentViewModel.setError(false);
        // The service receives the application context, even though the constructor keeps the
        // caller's context as given.
        EmoticonsSearchService.getInstance().getCategories(context.getApplicationContext(), this);
    }

    @Override
    public void onGetCategories(List<EmoticonsCategory> emoticonsCategories) {
        mEmoticonsSearchFragmentViewModel.setLoading(false);
        mEmoticonsSearchFragmentViewModel.setEmoticonsCategories(emoticonsCategories);
        // The view model's adapter must already be an EmoticonsPagerAdapter; any other type fails
        // this cast with ClassCastException.
        EmoticonsSearchFragment.EmoticonsPagerAdapter emoticonsPagerAdapter =
            (EmoticonsSearchFragment.EmoticonsPagerAdapter) mEmoticonsSearchFragmentViewModel.getAdapter();
        emoticonsPagerAdapter.setEmoticonsCategories(emoticonsCategories);
        mEmoticonsSearchFragmentViewModel.setAdapter(emoticonsPagerAdapter);
    }

    @Override
    public void onError() {
        // Previously loaded categories and the adapter stay in place; only the two flags change.
        mEmoticonsSearchFragmentViewModel.setLoading(false);
        mEmoticonsSearchFragmentViewModel.setError(true);
    }

}
