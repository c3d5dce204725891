// Stand-in for Fresco's image pipeline (com.facebook.imagepipeline.core.ImagePipelineFactory): hands
// out the one ImagePipeline.
package com.facebook.imagepipeline.core;

/**
 * Built on first use; Fresco's getInstance throws until initialized.
 */
public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;

    private final ImagePipeline imagePipeline = new ImagePipeline();

    private ImagePipelineFactory() {
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            instance = new ImagePipelineFactory();
        }
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
