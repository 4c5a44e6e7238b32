package com.selrito.photomontage.application;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry point that mirrors {@link com.bumptech.glide.Glide} and returns {@link GlideRequests}
 * so that requests can use {@link GlideOptions}.
 *
 * <pre>
 * GlideApp.with(fragment)
 *   .load(myUrl)
 *   .into(imageView);
 * </pre>
 */
public final class GlideApp {
  public static Glide get(Context context) {
    return Glide.get(context);
  }

  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }
}
