/*
 * Drives the crop screen's two background jobs: loadBitmap fetches the image to show, and
 * cropBitmap fetches it again using the view model's region. Each job is a LoadCroppableBitmapTask
 * built from the view model's URI or, when that is null, from its URL and thumbnail URL strings.
 * Results come back through one of two task listeners that write loading or cropping state into
 * the shared view model. The crop listener also forwards the outcome to the screen's listener if
 * that listener is still reachable.
 */
package com.selrito.photomontage.crop.controller.presenter;

import android.content.Context;

import com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel;
import com.selrito.photomontage.entity.SampledBitmap;
import com.selrito.photomontage.task.LoadCroppableBitmapTask;

import java.lang.ref.WeakReference;

public class CropFragmentPresenter {

    /**
     * Callback for the result of cropBitmap only; loadBitmap results go to the view model alone.
     */
    public interface OnCropFragmentPresenterListener {
        void onCropComplete(SampledBitmap sampledBitmap);

        void onCropFailed();
    }

    private final Context mContext;

    private CropFragmentViewModel mViewModel;

    /**
     * Held weakly so the presenter does not keep the listener alive; once it has been collected,
     * crop results still update the view model but are no longer forwarded.
     */
    private final WeakReference<OnCropFragmentPresenterListener>
            mOnCropFragmentPresenterListenerWeakReference;

    /**
     * Receives loadBitmap results: on success the bitmap is placed in the view model, and on
     * failure only the error and loading flags change.
     */
    private LoadCroppableBitmapTask.RequestListener
            mLoadBitmapTaskRequestListener = new LoadCroppableBitmapTask.RequestListener() {
        @Override
        public void onLoadFailed() {
            mViewModel.setLoadingError(true);
            mViewModel.setLoadingImage(false);
        }

        @Override
        public void onResourceReady(SampledBitmap sampledBitmap) {
            mViewModel.setLoadingError(false);
            mViewModel.setLoadingImage(false);
            mViewModel.setSampledBitmap(sampledBitmap);
        }
    };

    /**
     * Receives cropBitmap results and clears the cropping flag in either case before trying to
     * reach the screen listener.
     */
    private LoadCroppableBitmapTask.RequestListener
            mCropBitmapTaskRequestListener = new LoadCroppableBitmapTask.RequestListener() {
        @Override
        public void onLoadFailed() {
            mViewModel.setCroppingError(true);
            mViewModel.setCropping(false);

            final OnCropFragmentPresenterListener onCropFragmentPresenterListener =
                    mOnCropFragmentPresenterListenerWeakReference.get();

            if (onCropFragmentPresenterListener == null) {
                return;
            }

            onCropFragmentPresenterListener.onCropFailed();
        }

        @Override
        public void onResourceReady(SampledBitmap sampledBitmap) {
            mViewModel.setCroppingError(false);
            mViewModel.setCropping(false);

            final OnCropFragmentPresenterListener onCropFragmentPresenterListener =
                    mOnCropFragmentPresenterListenerWeakReference.get();

            if (onCropFragmentPresenterListener == null) {
                return;
            }

            onCropFragmentPresenterListener.onCropComplete(sampledBitmap);
        }
    };

    public CropFragmentPresenter(Context context, CropFragmentViewModel viewModel,
                                 OnCropFragmentPresenterListener onCropFragmentPresenterListener) {
        mContext = context;
        mViewModel = viewModel;
        mOnCropFragmentPresenterListenerWeakReference =
                new WeakReference<>(onCropFragmentPresenterListener);
    }

    /**
     * Builds the task with a null region, unlike cropBitmap, then marks loading in progress and
     * clears any earlier loading error.
     */
    public void loadBitmap() {
        final LoadCroppableBitmapTask loadCroppableBitmapTask;

        if(mViewModel.getUri() != null) {
            loadCroppableBitmapTask = new LoadCroppableBitmapTask(
                    mContext, mViewModel.getUri(), null, mLoadBitmapTaskRequestListener);
        } else {
            loadCroppableBitmapTask = new LoadCroppableBitmapTask(mContext,
                    mViewModel.getUrlString(), mViewModel.getThumbUrlString(),
                    null, mLoadBitmapTaskRequestListener);
        }

        loadCroppableBitmapTask.execute();

        mViewModel.setLoadingImage(true);
        mViewModel.setLoadingError(false);
    }

    /**
     * Uses the same source choice as loadBitmap but passes whatever region the view model holds at
     * call time; getRegion returns null until setRegion has been called.
     */
    public void cropBitmap() {
        final LoadCroppableBitmapTask loadCroppableBitmapTask;
        if (mViewModel.getUri() != null) {
            loadCroppableBitmapTask = new LoadCroppableBitmapTask(
                    mContext, mViewModel.getUri(), mViewModel.getRegion(),
                    mCropBitmapTaskRequestListener);
        } else {
            loadCroppableBitmapTask = new LoadCroppableBitmapTask(mContext,
                    mViewModel.getUrlString(), mViewModel.getThumbUrlString(),
                    mViewModel.getRegion(), mCropBitmapTaskRequestListener);
        }

        loadCroppableBitmapTask.execute();

        mViewModel.setCropping(true);
        mViewModel.setCroppingError(false);
    }
}
