/*
 * Fetches emoticon data over HTTP with Volley: one call loads the category list from a fixed URL,
 * the other loads a category's emoticons from the URL that category carries. Both parse the body
 * with Gson into a typed list and report to a listener held only through a WeakReference, so a
 * listener that has already been collected is silently skipped. Network and parse failures both
 * end in onError; only a failed parse of an emoticon list records the raw response body.
 */
package com.selrito.photomontage.service;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.EmoticonsCategory;
import com.selrito.photomontage.util.VolleySingleton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

public class EmoticonsSearchService {
    /**
     * The instance holds no state; each request carries everything it needs in its own callbacks.
     */
    private static final EmoticonsSearchService ourInstance = new EmoticonsSearchService();

    public static EmoticonsSearchService getInstance() {
        return ourInstance;
    }

    private EmoticonsSearchService() {
    }

    /**
     * Callback for getCategories: onGetCategories gets the parsed list, onError marks a network or
     * parse failure.
     */
    public interface OnEmoticonsCategoriesSearchServiceListener {
        public void onGetCategories(List<EmoticonsCategory> categories);
        public void onError();
    }

    /**
     * Callback for getEmoticonsByCategory, with the same split between a parsed list and onError.
     */
    public interface OnEmoticonsSearchServiceListener {
        public void onGetEmoticonsByCategory(List<Emoticon> list);
        public void onError();
    }

    /**
     * The listener is held weakly, so a pending request does not keep it reachable.
     */
    public void getCategories(final Context context, final OnEmoticonsCategoriesSearchServiceListener activity) {
        final WeakReference<OnEmoticonsCategoriesSearchServiceListener> weakReference = new WeakReference<OnEmoticonsCategoriesSearchServiceListener>(activity);
        // The category list URL is built at runtime through XApplication.deobfuscate.
        String url = XApplication.deobfuscate(context, "qwsbWfkLnG44X0uWTmANhVGYMwYq6ouoLF+jo96OKcs0KfBiiOhP6fncPvKhH/gmxtQWdfCsuPuSQtgJf2iTTSzA5r9ssxqKy3d54/9uaQ0teOf0UhCbs5jhAClxM5r0EH4eX4PMLEbJncjyD3f0KA==");

        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // Convert JSON to Java Object
                        Type type = new TypeToken<List<EmoticonsCategory>>(){}.getType();
                        // Looked up once before parsing, so the same possibly-null listener
                        // decides both the success and the failure path.
                        final OnEmoticonsCategoriesSearchServiceListener listener = weakReference.get();
                        try {
                            // A body that is not a JSON array of categories throws here and
                            // becomes onError; an empty body parses to null, which is passed on as
                            // the list. An exception thrown inside onGetCategories also lands in
                            // the catch and triggers onError.
                            List<EmoticonsCategory> emoticonsCategoryList = gson.fromJson(response, type);
                            if (listener != null) {
                                listener.onGetCategories(emoticonsCategoryList);
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                final OnEmoticonsCategoriesSearchServiceListener listener = weakReference.get();
                if (listener != null) {
                    listener.onError();
                }
            }
        });

        // Timeout 5000 ms, one retry, backoff multiplier 2: the retry's timeout grows to 5000 +
        // 5000 × 2 = 15000 ms, so up to about 20 seconds pass before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2f));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    public void getEmoticonsByCategory(final Context context, final OnEmoticonsSearchServiceListener activity, EmoticonsCategory emoticonsCategory) {
        final WeakReference<OnEmoticonsSearchServiceListener> weakReference = new WeakReference<OnEmoticonsSearchServiceListener>(activity);
        // The address comes from the category object itself, not from a fixed string.
        String url = emoticonsCategory.getCategoryEmoticonsUrl();

        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // Convert JSON to Java Object
                        Type type = new TypeToken<List<Emoticon>>(){}.getType();
                        final OnEmoticonsSearchServiceListener listener = weakReference.get();
                        try {
                            List<Emoticon> emoticonList = gson.fromJson(response, type);
                            if (listener != null) {
                                listener.onGetEmoticonsByCategory(emoticonList);
                            }
                        } catch (Exception e) {
                            // The raw response body is recorded as the Throwable message;
                            // getCategories records nothing for its parse failures.
                            FirebaseCrashlytics.getInstance().recordException(new Throwable(response));
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                final OnEmoticonsSearchServiceListener listener = weakReference.get();
                if (listener != null) {
                    listener.onError();
                }
            }
        });

        // Same 5000 ms timeout, single retry and backoff as getCategories.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2f));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
