// Stand-in for Fresco (com.facebook.drawee.controller.AbstractDraweeController), written from the app's calls.
package com.facebook.drawee.controller;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A controller keeps its image request and listener. Nothing is fetched, so the listener is never
 * called by the stand-in; a test may call it (getControllerListener) as a finished load would.
 */
public abstract class AbstractDraweeController implements DraweeController {
	private final ImageRequest imageRequest;
	private final ControllerListener<? super ImageInfo> controllerListener;

	protected AbstractDraweeController(ImageRequest imageRequest, ControllerListener<? super ImageInfo> controllerListener) {
		this.imageRequest = imageRequest;
		this.controllerListener = controllerListener;
	}

	public ImageRequest getImageRequest() {
		return imageRequest;
	}

	public ControllerListener<? super ImageInfo> getControllerListener() {
		return controllerListener;
	}
}
