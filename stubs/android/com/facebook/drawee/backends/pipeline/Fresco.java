// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.Fresco), written from the app's calls.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/** Entry point of the image pipeline; the stand-in needs no set-up and downloads nothing. */
public final class Fresco {
	private Fresco() {
	}

	public static void initialize(Context context) {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
