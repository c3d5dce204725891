/*
 * A mutable holder with a getter and setter for each error member. A member the document leaves
 * out stays null.
 */
package at.dradatro.server.comm.resources.data.jsonapi.v1;

/**
 * An error object of a JSON:API document.
 */
public class CommunicationError {
    private String id;
    /**
     * Kept as a string, as JSON:API sends it, so compare it with "404" and not with a number.
     */
    private String status;
    /**
     * An application-specific code, distinct from the HTTP status above.
     */
    private String code;
    private String title;
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
