package com.dradatro.android.events.voiceFeedback;

import com.dradatro.android.common.util.events.Event;
import java.io.File;

/**
 * Asks to play the power song of the user, given as the full path of its file.
 */
public class PowerSongEvent extends Event {

    private String filePath;

    public PowerSongEvent(String filePath) {
        super(2);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The folder of the song file, ending in a separator.
     */
    public String getPath() {
        if (filePath == null) {
            return null;
        }
        int slash = filePath.lastIndexOf(File.separatorChar);
        return slash < 0 ? "" : filePath.substring(0, slash + 1);
    }

    public String getFile() {
        return filePath == null ? null : filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }

    public String getFileName() {
        return getFile();
    }

    public boolean fileExists() {
        return filePath != null && filePath.length() > 0 && new File(filePath).isFile();
    }

    public boolean isPowerSongAvailable() {
        return fileExists();
    }

    public boolean shouldPlay() {
        return fileExists();
    }
}
