// Stand-in for Fresco (com.facebook.imagepipeline.image.ImageInfo), written from the app's calls.
package com.facebook.imagepipeline.image;

/** Facts about a loaded image, handed to ControllerListener. */
public interface ImageInfo {
	int getWidth();

	int getHeight();
}
