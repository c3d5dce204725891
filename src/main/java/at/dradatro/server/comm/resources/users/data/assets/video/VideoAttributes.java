/*
 * Attributes of an exercise video asset, held as plain bean properties with matching getters and
 * setters. Apart from the exercise id, each value describes either the video as a whole or one of
 * two variants, full and short, and each variant has a URL, a valid-until value and a size. Every
 * field is boxed or a String, so an attribute left unset stays null. toString joins all ten fields
 * by name into one string.
 */
package at.dradatro.server.comm.resources.users.data.assets.video;

import at.dradatro.server.comm.resources.users.data.assets.AssetsAttributes;

public class VideoAttributes extends AssetsAttributes {

    /**
     * Boxed Integer, so an absent id stays null rather than defaulting to 0.
     */
    private Integer numericExerciseId;

    private String language;
    private String topic;
    private String resolution;
    /**
     * Stored exactly as given; no URL format check happens in this class.
     */
    private String fullVideoUrl;
    /**
     * Kept as raw text; this class never parses it into a date or compares it with the current
     * time.
     */
    private String fullVideoUrlValidUntil;
    private String shortVideoUrl;
    private String shortVideoUrlValidUntil;
    /**
     * Size kept as a string, so no number parsing or unit conversion happens here.
     */
    private String fullVideoSize;
    private String shortVideoSize;

    public Integer getNumericExerciseId() {
        return numericExerciseId;
    }

    public void setNumericExerciseId(Integer numericExerciseId) {
        this.numericExerciseId = numericExerciseId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFullVideoUrl() {
        return fullVideoUrl;
    }

    public void setFullVideoUrl(String fullVideoUrl) {
        this.fullVideoUrl = fullVideoUrl;
    }

    public String getFullVideoUrlValidUntil() {
        return fullVideoUrlValidUntil;
    }

    public void setFullVideoUrlValidUntil(String fullVideoUrlValidUntil) {
        this.fullVideoUrlValidUntil = fullVideoUrlValidUntil;
    }

    public String getShortVideoUrl() {
        return shortVideoUrl;
    }

    public void setShortVideoUrl(String shortVideoUrl) {
        this.shortVideoUrl = shortVideoUrl;
    }

    public String getShortVideoUrlValidUntil() {
        return shortVideoUrlValidUntil;
    }

    public void setShortVideoUrlValidUntil(String shortVideoUrlValidUntil) {
        this.shortVideoUrlValidUntil = shortVideoUrlValidUntil;
    }

    public String getFullVideoSize() {
        return fullVideoSize;
    }

    public void setFullVideoSize(String fullVideoSize) {
        this.fullVideoSize = fullVideoSize;
    }

    public String getShortVideoSize() {
        return shortVideoSize;
    }

    public void setShortVideoSize(String shortVideoSize) {
        this.shortVideoSize = shortVideoSize;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as "null", so this works on a partly filled
        // object without throwing.
        return "VideoAttributes [numericExerciseId=" + numericExerciseId + ", language=" + language + ", topic=" + topic + ", resolution=" + resolution + ", fullVideoUrl=" + fullVideoUrl +
                ", fullVideoUrlValidUntil=" + fullVideoUrlValidUntil +
                ", shortVideoUrl=" + shortVideoUrl + ", shortVideoUrlValidUntil=" + shortVideoUrlValidUntil + ", fullVideoSize=" + fullVideoSize + ", shortVideoSize=" + shortVideoSize + "]";
    }
}
