package at.dradatro.server.comm.resources.data.user;

/**
 * The url of the uploaded avatar.
 */
public class UploadAvatarResponse {
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
