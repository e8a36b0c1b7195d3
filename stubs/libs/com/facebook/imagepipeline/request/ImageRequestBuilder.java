/* Stand-in for Fresco's image request builder, under the short member names that the app calls. */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
	private final Uri uri;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	/** A request for a drawable resource. */
	public static ImageRequestBuilder a(int resourceId) {
		return new ImageRequestBuilder(Uri.parse("res:///" + resourceId));
	}

	/** A request for the image at an address. */
	public static ImageRequestBuilder a(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	/** Builds the request. */
	public ImageRequest a() {
		return new ImageRequest(uri);
	}
}
