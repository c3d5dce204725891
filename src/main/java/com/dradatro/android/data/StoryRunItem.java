package com.dradatro.android.data;

import android.content.Context;
import android.database.Cursor;

import com.dradatro.android.util.StoryRunHelper;

import java.io.File;

/**
 * A story run in one language, read from a story run item row: the narrator, the trailer, the
 * listening progress, and where its audio and its audio trailer are on the server and on the
 * device. Remote files live next to the story run metadata feed.
 */
public class StoryRunItem {

    private static final String REMOTE_BASE = "https://static.example/assets/storyrunning/v14/";

    public final String storyRunKey;
    public final String language;
    public final String voiceOverArtist;
    public final String videoTrailerId;
    public final long lastProgress;
    public final File localFile;
    public final String fileName;
    public final String localFileName;
    public final String remoteFileName;
    public final String previewFileName;
    public final String previewLocalFileName;
    public final String previewRemoteFileName;

    public StoryRunItem(String storyRunKey, Cursor cursor, Context context) {
        this.storyRunKey = storyRunKey;
        this.language = cursor.getString(cursor.getColumnIndex("language"));
        this.voiceOverArtist = cursor.getString(cursor.getColumnIndex("voice_over_artist"));
        this.videoTrailerId = cursor.getString(cursor.getColumnIndex("video_trailer_id"));
        this.lastProgress = cursor.getLong(cursor.getColumnIndex("last_progress"));
        this.localFile = StoryRunHelper.getStoryAudioFile(context, storyRunKey, language);
        this.fileName = localFile.getName();
        this.localFileName = localFile.getPath();
        this.remoteFileName = REMOTE_BASE + fileName;
        int dot = fileName.lastIndexOf('.');
        this.previewFileName = dot > 0 ? fileName.substring(0, dot) + "_preview" + fileName.substring(dot) : fileName + "_preview";
        this.previewLocalFileName = new File(localFile.getParentFile(), previewFileName).getPath();
        this.previewRemoteFileName = REMOTE_BASE + previewFileName;
    }

    /**
     * Whether the audio trailer was downloaded to the device.
     */
    public boolean isAudioTrailerDownloaded(Context context) {
        return new File(localFile.getParentFile(), previewFileName).exists();
    }
}
