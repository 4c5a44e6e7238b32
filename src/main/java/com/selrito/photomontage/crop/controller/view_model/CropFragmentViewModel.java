/*
 * Holds the crop screen's state for data binding: the image source (a URI, or a URL string with a
 * thumbnail URL), loading and cropping progress and error flags, the loaded bitmap, the crop
 * region, and the ratio list's layout manager and adapter. Setters that call notifyPropertyChanged
 * let bound views refresh; setRegion does not notify. Only the non-transient source fields are
 * serialized. After deserialization every flag is false, and the bitmap, region, layout manager
 * and adapter are null until they are set again.
 */
package com.selrito.photomontage.crop.controller.view_model;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;

import androidx.databinding.BaseObservable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.crop.controller.adapter.RatioAdapter;
import com.selrito.photomontage.entity.SampledBitmap;

import java.io.Serializable;
import java.net.URI;

public class CropFragmentViewModel extends BaseObservable implements Serializable {

    /**
     * Each constructor sets exactly one of the two sources: the URI constructor nulls both strings
     * and the string constructor nulls the URI. The presenter tests the URI for null to pick the
     * source.
     */
    private URI mUri;

    private String mUrlString;

    private String mThumbUrlString;

    private transient boolean mCroppingError;

    private transient boolean mLoadingError;

    private transient boolean mLoadingImage;

    private transient SampledBitmap mSampledBitmap;

    private transient boolean mCropping;

    private transient RectF mRegion;

    private transient LinearLayoutManager mLayoutManager;

    private transient RecyclerView.Adapter mAdapter;

    public CropFragmentViewModel(Context context, URI uri) {
        this.mUri = uri;

        mUrlString = null;
        mThumbUrlString = null;
    }

    public CropFragmentViewModel(Context context, String urlString, String thumbUrlString) {
        this.mUrlString = urlString;
        this.mThumbUrlString = thumbUrlString;

        mUri = null;
    }

    public URI getUri() {
        return mUri;
    }

    public String getUrlString() {
        return mUrlString;
    }

    public String getThumbUrlString() {
        return mThumbUrlString;
    }

    /**
     * Derived from both error flags; no setter notifies a change to this value under its own id.
     */
    public boolean isError() {
        return mCroppingError || mLoadingError;
    }

    public boolean isCroppingError() {
        return mCroppingError;
    }

    public void setCroppingError(boolean croppingError) {
        this.mCroppingError = croppingError;
        notifyPropertyChanged(BR.croppingError);
    }

    public boolean isLoadingImage() {
        return mLoadingImage;
    }

    public void setLoadingImage(boolean loadingImage) {
        this.mLoadingImage = loadingImage;
        notifyPropertyChanged(BR.loadingImage);
    }

    public SampledBitmap getSampledBitmap() {
        return mSampledBitmap;
    }

    public void setSampledBitmap(SampledBitmap sampledBitmap) {
        this.mSampledBitmap = sampledBitmap;
        notifyPropertyChanged(BR.sampledBitmap);
    }

    public boolean isCropping() {
        return mCropping;
    }

    public void setCropping(boolean cropping) {
        this.mCropping = cropping;
        notifyPropertyChanged(BR.cropping);
    }

    /**
     * Reset and save are both disabled while the image is loading or after loading failed; a
     * cropping error alone does not disable them.
     */
    public boolean isActionResetCropEnabled() {
        return !mLoadingImage && !mLoadingError;
    }

    public boolean isActionSaveEnabled() {
        return !mLoadingImage && !mLoadingError;
    }

    public boolean isLoadingError() {
        return mLoadingError;
    }

    public void setLoadingError(boolean loadingError) {
        this.mLoadingError = loadingError;
        notifyPropertyChanged(BR.loadingError);
    }

    public void setRegion(RectF region) {
        mRegion = region;
    }

    public RectF getRegion() {
        return mRegion;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Creates the layout manager without notifying; setLayoutManager does the same and then
     * notifies BR.layoutManager.
     */
    public void initLayoutManager(Context context) {
        setLayoutManager(context, false);
    }

    public void setLayoutManager(Context context) {
        setLayoutManager(context, true);
    }

    /**
     * The list runs horizontally in portrait and vertically in any other orientation, read from
     * the given context's configuration; the manager itself gets the application context.
     */
    private void setLayoutManager(Context context, boolean notify) {
        mLayoutManager = new LinearLayoutManager(context.getApplicationContext());

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        if (notify) {
            notifyPropertyChanged(BR.layoutManager);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Follows the same split as the layout manager: initAdapter stores the adapter without
     * notifying, and setAdapter also notifies BR.adapter.
     */
    public void initAdapter(RatioAdapter adapter) {
        setAdapter(adapter, false);
    }

    public void setAdapter(RatioAdapter adapter) {
        setAdapter(adapter, true);
    }

    private void setAdapter(RatioAdapter adapter, boolean notify) {
        mAdapter = adapter;

        if (notify) {
            notifyPropertyChanged(BR.adapter);
        }
    }
}
