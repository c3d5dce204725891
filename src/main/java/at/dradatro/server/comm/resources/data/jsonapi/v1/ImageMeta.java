package at.dradatro.server.comm.resources.data.jsonapi.v1;

/**
 * Meta of an "image" relationship: the urls of the thumbnail and of the full image.
 */
public class ImageMeta extends Meta {
    private String thumbnail;
    private String full;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }
}
