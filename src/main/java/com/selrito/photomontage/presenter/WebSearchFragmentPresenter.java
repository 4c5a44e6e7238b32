/*
 * Runs paged web image searches and previews a chosen result. search builds a WebSearchRequest
 * from the view model's query, count, offset and filter, the device locale and a client id kept in
 * shared preferences. WebSearchService then reports back through onWebSearchOk,
 * onWebSearchNoResults or onWebSearchError, which update the view model flags and forward results
 * to the OnWebSearchFragmentViewModelListener. loadImage previews a result through Glide, falling
 * back from the full image to the large thumbnail and then to the small one, and recent-query
 * suggestions are read from and cleared in a content provider.
 */
package com.selrito.photomontage.presenter;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.photomontage.application.GlideApp;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.entity.LoadImageAdapter;
import com.selrito.photomontage.entity.WebSearchImage;
import com.selrito.photomontage.entity.WebSearchRequest;
import com.selrito.photomontage.entity.WebSearchResponse;
import com.selrito.photomontage.service.WebSearchService;
import com.selrito.photomontage.view_model.PreviewImageViewModel;
import com.selrito.photomontage.view_model.WebSearchFragmentViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class WebSearchFragmentPresenter implements LoadImageAdapter<WebSearchImage>,
    WebSearchService.OnWebSearchServiceListener {

    /**
     * Application context, used by onRetryClick and for saving the client id in onWebSearchOk.
     */
    private Context mContext;
    private final FirebaseAnalytics mFirebaseAnalytics;

    private WebSearchFragmentViewModel mWebSearchFragmentViewModel;
    private OnWebSearchFragmentViewModelListener mOnWebSearchFragmentViewModelListener;

    public WebSearchFragmentPresenter(
        Context context,
        WebSearchFragmentViewModel webSearchFragmentViewModel,
        OnWebSearchFragmentViewModelListener onWebSearchFragmentViewModelListener) {
        mContext = context.getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        mWebSearchFragmentViewModel = webSearchFragmentViewModel;
        mOnWebSearchFragmentViewModelListener = onWebSearchFragmentViewModelListener;
    }

    public void onRetryClick() {
        // Retries from the first page: resetSearch true drops the results already held.
        search(mContext, true, mWebSearchFragmentViewModel.getQuery());
    }

    /**
     * The three filter handlers keep the filters mutually exclusive: the tapped one takes the
     * checkbox state and the other two are cleared. Unchecking the tapped one leaves all three
     * false, so createWebSearchRequest sets no image type. A non-empty query is searched again
     * from the first page; with no query only the flags change.
     */
    public void onAllClicked(Context context, View view) {
        mWebSearchFragmentViewModel.setAllChecked(((CompoundButton) view).isChecked());
        mWebSearchFragmentViewModel.setLineDrawingChecked(false);
        mWebSearchFragmentViewModel.setTrasparentBackgroundChecked(false);
        if (mWebSearchFragmentViewModel.getQuery() != null && !mWebSearchFragmentViewModel.getQuery().isEmpty())
            search(context.getApplicationContext(), true, mWebSearchFragmentViewModel.getQuery());
    }

    public void onTrasparentBackgroundClicked(Context context, View view) {
        mWebSearchFragmentViewModel.setTrasparentBackgroundChecked(((CompoundButton) view).isChecked());
        mWebSearchFragmentViewModel.setLineDrawingChecked(false);
        mWebSearchFragmentViewModel.setAllChecked(false);
        if (mWebSearchFragmentViewModel.getQuery() != null && !mWebSearchFragmentViewModel.getQuery().isEmpty())
            search(context.getApplicationContext(), true, mWebSearchFragmentViewModel.getQuery());
    }

    public void onLineDrawingClicked(Context context, View view) {
        mWebSearchFragmentViewModel.setLineDrawingChecked(((CompoundButton) view).isChecked());
        mWebSearchFragmentViewModel.setAllChecked(false);
        mWebSearchFragmentViewModel.setTrasparentBackgroundChecked(false);
        if (mWebSearchFragmentViewModel.getQuery() != null && !mWebSearchFragmentViewModel.getQuery().isEmpty())
            search(context.getApplicationContext(), true, mWebSearchFragmentViewModel.getQuery());
    }

    /**
     * Stores the query, then searches from the first page using the query read back from the view
     * model, not the argument.
     */
    public void setQuery(Context context, String query) {
        mWebSearchFragmentViewModel.setQuery(query, true);
        search(
            context.getApplicationContext(),
            true,
            mWebSearchFragmentViewModel.getQuery());

    }

    /**
     * Fetches the next page without clearing earlier results. Paging stops once the offset exceeds
     * the estimated total: an offset of 150 against 140 matches returns without a request, while
     * an offset equal to the total still sends one.
     */
    public void search(Context context) {
        if (mWebSearchFragmentViewModel.getOffset() > mWebSearchFragmentViewModel.getTotalEstimatedMatches())
            return;
        search(
            context.getApplicationContext(),
            false,
            mWebSearchFragmentViewModel.getQuery());
    }

    /**
     * Resets the status flags and hides suggestions before each request. With resetSearch the
     * stored responses are dropped and the listener is told to clear, so the next onWebSearchOk
     * sees an empty list and reports a first page.
     */
    private void search(Context context, boolean resetSearch, String query) {
        mFirebaseAnalytics.logEvent("web_search_performed", null);
        mWebSearchFragmentViewModel.setNoResults(false);
        mWebSearchFragmentViewModel.setError(false);
        mWebSearchFragmentViewModel.setSearching(true);
        mWebSearchFragmentViewModel.setSuggestionVisible(false);
        if (resetSearch) {
            mWebSearchFragmentViewModel.clearWebSearchResponses();
            mOnWebSearchFragmentViewModelListener.onWebSearchClear();
        }
        WebSearchRequest webSearchRequest = createWebSearchRequest(context, query);
        WebSearchService.getInstance().search(
            context.getApplicationContext(),
            this,
            webSearchRequest);
    }

    private WebSearchRequest createWebSearchRequest(Context context, String query) {
        try {
            // Encodes the query for a URL, so "red car" becomes "red+car"; UTF-8 is a charset
            // every Java platform must support, and if the exception were thrown the unencoded
            // query would be sent.
            query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = XApplication.getDefaultSharedPreferences(context);

        // The client id falls back to the default until onWebSearchOk saves one from a response
        // header; count and offset come from the view model, so its paging state decides which
        // page is requested.
        WebSearchRequest.WebSearchRequestBuilder webSearchRequestBuilder = new WebSearchRequest.WebSearchRequestBuilder()
            .setQuery(query)
            .setCount(String.valueOf(mWebSearchFragmentViewModel.getCount()))
            .setOffset(String.valueOf(mWebSearchFragmentViewModel.getOffset()))
            .setLanguageCode(Locale.getDefault().getLanguage())
            .setCountryCode(Locale.getDefault().getCountry())
            .setClientId(sharedPreferences.getString("pref_web_search_client_id", ""));

        // The click handlers clear the other two flags whenever one is tapped, so normally one
        // branch or none applies; with none, no image type is set on the builder.
        if (mWebSearchFragmentViewModel.isAllChecked())
            webSearchRequestBuilder.setImageType("");

        if (mWebSearchFragmentViewModel.isTrasparentBackgroundChecked())
            webSearchRequestBuilder.setImageType(WebSearchRequest.ImageType.TRANSPARENT.getType());

        if (mWebSearchFragmentViewModel.isLineDrawingChecked())
            webSearchRequestBuilder.setImageType(WebSearchRequest.ImageType.LINE_DRAWING.getType());

        return webSearchRequestBuilder.createWebSearchRequest();
    }

    /**
     * Entry point and first tier of the fallback chain: with no content URL it goes straight to
     * the large thumbnail. Otherwise it loads the full image, showing the small thumbnail
     * meanwhile, and on success stores a PreviewImageViewModel with the full image's URL and size.
     */
    @Override
    public void loadImage(ImageView imageView, WebSearchImage webSearchImage) {
        if (webSearchImage == null) return;

        if (webSearchImage.getContentUrl() == null || webSearchImage.getContentUrl().isEmpty()) {
            loadImageThumbnailL(imageView, webSearchImage);
            return;
        }

        mWebSearchFragmentViewModel.setLoading(true);
        mWebSearchFragmentViewModel.setErrorOnLoading(false);

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {

            // The fallback is posted to a Handler on the current thread's Looper, so the next load
            // starts after this callback returns rather than inside it.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Fall back to the large thumbnail
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadImageThumbnailL(imageView, webSearchImage);
                    }
                });

                // Returning false lets Glide carry on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mWebSearchFragmentViewModel.setLoading(false);
                mWebSearchFragmentViewModel.setErrorOnLoading(false);
                PreviewImageViewModel previewImageViewModel =
                        new PreviewImageViewModel(
                                webSearchImage.getName(),
                                webSearchImage.getContentUrl(),
                                webSearchImage.getWidth(),
                                webSearchImage.getHeight(),
                                webSearchImage.getThumbnailUrl(),
                                webSearchImage.getThumbnail());
                mWebSearchFragmentViewModel.setImageViewModel(previewImageViewModel);
                // Returning false lets Glide still set the drawable on the ImageView.
                return false;
            }

        };

        loadImage(
                imageView,
                webSearchImage.getContentUrl(),
                webSearchImage.getThumbnailUrl(),
                requestListener);
    }

    /**
     * Second tier: skips to the small thumbnail when there is no large-thumbnail URL; on failure
     * it posts the small-thumbnail load the same way, and on success it records the large
     * thumbnail's URL and size.
     */
    private void loadImageThumbnailL(ImageView imageView, WebSearchImage webSearchImage) {
        if (webSearchImage == null) return;

        if (webSearchImage.getThumbnailLUrl() == null || webSearchImage.getThumbnailLUrl().isEmpty()) {
            loadImageThumbnail(imageView, webSearchImage);
            return;
        }

        mWebSearchFragmentViewModel.setLoading(true);
        mWebSearchFragmentViewModel.setErrorOnLoading(false);

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Fall back to the small thumbnail
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadImageThumbnail(imageView, webSearchImage);
                    }
                });

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mWebSearchFragmentViewModel.setLoading(false);
                mWebSearchFragmentViewModel.setErrorOnLoading(false);
                // The width and height are read from the large thumbnail object, so that object
                // must exist whenever its URL is non-empty.
                PreviewImageViewModel previewImageViewModel =
                        new PreviewImageViewModel(
                                webSearchImage.getName(),
                                webSearchImage.getThumbnailLUrl(),
                                webSearchImage.getThumbnailL().getWidth(),
                                webSearchImage.getThumbnailL().getHeight(),
                                webSearchImage.getThumbnailUrl(),
                                webSearchImage.getThumbnail());
                mWebSearchFragmentViewModel.setImageViewModel(previewImageViewModel);
                return false;
            }

        };

        loadImage(
                imageView,
                webSearchImage.getThumbnailLUrl(),
                webSearchImage.getThumbnailUrl(),
                requestListener);
    }

    /**
     * Last tier: with no thumbnail URL it returns without touching the view model, and a failure
     * here is the only path in this class that sets errorOnLoading to true.
     */
    private void loadImageThumbnail(ImageView imageView, WebSearchImage webSearchImage) {
        if (webSearchImage == null) return;

        if (webSearchImage.getThumbnailUrl() == null || webSearchImage.getThumbnailUrl().isEmpty())
            return;

        mWebSearchFragmentViewModel.setLoading(true);
        mWebSearchFragmentViewModel.setErrorOnLoading(false);

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mWebSearchFragmentViewModel.setLoading(false);
                mWebSearchFragmentViewModel.setErrorOnLoading(true);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mWebSearchFragmentViewModel.setLoading(false);
                mWebSearchFragmentViewModel.setErrorOnLoading(false);
                PreviewImageViewModel previewImageViewModel =
                        new PreviewImageViewModel(
                                webSearchImage.getName(),
                                webSearchImage.getThumbnailUrl(),
                                webSearchImage.getThumbnail().getWidth(),
                                webSearchImage.getThumbnail().getHeight(),
                                webSearchImage.getThumbnailUrl(),
                                webSearchImage.getThumbnail());
                mWebSearchFragmentViewModel.setImageViewModel(previewImageViewModel);
                return false;
            }

        };

        // The thumbnail URL serves as both the main request and the placeholder request here.
        loadImage(
                imageView,
                webSearchImage.getThumbnailUrl(),
                webSearchImage.getThumbnailUrl(),
                requestListener);
    }

    /**
     * Glide shows the urlThumbnail request while urlOriginal loads, and the listener receives only
     * the outcome of the urlOriginal request.
     */
    private void loadImage(ImageView imageView, String urlOriginal, String urlThumbnail, RequestListener<Drawable> requestListener) {
        GlideApp
                .with(imageView.getContext())
                .load(urlOriginal)
                .thumbnail(GlideApp.with(imageView.getContext()).load(urlThumbnail))
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * Queries the recent-suggestions provider with the query as the single selection argument and
     * moves a non-null cursor to its first row. It then shows the suggestion list and hands the
     * cursor, possibly null, to the listener; this method never closes it.
     */
    public void refreshSuggestions(Context context, String query) {
        Uri uri = Uri.parse("content://com.selrito.photomontage.provider.WebSearchSuggestionProvider/search_suggest_query");
        String selection = null;
        String[] selectionArgs = {query};
        String sortOrder = null;
        Cursor cur = context.getApplicationContext().getContentResolver()
                .query(
                        uri,
                        null,
                        selection,
                        selectionArgs,
                        sortOrder);
        if (cur != null)
            cur.moveToFirst();
        mWebSearchFragmentViewModel.setSuggestionVisible(true);
        mOnWebSearchFragmentViewModelListener.onSuggestionsChanged(cur);
    }

    public void onClearHistoryClicked(Context context) {
        // The authority must match the provider URI in refreshSuggestions.
        SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(context,
                        "com.selrito.photomontage.provider.WebSearchSuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        // Querying again after clearing passes the listener a cursor over the emptied history, so
        // the list updates at once.
        suggestions.clearHistory();
        refreshSuggestions(context, mWebSearchFragmentViewModel.getQuery());
    }

    /**
     * Drops all stored responses, earlier pages included, and tells the listener to clear what it
     * shows.
     */
    @Override
    public void onWebSearchNoResults() {
        mWebSearchFragmentViewModel.setSearching(false);
        mWebSearchFragmentViewModel.setError(false);
        mWebSearchFragmentViewModel.setNoResults(true);
        mWebSearchFragmentViewModel.clearWebSearchResponses();
        mOnWebSearchFragmentViewModelListener.onWebSearchClear();
    }

    @Override
    public void onWebSearchOk(WebSearchResponse webSearchResponse, int count) {
        String clientId = webSearchResponse.getWebSearchHeader().getxMsedgeClientid();
        // A non-empty client id from the response header is saved so that later requests built by
        // createWebSearchRequest send it.
        if (clientId != null && !clientId.isEmpty())
            XApplication
                .getDefaultSharedPreferences(mContext)
                .edit()
                .putString("pref_web_search_client_id", webSearchResponse.getWebSearchHeader().getxMsedgeClientid())
                .apply();
        mWebSearchFragmentViewModel.setSearching(false);
        mWebSearchFragmentViewModel.setError(false);
        mWebSearchFragmentViewModel.setNoResults(false);
        mWebSearchFragmentViewModel.setNextOffsetAddCount(count);
        // This emptiness check must run before addWebSearchResponse. An empty list means a first
        // page, which is reported whole through onWebSearchOk, while a later page passes only its
        // image list to onWebSearchMoreResults.
        if (mWebSearchFragmentViewModel.getWebSearchResponses().isEmpty()) {
            mOnWebSearchFragmentViewModelListener.onWebSearchOk(webSearchResponse);
        } else {
            mOnWebSearchFragmentViewModelListener.onWebSearchMoreResults(webSearchResponse.getWebSearchImages().getWebSearchImages());
        }
        mWebSearchFragmentViewModel.addWebSearchResponse(webSearchResponse);
    }

    /**
     * Variant that also stores count as the page size before delegating with resultCount; the
     * delegate sets the same status flags again.
     */
    @Override
    public void onWebSearchOk(WebSearchResponse webSearchResponse, int count, int resultCount) {
        mWebSearchFragmentViewModel.setSearching(false);
        mWebSearchFragmentViewModel.setError(false);
        mWebSearchFragmentViewModel.setCount(count);
        mWebSearchFragmentViewModel.setNoResults(false);
        onWebSearchOk(webSearchResponse, resultCount);
    }

    @Override
    public void onWebSearchError() {
        mWebSearchFragmentViewModel.setSearching(false);
        // With nothing shown yet, the screen switches to the error state and is cleared. When
        // earlier pages are shown they are kept and only the offset is decremented. In both cases
        // the listener is told about the error.
        if (mWebSearchFragmentViewModel.getWebSearchResponses().isEmpty()) {
            mWebSearchFragmentViewModel.setError(true);
            mWebSearchFragmentViewModel.setNoResults(false);
            mWebSearchFragmentViewModel.clearWebSearchResponses();
            mOnWebSearchFragmentViewModelListener.onWebSearchClear();
        } else {
            mWebSearchFragmentViewModel.decrementOffset();
        }
        mOnWebSearchFragmentViewModelListener.onWebSearchError();
    }

    /**
     * Callbacks to the fragment: onWebSearchOk carries a first page, onWebSearchMoreResults the
     * images of each later page, onWebSearchClear asks to drop the shown results, and
     * onSuggestionsChanged passes the cursor from refreshSuggestions.
     */
    public interface OnWebSearchFragmentViewModelListener {

        void onWebSearchOk(WebSearchResponse webSearchResponse);

        void onWebSearchMoreResults(List<WebSearchImage> webSearchImages);

        void onWebSearchClear();

        void onWebSearchError();

        void onSuggestionsChanged(Cursor suggestions);

    }

}
