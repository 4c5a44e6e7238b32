package com.selrito.photomontage.application;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: it makes Glide build {@link GlideRequests}, so {@link GlideApp} works.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
