/*
 * RxJava callback that hands an emitted list, together with the archive fixed at creation, to the
 * activity's showArchives.
 */
package com.dradatro.android.content.rna;

import com.dradatro.android.content.net.assets.ReactNativeArchive;

import java.util.List;

final class ArchivesLoadedAction implements rx.functions.Action1 {

    private final ChooseRnaActivity activity;

    private final ReactNativeArchive archive;

    private ArchivesLoadedAction(final ChooseRnaActivity activity,
                                 final ReactNativeArchive archive) {
        this.activity = activity;
        this.archive = archive;
    }

    public static rx.functions.Action1 create(final ChooseRnaActivity activity,
                                        final ReactNativeArchive archive) {
        return new ArchivesLoadedAction(activity, archive);
    }

    @Override
    public void call(Object p1) {
        // The raw cast is unchecked; an emitted value that is not a List fails here with
        // ClassCastException.
        activity.showArchives(archive, (List) p1);
    }
}
