/*
 * Drives the emoticon list for one category. getEmoticonsByCategory marks the view model as
 * loading and asks EmoticonsSearchService, which answers through onGetEmoticonsByCategory or
 * onError. Success stores the list and a new EmoticonsAdapter in the view model, while failure
 * stores an empty list, an empty adapter and the error flag. Item clicks pass from the adapter
 * through OnEmoticonItemClickListener to the fragment listener given to the constructor.
 */
package com.selrito.photomontage.presenter;

import android.content.Context;

import com.selrito.photomontage.adapter.EmoticonsAdapter;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.EmoticonsCategory;
import com.selrito.photomontage.fragment.EmoticonsFragment;
import com.selrito.photomontage.service.EmoticonsSearchService;
import com.selrito.photomontage.view_model.EmoticonsFragmentViewModel;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class EmoticonsFragmentPresenter implements
    EmoticonsSearchService.OnEmoticonsSearchServiceListener {

    private final Context mContext;
    private final EmoticonsFragmentViewModel mEmoticonsFragmentViewModel;
    private EmoticonsFragment.OnEmoticonsFragmentListener mOnEmoticonsFragmentListener;

    public EmoticonsFragmentPresenter(
        Context context,
        EmoticonsFragmentViewModel emoticonsFragmentViewModel,
        EmoticonsFragment.OnEmoticonsFragmentListener onEmoticonsFragmentListener) {
        // Kept as the application context so this presenter does not pin an Activity; onRetryClick
        // passes it to the service.
        mContext = context.getApplicationContext();
        mEmoticonsFragmentViewModel = emoticonsFragmentViewModel;
        mOnEmoticonsFragmentListener = onEmoticonsFragmentListener;
    }

    public void onRetryClick() {
        // Re-requests the category currently stored in the view model, so a retry repeats the same
        // category request.
        getEmoticonsByCategory(mContext, mEmoticonsFragmentViewModel.getEmoticonsCategory());
    }

    public void getEmoticonsByCategory(Context context, EmoticonsCategory emoticonsCategory) {
        mEmoticonsFragmentViewModel.setError(false);
        mEmoticonsFragmentViewModel.setLoading(true);
        EmoticonsSearchService.getInstance().getEmoticonsByCategory(context, this, emoticonsCategory);
    }

    @Override
    public void onGetEmoticonsByCategory(List<Emoticon> emoticons) {
        mEmoticonsFragmentViewModel.setError(false);
        mEmoticonsFragmentViewModel.setLoading(false);
        mEmoticonsFragmentViewModel.setEmoticons(emoticons);
        // Each success builds a new adapter that replaces the previous one in the view model
        // rather than adding to it.
        EmoticonsAdapter emoticonsAdapter = new EmoticonsAdapter(new OnEmoticonItemClickListener(EmoticonsFragmentPresenter.this), emoticons);
        mEmoticonsFragmentViewModel.setAdapter(emoticonsAdapter);
    }

    /**
     * Static and holding the presenter only weakly, so the adapter kept by the view model does not
     * keep the presenter alive; once the presenter has been collected, clicks are ignored.
     */
    public static class OnEmoticonItemClickListener implements EmoticonsAdapter.OnItemClickListener {

        private WeakReference<EmoticonsFragmentPresenter> mEmoticonsFragmentPresenterWeakReference;

        public OnEmoticonItemClickListener(EmoticonsFragmentPresenter emoticonsFragmentPresenter) {
            mEmoticonsFragmentPresenterWeakReference = new WeakReference<>(emoticonsFragmentPresenter);
        }

        @Override
        public void onEmoticonItemClick(Emoticon emoticon) {
            EmoticonsFragmentPresenter emoticonsFragmentPresenter = mEmoticonsFragmentPresenterWeakReference.get();
            if (emoticonsFragmentPresenter == null) return;
            emoticonsFragmentPresenter.mOnEmoticonsFragmentListener.onEmoticonSelected(emoticon);
        }
    }

    @Override
    public void onError() {
        mEmoticonsFragmentViewModel.setLoading(false);
        mEmoticonsFragmentViewModel.setError(true);
        // Clearing the list and adapter removes items left over from an earlier successful load.
        mEmoticonsFragmentViewModel.setEmoticons(Collections.emptyList());
        mEmoticonsFragmentViewModel.setAdapter(new EmoticonsAdapter());
    }

}
