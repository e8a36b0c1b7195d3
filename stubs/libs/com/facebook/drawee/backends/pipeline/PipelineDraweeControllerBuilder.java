/* Stand-in for Fresco's controller builder, under the short member names that the app calls. */
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
	private ImageRequest request;

	public PipelineDraweeControllerBuilder a(ImageRequest request) {
		this.request = request;
		return this;
	}

	/** Whether a tap retries a failed load; this stand-in never retries. */
	public PipelineDraweeControllerBuilder a(boolean tapToRetry) {
		return this;
	}

	/** The controller that the new one replaces; the view drops a replaced controller's late image. */
	public PipelineDraweeControllerBuilder a(PipelineDraweeController oldController) {
		return this;
	}

	/** Builds the controller. */
	public PipelineDraweeController c() {
		return new PipelineDraweeController(request);
	}
}
