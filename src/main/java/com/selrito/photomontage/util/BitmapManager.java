/*
 * Decodes images into bitmaps from HTTP URLs, file paths and content URIs, and renders a text
 * entity into a bitmap. Each sampled decoder runs in two passes. A bounds-only pass fills
 * BitmapFactory.Options with the source size. Then an inSampleSize is computed against half the
 * requested size, and the real decode runs, either on the whole image or through
 * BitmapRegionDecoder when a crop rectangle is given. For local sources the crop is mapped into
 * the stored pixel frame by EXIF orientation, and the result is turned upright by rotateBitmap.
 * Failures are logged to Crashlytics and usually end in a null bitmap rather than an exception.
 */
package com.selrito.photomontage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrito.commons.entity.Text;
import com.selrito.commons.util.Generic;
import com.selrito.commons.util.TextHelper;
import com.selrito.commons.util.UtilWindow;
import com.selrito.photomontage.entity.SampledBitmap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapManager {

	/**
	 * Wraps the entity in BufferedHttpEntity, which copies a non-repeatable body into memory,
	 * before the finally block shuts the client's connection manager down.
	 */
	private static InputStream fetch(URL url) throws IOException, URISyntaxException {
	    HttpGet request = new HttpGet(new URI(url.toString()));
	    HttpClient httpClient = new DefaultHttpClient();
	    try {
		    HttpResponse response = httpClient.execute(request);
		    HttpEntity entity = response.getEntity();
		    return new BufferedHttpEntity(entity).getContent();
	    } finally {
		    httpClient.getConnectionManager().shutdown();
	    }
	}

	/**
	 * Opens and connects a connection with redirects followed, a browser user agent and an empty
	 * Accept-Encoding header; the cast requires an http or https URL.
	 */
	private static URLConnection createConnection(URL url) throws IOException {
		URLConnection c = url.openConnection();
		((HttpURLConnection)c).setInstanceFollowRedirects(true);
		c.setRequestProperty("User-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Safari/537.36");
		c.setRequestProperty("Accept-Encoding", "");
		c.setDoInput(true);
		// connect() sends the request here, so callers can read the response code at once.
		c.connect();
		return c;
	}

	/**
	 * Returns a decoded bitmap or null. With crop null it decodes the whole stream; when
	 * options.inJustDecodeBounds is set, that only fills outWidth and outHeight and yields null.
	 * With a crop it decodes just that region. If the status is not 200, the body is fetched again
	 * through the Apache client instead.
	 */
	private static Bitmap downloadFromUrl(URL url, RectF crop, BitmapFactory.Options options) {
		URLConnection c = null;
		Bitmap bm = null;
		try {
			int responseCode;
			try {
				c = createConnection(url);

				responseCode = ((HttpURLConnection) c).getResponseCode();
				// A 301, 302 or 303 that the connection did not follow itself is followed once by
				// reconnecting to the Location header; responseCode keeps the redirect status, so
				// the decode below takes the fetch(url) branch.
				if(responseCode != HttpURLConnection.HTTP_OK && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER)){
					String location = c.getHeaderField("Location");
					((HttpURLConnection) c).disconnect();
					c = createConnection(new URL(location));
				}
				// Without a crop the method returns here; with one, control falls past this try to
				// the region decoding below, with c still open.
				if (crop == null) {
					if (responseCode == HttpURLConnection.HTTP_OK) {
						bm = BitmapFactory.decodeStream(new BufferedInputStream(c.getInputStream()), null, options);
					} else {
						bm = BitmapFactory.decodeStream(new BufferedInputStream(fetch(url)), null, options);
					}
					return bm;
				}
			} catch (IOException ignored) {
				// The URL may embed another URL in its path: retry with that one
				if (c != null) {
					((HttpURLConnection) c).disconnect();
				}
				String path = url.getPath();
				int start = path.indexOf("http");
				if (start != -1) {
					String pathHttp = url.getPath().substring(start);
					try {
						bm = downloadFromUrl(new URL(pathHttp), crop, options);
					} catch (MalformedURLException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
				return bm;
			}

			if (responseCode == HttpURLConnection.HTTP_OK) {
				try {
					BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(new BufferedInputStream(c.getInputStream()), false);
					// Crop edges are floored to whole pixels, so crop (10.7, 20.2, 110.9, 80.5)
					// becomes Rect(10, 20, 110, 80). An IllegalArgumentException from decodeRegion
					// is logged with the rect and the options sizes, and bm stays null.
					final Rect rect = new Rect((int) Math.floor(crop.left), (int) Math.floor(crop.top), (int) Math.floor(crop.right), (int) Math.floor(crop.bottom));
					try {
						bm = bitmapRegionDecoder.decodeRegion(rect, options);
					} catch (IllegalArgumentException e) {
						FirebaseCrashlytics.getInstance().recordException(new Exception("downloadFromUrl decodeRegion crash " + " left " + String.valueOf(rect.left) + " top " + String.valueOf(rect.top) + " right " + String.valueOf(rect.right) + " bottom " + String.valueOf(rect.bottom) + " width " + String.valueOf(options.outWidth) + " height " + String.valueOf(options.outHeight)));
					}
					// Runs whether or not decodeRegion succeeded, freeing the decoder's native
					// memory.
					bitmapRegionDecoder.recycle();
				} catch (IOException ignored) {
				}
			} else {
				// The non-200 path, which also covers a redirect status from above, pulls the body
				// with fetch and region-decodes it the same way.
				try {
					BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(new BufferedInputStream(fetch(url)), false);
					final Rect rect = new Rect((int) Math.floor(crop.left), (int) Math.floor(crop.top), (int) Math.floor(crop.right), (int) Math.floor(crop.bottom));
					try {
						bm = bitmapRegionDecoder.decodeRegion(rect, options);
					} catch (IllegalArgumentException e) {
						FirebaseCrashlytics.getInstance().recordException(new Exception("downloadFromUrl decodeRegion crash " + " left " + String.valueOf(rect.left) + " top " + String.valueOf(rect.top) + " right " + String.valueOf(rect.right) + " bottom " + String.valueOf(rect.bottom) + " width " + String.valueOf(options.outWidth) + " height " + String.valueOf(options.outHeight)));
					}
					bitmapRegionDecoder.recycle();
				} catch (IOException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
		} catch (URISyntaxException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		} finally {
			// Disconnects whichever connection is current, including one opened for a redirect.
			if(c != null) {
				((HttpURLConnection) c).disconnect();
			}
		}
		return bm;
	}

	/**
	 * Tries url with the crop, then url uncropped, then urlOriginal with the crop. Each later
	 * attempt runs only if the previous one returned a SampledBitmap holding a null bitmap. A null
	 * result, which comes from a malformed url, skips the remaining attempts and is returned as
	 * is.
	 */
	public static SampledBitmap decodeSampledBitmapFromUrl(String url, String urlOriginal, int reqWidth, int reqHeight, RectF crop) {
		SampledBitmap sampledBitmap = decodeSampledBitmapFromUrl(url, reqWidth, reqHeight, crop);
		if (sampledBitmap != null && sampledBitmap.getBitmap() == null) {
			sampledBitmap = decodeSampledBitmapFromUrl(url, reqWidth, reqHeight, null);
		}
		if (sampledBitmap != null && sampledBitmap.getBitmap() == null) {
			sampledBitmap = decodeSampledBitmapFromUrl(urlOriginal, reqWidth, reqHeight, crop);
		}
		return sampledBitmap;
	}

	/**
	 * A malformed URL is logged and gives null rather than a SampledBitmap.
	 */
	private static SampledBitmap decodeSampledBitmapFromUrl(String url, int reqWidth, int reqHeight, RectF crop) {
		URL parsedUrl = null;
		try {
			parsedUrl = new URL(url);
		} catch (MalformedURLException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			return null;
		}
		return decodeSampledBitmapFromUrl(parsedUrl, reqWidth, reqHeight, crop);
	}

	/**
	 * With a crop, the size comes from the crop and only one download is made. Without one, a
	 * bounds-only download reads the full size first. The recorded size is therefore either the
	 * crop size or the full image size.
	 */
	public static SampledBitmap decodeSampledBitmapFromUrl(URL url, int reqWidth, int reqHeight, RectF crop) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (crop != null) {
			options.outWidth = (int) (crop.right - crop.left);
			options.outHeight = (int) (crop.bottom - crop.top);
		} else {
			downloadFromUrl(url, null, options);
		}
		RectF size = new RectF(0, 0, options.outWidth, options.outHeight);

		// Targets are halved before the sample size is chosen; a 1080x1920 request measures
		// against 540x960.
		options.inSampleSize = com.selrito.commons.util.BitmapManager.calculateInSampleSize(options, reqWidth / 2, reqHeight / 2);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = downloadFromUrl(url, crop, options);
		if (bitmap != null) {
			// copy with true returns a mutable ARGB_8888 bitmap that callers can draw on.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888 , true);
		}
		return new SampledBitmap(bitmap, options.inSampleSize, size);
	}

	/**
	 * Decodes at native resolution with no density scaling, then rotates upright per EXIF; a
	 * failed decode stays null because rotateBitmap passes null through.
	 */
	public static Bitmap decodeBitmapFromBitmapPath(String bitmapPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inSampleSize = 1;
		options.inScaled = false;
		options.inPreferQualityOverSpeed = true;
		return getFixedOrientedBitmap(BitmapFactory.decodeFile(bitmapPath, options), bitmapPath);
	}

	/**
	 * The bounds pass reads the stored dimensions, before any EXIF rotation. The sample size is
	 * computed from the crop size if there is one, else from the whole image. Only options carries
	 * that sample size into decoding; optionsCrop just feeds the calculation.
	 */
	public static SampledBitmap decodeSampledBitmapFromBitmapPath(Context context, String bitmapPath, int reqWidth, int reqHeight, RectF crop) {
		Bitmap bitmap = null;
		BitmapRegionDecoder bitmapRegionDecoder;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmapPath, options);
		RectF size = new RectF(0, 0, options.outWidth, options.outHeight);
		BitmapFactory.Options optionsCrop = new BitmapFactory.Options();
		if (crop != null) {
			optionsCrop.outWidth = (int) (crop.right - crop.left);
			optionsCrop.outHeight = (int) (crop.bottom - crop.top);
		}
		else {
			// Aliasing makes calculateInSampleSize read the bounds from the first pass.
			optionsCrop = options;
		}
		options.inSampleSize = com.selrito.commons.util.BitmapManager.calculateInSampleSize(optionsCrop, reqWidth / 2, reqHeight / 2);
		options.inJustDecodeBounds = false;
		if (crop != null) {
			// The stream is opened through ContentResolver with a file Uri, and try-with-resources
			// closes it after the region is decoded.
			try (InputStream inputStream = context.getApplicationContext().getContentResolver().openInputStream(Uri.fromFile(new File(bitmapPath)))) {
				bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
				Rect rect = new Rect((int) Math.floor(crop.left), (int) Math.floor(crop.top), (int) Math.floor(crop.right), (int) Math.floor(crop.bottom));
				// The crop is treated as upright coordinates, while the region decoder reads
				// stored pixels. The rect is therefore mapped back through the EXIF transform
				// using the stored width and height. UNDEFINED and NORMAL match no case and leave
				// it unchanged.
				int exifOrientation = getExifOrientation(bitmapPath);
				switch (exifOrientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						// Example: stored 4000x3000 with crop (0,0,1000,500) maps to
						// Rect(0,2000,500,3000); width and height swap as the image is turned.
						rect = new Rect(rect.top, options.outHeight - rect.right, rect.bottom, options.outHeight - rect.left);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						// Example: stored 4000x3000 with crop (0,0,1000,500) maps to
						// Rect(3000,2500,4000,3000).
						rect = new Rect(options.outWidth - rect.right, options.outHeight - rect.bottom, options.outWidth - rect.left, options.outHeight - rect.top);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rect = new Rect(options.outWidth - rect.bottom, rect.left, options.outWidth - rect.top, rect.right);
						break;
					case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
						rect = new Rect(options.outWidth - rect.right, rect.top, options.outWidth - rect.left, rect.bottom);
						break;
					case ExifInterface.ORIENTATION_TRANSPOSE:
						rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
						break;
					case ExifInterface.ORIENTATION_FLIP_VERTICAL:
						rect = new Rect(rect.left, options.outHeight - rect.bottom, rect.right, options.outHeight - rect.top);
						break;
					case ExifInterface.ORIENTATION_TRANSVERSE:
						rect = new Rect(options.outWidth - rect.bottom, options.outHeight - rect.right, options.outWidth - rect.top, options.outHeight - rect.left);
						break;
				}
				bitmap = bitmapRegionDecoder.decodeRegion(rect, options);
				bitmapRegionDecoder.recycle();
				// The region comes out in stored orientation and is turned upright here; EXIF is
				// read again from the path.
				bitmap = getFixedOrientedBitmap(bitmap, bitmapPath);
				if (bitmap != null) {
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888 , true);
				}
			} catch (IOException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
		else {
			// The uncropped branch decodes the whole file at the sample size and makes no
			// ARGB_8888 copy.
			bitmap = BitmapFactory.decodeFile(bitmapPath, options);
			bitmap = getFixedOrientedBitmap(bitmap, bitmapPath);
		}
		// size holds the full stored dimensions even when a crop was decoded.
		return new SampledBitmap(bitmap, options.inSampleSize, size);
	}

	/**
	 * Uses the default display's pixel width and height as the requested size.
	 */
	public static SampledBitmap decodeSampledBitmapFromBitmapUri(Context context, Uri uri, RectF crop) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		return decodeSampledBitmapFromBitmapUri(context, uri, metrics.widthPixels, metrics.heightPixels, crop);
	}

	/**
	 * Returns null instead of throwing when the content cannot be opened, logging the uri. Each
	 * call opens a fresh stream.
	 */
	private static InputStream openInputStream(Context context, Uri uri) {
		InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(new Exception("FileNotFoundException for uri " + uri.toString()));
		}
		return inputStream;
	}

	/**
	 * Content streams cannot be rewound, so the uri is opened again for the bounds pass, the EXIF
	 * read, the region decoder and the orientation fix.
	 */
	public static SampledBitmap decodeSampledBitmapFromBitmapUri(Context context, Uri uri, int reqWidth, int reqHeight, RectF crop) {
		Bitmap bitmap = null;
		BitmapRegionDecoder bitmapRegionDecoder;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream inputStream = openInputStream(context, uri);
		// If the uri cannot be opened, returns a null bitmap and a null size, with inSampleSize
		// still at its Options default.
		if (inputStream == null) {
			return new SampledBitmap(null, options.inSampleSize, null);
		}
		// try-with-resources on the existing variable closes the bounds stream.
		try (inputStream) {
			BitmapFactory.decodeStream(inputStream, null, options);
		} catch (IOException ignored) {
		}
		RectF size = new RectF(0, 0, options.outWidth, options.outHeight);
		BitmapFactory.Options optionsCrop = new BitmapFactory.Options();
		if (crop != null) {
			optionsCrop.outWidth = (int) (crop.right - crop.left);
			optionsCrop.outHeight = (int) (crop.bottom - crop.top);
		}
		else {
			optionsCrop = options;
		}
		options.inSampleSize = com.selrito.commons.util.BitmapManager.calculateInSampleSize(optionsCrop, reqWidth / 2, reqHeight / 2);
		options.inJustDecodeBounds = false;
		if (crop != null) {
			// Declared outside the try so the catch blocks can log it.
			int orientation = ExifInterface.ORIENTATION_NORMAL;
			Rect rect = new Rect((int) Math.floor(crop.left), (int) Math.floor(crop.top), (int) Math.floor(crop.right), (int) Math.floor(crop.bottom));
			try {
				try {
					// getExifOrientation closes this fresh stream itself.
					orientation = getExifOrientation(openInputStream(context, uri));
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rect = new Rect(rect.top, options.outHeight - rect.right, rect.bottom, options.outHeight - rect.left);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rect = new Rect(options.outWidth - rect.right, options.outHeight - rect.bottom, options.outWidth - rect.left, options.outHeight - rect.top);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rect = new Rect(options.outWidth - rect.bottom, rect.left, options.outWidth - rect.top, rect.right);
							break;
						case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
							rect = new Rect(options.outWidth - rect.right, rect.top, options.outWidth - rect.left, rect.bottom);
							break;
						case ExifInterface.ORIENTATION_TRANSPOSE:
							rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
							break;
						case ExifInterface.ORIENTATION_FLIP_VERTICAL:
							rect = new Rect(rect.left, options.outHeight - rect.bottom, rect.right, options.outHeight - rect.top);
							break;
						case ExifInterface.ORIENTATION_TRANSVERSE:
							rect = new Rect(options.outWidth - rect.bottom, options.outHeight - rect.right, options.outWidth - rect.top, options.outHeight - rect.left);
							break;
					}
					// The stream is closed as soon as newInstance returns; decodeRegion then works
					// from the decoder alone.
					try (InputStream regionStream = openInputStream(context, uri)) {
						bitmapRegionDecoder = BitmapRegionDecoder.newInstance(regionStream, false);
					}
				} catch (IOException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					return decodeSampledBitmapFromBitmapUri(context, uri, reqWidth, reqHeight, null);
				}
				try {
					bitmap = bitmapRegionDecoder.decodeRegion(rect, options);
				} catch (IllegalArgumentException e) {
					FirebaseCrashlytics.getInstance().recordException(new Exception("decodeSampledBitmapFromBitmapUri decodeRegion crash " + " orientation " + String.valueOf(orientation) + " left " + String.valueOf(rect.left) + " top " + String.valueOf(rect.top) + " right " + String.valueOf(rect.right) + " bottom " + String.valueOf(rect.bottom) + " width " + String.valueOf(options.outWidth) + " height " + String.valueOf(options.outHeight)));
					return decodeSampledBitmapFromBitmapUri(context, uri, reqWidth, reqHeight, null);
				} finally {
					bitmapRegionDecoder.recycle();
				}
				// Rotation reads EXIF from yet another fresh stream.
				bitmap = getFixedOrientedBitmap(bitmap, openInputStream(context, uri));
				if (bitmap != null) {
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888 , true);
				}
			} catch (IllegalArgumentException e) {
				FirebaseCrashlytics.getInstance().recordException(new Exception("decodeSampledBitmapFromBitmapUri decodeRegion crash " + " orientation " + String.valueOf(orientation) + " left " + String.valueOf(rect.left) + " top " + String.valueOf(rect.top) + " right " + String.valueOf(rect.right) + " bottom " + String.valueOf(rect.bottom) + " width " + String.valueOf(options.outWidth) + " height " + String.valueOf(options.outHeight)));
				return decodeSampledBitmapFromBitmapUri(context, uri, reqWidth, reqHeight, null);
			}
		}
		else {
			// The uncropped path decodes the whole stream, then rotates using a fresh stream; no
			// mutable copy is made here.
			try (InputStream bitmapStream = openInputStream(context, uri)) {
				bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
			} catch (IOException ignored) {
			}
			bitmap = getFixedOrientedBitmap(bitmap, openInputStream(context, uri));
		}

		return new SampledBitmap(bitmap, options.inSampleSize, size);
	}

	/**
	 * Closes the stream; on an IO error it returns UNDEFINED, which rotateBitmap's default case
	 * treats as no rotation.
	 */
	private static int getExifOrientation(InputStream inputStream) {
		int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
		try (inputStream) {
			ExifInterface exif = new ExifInterface(inputStream);
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return exifOrientation;
	}

	/**
	 * Same as the stream version, but reads EXIF from a file path.
	 */
	private static int getExifOrientation(String path) {
		int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
		try {
			ExifInterface exif = new ExifInterface(path);
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return exifOrientation;
	}

	private static Bitmap getFixedOrientedBitmap(Bitmap srcBitmap, InputStream inputStream) {
		return rotateBitmap(srcBitmap, getExifOrientation(inputStream));
	}

	private static Bitmap getFixedOrientedBitmap(Bitmap srcBitmap, String bitmapPath) {
		return rotateBitmap(srcBitmap, getExifOrientation(bitmapPath));
	}

	/**
	 * Builds a matrix for the EXIF orientations. NORMAL and unknown values return the same bitmap
	 * object. Otherwise it creates a filtered, transformed bitmap, makes a mutable ARGB_8888 copy
	 * and recycles the input, so callers must not touch the passed bitmap afterwards. On
	 * OutOfMemoryError it returns null and the input is not recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation)
	{
		if(bitmap == null)	return null;

		Matrix matrix = new Matrix();
		switch (orientation){
			case ExifInterface.ORIENTATION_NORMAL:
				return bitmap;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1,1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				// A 180 rotation followed by an x mirror nets out to flipping y: (x,y) becomes
				// (-x,-y), then (x,-y).
				matrix.setRotate(180);
				matrix.postScale(-1,1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				// A 90 rotation then an x mirror swaps the axes: (x,y) becomes (-y,x), then (y,x).
				matrix.setRotate(90);
				matrix.postScale(-1,1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				// A -90 rotation then an x mirror: (x,y) becomes (y,-x), then (-y,-x).
				matrix.setRotate(-90);
				matrix.postScale(-1,1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				return bitmap;
		}
		try {
			// createBitmap with a matrix sizes the result to the transformed bounds, so a rotated
			// 4000x3000 image comes out 3000x4000.
			Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bmRotated = bmRotated.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			return bmRotated;
		}
		catch (OutOfMemoryError e) {
			FirebaseCrashlytics.getInstance().recordException(new Exception("OutOfMemoryError in rotateBitmap bitmap size " + bitmap.getByteCount()));
		}
		return null;
	}

	/**
	 * Scales the text so its longest line fills about the window width, adds an optional shadow,
	 * and lays out centered lines in a StaticLayout as wide as the longest line. It then draws
	 * that layout centered on a larger ARGB_8888 bitmap.
	 */
	public static Bitmap decodeSampledBitmapFromText(Context context, Text text) {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(text.getSize());
		textPaint.setColor(text.getColor());
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (!text.getFont().isEmpty()) {
			// The font is loaded from assets/fonts by name on every call.
			textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + text.getFont()));
		}
		else {
			textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		textPaint.setFakeBoldText(text.isBold());
		if (text.isItalic()) {
			// Skew is a ratio of the text height, so it does not depend on screen density.
			float skewX = -0.15f;
			textPaint.setTextSkewX(skewX);
		}
		Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
		float longestText = TextHelper.getLongestText(textPaint, text.getText());
		float widthWindow = UtilWindow.getWindowWidth(context);
		// Example: a 1080 px window and a 150 px line give ratio 7.2, which is over 5 and halved
		// to 3.6, so the line ends near 540 px. A 400 px line keeps ratio 2.7 and fills about the
		// width.
		float screenRatio = widthWindow / longestText;
		if (screenRatio > 5) {
			screenRatio = screenRatio / 2;
		}
		textPaint.setTextSize(textPaint.getTextSize() * screenRatio);
		if (text.isShadow()) {
			// Blur radius and both offsets are 1.5dp, converted to pixels, and the shadow is
			// half-alpha black.
			float radius = Generic.dpToPx(context, 1.5f);
			float dx = Generic.dpToPx(context, 1.5f);
			float dy = Generic.dpToPx(context, 1.5f);
			textPaint.setShadowLayer(radius, dx, dy, 0x80000000);
		}
		// Measured again after rescaling, so the layout width matches the final text size.
		float realLongestText = TextHelper.getLongestText(textPaint, text.getText());
		// The width is rounded up so the longest measured line fits; line spacing is 1.0 with no
		// extra.
		StaticLayout staticLayout = new StaticLayout(text.getText(), textPaint, (int) Math.ceil(realLongestText), alignment, 1.0f, 0.0f, true);
		Bitmap bitmap;
		if (text.isItalic()) {
			// The bitmap is 20% wider and 10% taller than the layout: a 500x200 layout gets a
			// 600x220 bitmap.
			bitmap = Bitmap.createBitmap ((int) (staticLayout.getWidth() * 1.2f), (int) (staticLayout.getHeight() * 1.1f) , Bitmap.Config.ARGB_8888);
		}
		else {
			bitmap = Bitmap.createBitmap ((int) (staticLayout.getWidth() * 1.2f) , (int) (staticLayout.getHeight() * 1.1f) , Bitmap.Config.ARGB_8888);
		}

		Canvas bitmapCanvas = new Canvas(bitmap);
		// Integer halves center the layout; for 600x220 and 500x200 the canvas is translated by
		// (50,10).
		bitmapCanvas.translate(bitmapCanvas.getWidth() / 2 - staticLayout.getWidth() / 2, bitmapCanvas.getHeight() / 2 - staticLayout.getHeight() / 2);
		staticLayout.draw(bitmapCanvas);

		return bitmap;
	}
}
