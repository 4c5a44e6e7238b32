/*
 * Holds the state of a web image search screen for data binding: the query, three filter
 * checkboxes, the result pages received so far, the selected image, paging numbers and status
 * flags. Most setters call notifyPropertyChanged with the matching BR id so bound views refresh;
 * the checkbox, count, total and add-count setters do not notify. Only non-transient fields
 * survive serialization, and readObject then calls init(), so a restored instance keeps its query,
 * filters and selection but starts with no results at offset 0.
 */
package com.selrito.photomontage.view_model;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.WebSearchImage;
import com.selrito.photomontage.entity.WebSearchResponse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebSearchFragmentViewModel extends BaseObservable implements Serializable {

    private boolean mIsTrasparentBackgroundChecked = false;
    private boolean mIsLineDrawingChecked = false;
    private boolean mIsAllChecked = true;

    /**
     * Transient, so it is null right after deserialization until init() recreates it as an empty
     * list.
     */
    private transient List<WebSearchResponse> mWebSearchResponses;
    private String mQuery;
    private WebSearchImage mWebSearchImage;

    private transient boolean mIsSearching;
    private transient boolean mIsLoading;
    private transient boolean mIsErrorOnLoading;

    private PreviewImageViewModel mImageViewModel;
    private transient int mTotalEstimatedMatches;
    private transient int mOffset;
    private transient int mCount;
    private transient boolean mIsSuggestionVisible = true;
    private transient boolean mError;
    /**
     * Extra step added on top of mCount whenever the offset moves in either direction; it starts
     * at 0 and init() does not reset it.
     */
    private transient int nextOffsetAddCount;
    private transient boolean mNoResults;

    public WebSearchFragmentViewModel() {
        init();
    }

    /**
     * defaultReadObject restores the non-transient fields first; init() must follow, because
     * otherwise the transient list stays null and getWebSearchResponses and addWebSearchResponse
     * would fail.
     */
    private void readObject(ObjectInputStream aInputStream)
            throws ClassNotFoundException, IOException {
        aInputStream.defaultReadObject();
        init();
    }

    public void init() {
        mWebSearchResponses = new ArrayList<>();
        mIsSearching = false;
        mIsLoading = false;
        mIsErrorOnLoading = false;
        resetOffset();
        resetCount();
        // Seeding the total with the count (60) lets incrementOffset advance once before any
        // response arrives: offset 0 is below 60, so it moves to 60, and then 60 >= 60 stops it.
        mTotalEstimatedMatches = mCount;
    }

    private void resetOffset() {
        mOffset = 0;
    }

    private void resetCount() {
        mCount = 60;
    }

    public List<WebSearchResponse> getWebSearchResponses() {
        return mWebSearchResponses;
    }

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String aQuery, boolean notifyChange) {
        this.mQuery = aQuery;

        if (notifyChange) {
            notifyPropertyChanged(BR.query);
        }
    }

    public void clearWebSearchResponses() {
        mWebSearchResponses.clear();
        resetOffset();
        resetCount();
        setTotalEstimatedMatches(mCount);
        notifyPropertyChanged(BR.copyrightVisible);
    }

    public void addWebSearchResponse(WebSearchResponse aWebSearchResponse) {
        // Set total estimated matches from first available API results
        if (mWebSearchResponses.isEmpty()) {
            // Only the first response of a search sets the total, so later pages cannot change the
            // paging limit until clearWebSearchResponses empties the list.
            setTotalEstimatedMatches(aWebSearchResponse.getWebSearchImages().getTotalEstimatedMatches());
        }

        mWebSearchResponses.add(aWebSearchResponse);
        notifyPropertyChanged(BR.copyrightVisible);
    }

    /**
     * The null check covers calls made before init() has rebuilt the transient list.
     */
    public boolean isCopyrightVisible() {
        return mWebSearchResponses != null && !mWebSearchResponses.isEmpty();
    }

    public boolean isTrasparentBackgroundChecked() {
        return mIsTrasparentBackgroundChecked;
    }

    public void setTrasparentBackgroundChecked(boolean aIsTrasparentBackgroundChecked) {
        mIsTrasparentBackgroundChecked = aIsTrasparentBackgroundChecked;
    }

    public boolean isLineDrawingChecked() {
        return mIsLineDrawingChecked;
    }

    public void setLineDrawingChecked(boolean aIsLineDrawingChecked) {
        mIsLineDrawingChecked = aIsLineDrawingChecked;
    }

    public boolean isAllChecked() {
        return mIsAllChecked;
    }

    public void setAllChecked(boolean aIsAllChecked) {
        mIsAllChecked = aIsAllChecked;
    }

    public boolean isWebSearchImageVisible() {
        return mWebSearchImage != null;
    }

    public WebSearchImage getWebSearchImage() {
        return mWebSearchImage;
    }

    public void setWebSearchImage(WebSearchImage aWebSearchImage) {
        mWebSearchImage = aWebSearchImage;
        notifyPropertyChanged(BR.webSearchImage);
        notifyPropertyChanged(BR.webSearchImageVisible);
    }

    public boolean isSearching() {
        return mIsSearching;
    }

    public void setSearching(boolean aSearchingState) {
        mIsSearching = aSearchingState;
        notifyPropertyChanged(BR.searching);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean aLoadingState) {
        mIsLoading = aLoadingState;
        notifyPropertyChanged(BR.loading);
    }

    public boolean isErrorOnLoading() {
        return mIsErrorOnLoading;
    }

    public void setErrorOnLoading(boolean aIsErrorOnLoading) {
        mIsErrorOnLoading = aIsErrorOnLoading;
        notifyPropertyChanged(BR.errorOnLoading);
    }

    public PreviewImageViewModel getImageViewModel() {
        return mImageViewModel;
    }

    public void setImageViewModel(PreviewImageViewModel aImageViewModel) {
        mImageViewModel = aImageViewModel;
        notifyPropertyChanged(BR.imageViewModel);
    }

    public void incrementOffset() {
        // The guard only stops stepping once the offset has reached the total, so the last step
        // can overshoot it. With a total of 150, a count of 60 and an add count of 0, the offset
        // goes 0, 60, 120, 180, and then stays at 180.
        if (getOffset() >= getTotalEstimatedMatches()) {
            return;
        }

        mOffset += getCount() + nextOffsetAddCount;
    }

    public void decrementOffset() {
        // With a count of 60 and an add count of 0, an offset of 120 steps back to 60, then to 0,
        // and then stops.
        if (getOffset() <= 0) {
            return;
        }

        mOffset -= getCount() + nextOffsetAddCount;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getTotalEstimatedMatches() {
        return mTotalEstimatedMatches;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * No property change is notified here, so bound views do not react to a new page size.
     */
    public void setCount(int aCount) {
        mCount = aCount;
    }

    public void setTotalEstimatedMatches(int aTotalEstimatedMatches) {
        mTotalEstimatedMatches = aTotalEstimatedMatches;
    }

    public boolean isSuggestionsVisible() {
        return mIsSuggestionVisible;
    }

    public void setSuggestionVisible(boolean aIsVisible) {
        mIsSuggestionVisible = aIsVisible;
        notifyPropertyChanged(BR.suggestionsVisible);
    }

    public boolean isError() {
        return mError;
    }

    public void setError(boolean aError) {
        mError = aError;
        notifyPropertyChanged(BR.error);
    }

    public boolean isNoResults() {
        return mNoResults;
    }

    public void setNoResults(boolean aNoResults) {
        mNoResults = aNoResults;
        notifyPropertyChanged(BR.noResults);
    }

    /**
     * Takes effect on the next incrementOffset or decrementOffset call; the offsets already
     * reached are not recomputed.
     */
    public void setNextOffsetAddCount(int aNextOffsetAddCount) {
        nextOffsetAddCount = aNextOffsetAddCount;
    }
}
