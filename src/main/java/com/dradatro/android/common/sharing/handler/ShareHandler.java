package com.dradatro.android.common.sharing.handler;

/**
 * Posts to one social network. Both calls block and return the url of the new post.
 */
public interface ShareHandler {
    String postMessage(String message) throws Exception;

    String postPhoto(String imagePath, String message) throws Exception;
}
