package at.dradatro.server.comm.resources.data.user;

import java.io.File;

/**
 * The image file to upload as avatar (sent as multipart, not as JSON).
 */
public class UploadAvatarRequest {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
