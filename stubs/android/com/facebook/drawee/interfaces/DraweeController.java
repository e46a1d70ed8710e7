// Stand-in for Fresco (com.facebook.drawee.interfaces.DraweeController), written from the app's calls.
package com.facebook.drawee.interfaces;

/** What a SimpleDraweeView shows; built by PipelineDraweeControllerBuilder. */
public interface DraweeController {
}
