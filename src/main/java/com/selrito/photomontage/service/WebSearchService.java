/*
 * Runs an image web search in two stages through Volley. search appends the request's query string
 * to a fixed base URL and expects a JSON array of a flag and a message: with a false flag the
 * message is already a WebSearchResponse in JSON, with a true flag it is a second URL that
 * inAppSearch fetches. inAppSearch reads a JSON object with an html field and a meta block, pulls
 * each data='...' attribute out of the html with a regular expression, and maps each embedded JSON
 * record onto a WebSearchImage. Results reach a listener held through a WeakReference; malformed
 * bodies report no results and transport failures report an error.
 */
package com.selrito.photomontage.service;

import android.content.Context;
import android.text.Html;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.entity.Thumbnail;
import com.selrito.photomontage.entity.WebSearchHeader;
import com.selrito.photomontage.entity.WebSearchImage;
import com.selrito.photomontage.entity.WebSearchImages;
import com.selrito.photomontage.entity.WebSearchRequest;
import com.selrito.photomontage.entity.WebSearchResponse;
import com.selrito.photomontage.entity.YWebSearchResponse;
import com.selrito.photomontage.util.VolleySingleton;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class WebSearchService {
    private static final WebSearchService ourInstance = new WebSearchService();

    public static WebSearchService getInstance() {
        return ourInstance;
    }

    private WebSearchService() {
    }

    /**
     * search uses the two-argument onWebSearchOk with the response's next offset; inAppSearch uses
     * the three-argument form with the page's item count and page 0.
     */
    public interface OnWebSearchServiceListener {
        public void onWebSearchOk(WebSearchResponse imageSearchResponse, int totalImages);
        public void onWebSearchOk(WebSearchResponse imageSearchResponse, int totalImages, int currentPage);
        public void onWebSearchNoResults();
        public void onWebSearchError();
    }

    /**
     * If the listener has been collected when the reply arrives, nothing is delivered and, for a
     * true flag, the second request is never sent.
     */
    public void search(final Context context, final OnWebSearchServiceListener activity, WebSearchRequest webSearchRequest) {
        final WeakReference<OnWebSearchServiceListener> weakReference = new WeakReference<OnWebSearchServiceListener>(activity);

        String baseUrl = XApplication.deobfuscate(context, "qwsbWfkLnG44X0uWTmANhVGYMwYq6ouoLF+jo96OKcs0KfBiiOhP6fncPvKhH/gmY/FmFfNFtwL4l6CAjEfYRNjU+3I4PKsqyXkTpleNKBHzTVyhcx+v8fXXveS8pW5pSfJnEQprNWOPwX18afH3/g==");
        // The query string is appended as is, so any separator or URL encoding has to be part of
        // it already.
        String url = baseUrl + webSearchRequest.getQueryString();

        // Request a string response from the provided URL.
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // First we have an array with two items. If the first is true, we must continue processing the inApp result.
                            // Inside the response: first item is the result, the second is the message.

                            JSONArray jsonArray = new JSONArray(response);
                            // Example: [false, "{...}"] is parsed right here, while [true,
                            // "<url>"] hands the URL to inAppSearch.
                            boolean result = jsonArray.getBoolean(0);
                            String message = jsonArray.getString(1);

                            if (result) {
                                final OnWebSearchServiceListener listener = weakReference.get();
                                if (listener != null) {
                                    // The live listener is passed on, and inAppSearch wraps it in
                                    // a new WeakReference of its own.
                                    inAppSearch(context, listener, message);
                                }
                            } else {
                                Gson gson = XApplication.getGson();
                                // The message is a JSON document nested as a string inside the
                                // array, parsed with the application's shared Gson.
                                WebSearchResponse imageSearchResponse = gson.fromJson(message, WebSearchResponse.class);

                                final OnWebSearchServiceListener listener = weakReference.get();
                                if (listener != null) {
                                    // The next offset is passed as the total; if the parsed
                                    // message has no images section, the exception is caught below
                                    // and reported as no results.
                                    listener.onWebSearchOk(imageSearchResponse, imageSearchResponse.getWebSearchImages().getNextOffsetAddCount());
                                }
                            }

                        } catch (Exception e) {
                            // Any failure here, including a body that is not such an array, a JSON
                            // error or an exception from the listener, is reported as no results
                            // rather than as an error.
                            final OnWebSearchServiceListener listener = weakReference.get();
                            if (listener != null) {
                                listener.onWebSearchNoResults();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                final OnWebSearchServiceListener listener = weakReference.get();
                if (listener != null) {
                    // Only transport failures, after the retry, reach onWebSearchError.
                    listener.onWebSearchError();
                }
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2f));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Builds a fresh WebSearchResponse for one page, with a default header and the images
     * collected from the html field.
     */
    public void inAppSearch(final Context context, final OnWebSearchServiceListener activity, String url) {
        final WeakReference<OnWebSearchServiceListener> weakReference = new WeakReference<OnWebSearchServiceListener>(activity);

        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        WebSearchResponse webSearchResponse = new WebSearchResponse();
                        WebSearchHeader webSearchHeader = new WebSearchHeader();
                        WebSearchImages webSearchImages = new WebSearchImages();
                        webSearchResponse.setWebSearchHeader(webSearchHeader);
                        webSearchResponse.setWebSearchImages(webSearchImages);

                        try {
                            JsonElement jsonElement = new JsonParser().parse(response);

                            // A body that is valid JSON but not an object reports no results.
                            if (jsonElement.isJsonObject()) {
                                JsonObject mainObject = jsonElement.getAsJsonObject();
                                // A missing html, meta, count or total field throws here and ends
                                // in onWebSearchNoResults.
                                String html = mainObject.get("html").getAsString();

                                JsonObject meta = mainObject.get("meta").getAsJsonObject();
                                int count = meta.get("count").getAsInt();
                                int total = meta.get("total").getAsInt();

                                // The next offset is fixed at 0 on this path; the listener gets
                                // the page count and page 0 instead.
                                webSearchImages.setNextOffsetAddCount(0);
                                // The estimate is capped at 1000: a total of 5230 is stored as
                                // 1000, while 240 stays 240.
                                webSearchImages.setTotalEstimatedMatches(total>1000?1000:total);

                                // The lazy group captures the shortest text between data=' and the
                                // next single quote, e.g. <li data='{"url":"a"}'> yields
                                // {"url":"a"}; a record containing a single quote is cut short at
                                // it.
                                Pattern regex = Pattern.compile("data='(.+?)'");
                                Matcher regexMatcher = regex.matcher(html);
                                while (regexMatcher.find()) { // Finds Matching Pattern in String
                                    String data = regexMatcher.group(1); // Fetching Group from String

                                    // One record that fails to parse throws out of the loop, and
                                    // the whole page is reported as no results, discarding images
                                    // already collected.
                                    Gson gson = XApplication.getGson();
                                    YWebSearchResponse ySearchResponse = gson.fromJson(data, YWebSearchResponse.class);
                                    WebSearchImage webSearchImage = new WebSearchImage();
                                    webSearchImage.setWebSearchUrl(ySearchResponse.getUrl());
                                    // Html.fromHtml renders any markup or entities in the title to
                                    // plain text.
                                    webSearchImage.setName(Html.fromHtml(ySearchResponse.getTit()).toString());
                                    webSearchImage.setThumbnailUrl(ySearchResponse.getTurl());
                                    webSearchImage.setThumbnailLUrl(ySearchResponse.getTurlL());
                                    webSearchImage.setContentUrl(ySearchResponse.getIurl());
                                    webSearchImage.setHostPageUrl(ySearchResponse.getAurl());
                                    webSearchImage.setContentSize(ySearchResponse.getS());
                                    // Both host page fields take aurl; no separate display URL is
                                    // read.
                                    webSearchImage.setHostPageDisplayUrl(ySearchResponse.getAurl());
                                    webSearchImage.setWidth(ySearchResponse.getW());
                                    webSearchImage.setHeight(ySearchResponse.getH());

                                    // Two thumbnail sizes are kept: the small one from thmW and
                                    // thmH, the large one from the L-suffixed fields.
                                    Thumbnail thumbnail = new Thumbnail();
                                    thumbnail.setWidth(ySearchResponse.getThmW());
                                    thumbnail.setHeight(ySearchResponse.getThmH());
                                    webSearchImage.setThumbnail(thumbnail);

                                    Thumbnail thumbnailL = new Thumbnail();
                                    thumbnailL.setWidth(ySearchResponse.getThmWL());
                                    thumbnailL.setHeight(ySearchResponse.getThmHL());
                                    webSearchImage.setThumbnailL(thumbnailL);

                                    webSearchImages.getWebSearchImages().add(webSearchImage);
                                }

                                final OnWebSearchServiceListener listener = weakReference.get();
                                if (listener != null) {
                                    // count, the number of items the meta block reports, is passed
                                    // as the total along with page 0.
                                    listener.onWebSearchOk(webSearchResponse,  count, 0);
                                }
                            } else {
                                final OnWebSearchServiceListener listener = weakReference.get();
                                if (listener != null) {
                                    listener.onWebSearchNoResults();
                                }
                            }
                        } catch (Exception e) {
                            final OnWebSearchServiceListener listener = weakReference.get();
                            if (listener != null) {
                                listener.onWebSearchNoResults();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                final OnWebSearchServiceListener listener = weakReference.get();
                if (listener != null) {
                    listener.onWebSearchError();
                }
            }
        });

        // Same 5000 ms timeout, single retry and backoff as search.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2f));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
