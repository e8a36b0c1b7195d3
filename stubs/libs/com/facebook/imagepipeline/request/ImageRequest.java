/* Stand-in for Fresco's image request: a drawable resource or an image's address. */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
	public final int resourceId;
	public final Uri uri;

	ImageRequest(int resourceId, Uri uri) {
		this.resourceId = resourceId;
		this.uri = uri;
	}
}
