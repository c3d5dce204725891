package at.dradatro.server.comm.resources.data.user;

import java.io.File;

/**
 * The image file to upload as avatar; it is sent as a multipart part, so it stays out of the JSON.
 */
public class UploadAvatarRequest {
    private transient File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
