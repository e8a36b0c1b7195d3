/* Stand-in for Fresco's SimpleDraweeView: shows a drawable, or an image read from its address off the main thread. */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
	private PipelineDraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PipelineDraweeController getController() {
		return controller;
	}

	/**
	 * A null controller throws here, unlike Fresco's DraweeView, which accepts null.
	 */
	public void setController(PipelineDraweeController controller) {
		this.controller = controller;
		if ("res".equals(controller.request.uri.getScheme())) {
			setImageResource(Integer.parseInt(controller.request.uri.getLastPathSegment()));
			return;
		}
		setImageDrawable(null);
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try (InputStream in = new URL(controller.request.uri.toString()).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				main.post(() -> {
					if (this.controller == controller) setImageBitmap(bitmap);
				});
			} catch (Exception ex) {
				Log.w("SimpleDraweeView", "Can't load " + controller.request.uri, ex);
			}
		}).start();
	}
}
