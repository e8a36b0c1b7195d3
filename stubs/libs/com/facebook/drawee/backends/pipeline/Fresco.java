/* Stand-in for Fresco's entry point, under the short member names that the app calls. */
package com.facebook.drawee.backends.pipeline;

public class Fresco {
	public static final Fresco a = new Fresco();

	/** A new controller builder. */
	public PipelineDraweeControllerBuilder b() {
		return new PipelineDraweeControllerBuilder();
	}
}
