/*
 * Decodes a sampled bitmap, optionally limited to a region, either from a URI or from a web URL
 * paired with a thumbnail URL, and reports it to a RequestListener. Each constructor sets one
 * source and nulls the other, and doInBackground picks the URI whenever it is non-null. The
 * context and listener are held weakly: a collected context gives a null result that becomes
 * onLoadFailed, and a collected listener receives nothing. Cancellation also reports onLoadFailed.
 */
package com.selrito.photomontage.task;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import com.selrito.commons.util.UtilWindow;
import com.selrito.photomontage.entity.SampledBitmap;
import com.selrito.photomontage.util.BitmapManager;

import java.lang.ref.WeakReference;
import java.net.URI;

public class LoadCroppableBitmapTask extends AsyncTask<Void, Void, SampledBitmap> {

    private WeakReference<Context> mContextWeakReference;

    private WeakReference<RequestListener> mRequestListenerWeakReference;

    private final URI mUri;

    private final String mUrlString;

    private final String mThumbUrlString;

    private final RectF mRegion;

    public LoadCroppableBitmapTask(Context context, URI uri, RectF region, RequestListener requestListener) {
        mContextWeakReference           = new WeakReference<>(context);
        mRequestListenerWeakReference   = new WeakReference<>(requestListener);
        mUri                            = uri;
        mRegion                         = region;
        mUrlString                      = null;
        mThumbUrlString                 = null;
    }

    public LoadCroppableBitmapTask(Context context, String urlString, String thumbUrlString,
                                   RectF region, RequestListener requestListener) {
        mContextWeakReference           = new WeakReference<>(context);
        mRequestListenerWeakReference   = new WeakReference<>(requestListener);
        mUrlString  = urlString;
        mThumbUrlString = thumbUrlString;
        mRegion     = region;

        mUri = null;
    }

    @Override
    protected SampledBitmap doInBackground(Void... params) {
        Context context = mContextWeakReference.get();
        if(context == null) return null;

        // The URI source is decoded without an explicit size, while the URL source is bounded by
        // the window's width and height. java.net.URI is converted to android.net.Uri through its
        // string form.
        return mUri != null ? BitmapManager.decodeSampledBitmapFromBitmapUri(context, Uri.parse(mUri.toString()), mRegion) :
                BitmapManager.decodeSampledBitmapFromUrl(mUrlString, mThumbUrlString,
                        UtilWindow.getWindowWidth(context), UtilWindow.getWindowHeight(context),
                        mRegion);

    }

    @Override
    protected void onPostExecute(SampledBitmap sampledBitmap) {
        RequestListener requestListener = mRequestListenerWeakReference.get();

        if(requestListener == null) return;

        // A result that carries no bitmap counts as a failure, the same as a null result.
        if(sampledBitmap == null || sampledBitmap.getBitmap() == null) {
            requestListener.onLoadFailed();
        } else {
            requestListener.onResourceReady(sampledBitmap);
        }
    }

    @Override
    protected void onCancelled() {
        RequestListener requestListener = mRequestListenerWeakReference.get();

        if(requestListener == null) return;

        requestListener.onLoadFailed();
    }

    /**
     * Both callbacks run on the main thread, since AsyncTask invokes onPostExecute and onCancelled
     * there.
     */
    public interface RequestListener {

        void onResourceReady(SampledBitmap sampledBitmap);

        void onLoadFailed();
    }

}
