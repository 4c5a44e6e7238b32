/*
 * Option builder whose overrides each call the matching RequestOptions method and cast the result
 * back to GlideOptions, so a chain such as new GlideOptions().override(200, 100).dontAnimate()
 * keeps the GlideOptions type. The casts hold because the superclass methods return either this
 * object or, when auto-clone is on, a copy made through clone(), which keeps the runtime class.
 * GlideRequests converts the options it is given into this type, and GlideRequest.apply accepts
 * it.
 */
package com.selrito.photomontage.application;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose builder methods return {@link GlideOptions} for chaining.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class GlideOptions extends RequestOptions {
  // Glide accepts only multipliers from 0 to 1 and throws IllegalArgumentException for other
  // values; 0.5 against a 400 by 300 target loads the image at 200 by 150.
  @NonNull
  @CheckResult
  @Override
  public final GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  // Requests a load of 200 by 100 pixels for override(200, 100), whatever size the target view
  // reports.
  @NonNull
  @CheckResult
  @Override
  public final GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions signature(@NonNull Key key) {
    return (GlideOptions) super.signature(key);
  }

  // Returns an independent copy that can be changed without touching this instance, even when this
  // one is locked.
  @NonNull
  @CheckResult
  @Override
  public final GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  // Setting the same option again replaces the earlier value rather than adding a second one.
  @NonNull
  @CheckResult
  @Override
  public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
    return (GlideOptions) super.set(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions format(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  @CheckResult
  @Override
  public final GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  // Values set in the given options win over the ones here, and values it leaves unset keep their
  // current setting; the merge happens on this object, so the result is still a GlideOptions.
  @NonNull
  @CheckResult
  @Override
  public final GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  // After locking, any further builder call throws IllegalStateException unless autoClone() is on,
  // so a shared options object cannot be changed by accident.
  @NonNull
  @Override
  public final GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  // Later builder calls then work on a fresh clone, so callers must keep each returned object; the
  // CheckResult annotations on the other methods point at this.
  @NonNull
  @Override
  public final GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }
}
