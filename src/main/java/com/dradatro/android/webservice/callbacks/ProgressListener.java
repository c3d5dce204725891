package com.dradatro.android.webservice.callbacks;

/**
 * A NetworkListener that is also told how far a longer job (download, sync, unzip) has got.
 */
public interface ProgressListener extends NetworkListener
{
    /**
     * @param progress the progress in percent, 0 to 100
     */
    void updateProgress(int progress);

    /**
     * @param completedItems the number of items done so far
     * @param totalItems     the number of items in all
     */
    void updateProgress(int completedItems, int totalItems);

    /**
     * A short status text for the job (e.g. the number of the item being sent); listeners that
     * show none ignore it.
     */
    default void updateStatusText(int code, String text)
    {
    }
}
