/*
 * Serializable holder of one device record with plain getters and setters; no field is validated
 * or parsed, so version stays a single string and is never split into its parts here.
 */
package at.dradatro.server.comm.resources.data.user.v2;

import java.io.Serializable;

/**
 * A sport device of the user; version lists its parts as e.g. "HW:1,SW:2,FW:3".
 */
public class UserSportDevice implements Serializable {
    /**
     * Kept at 1 so serialized forms stay readable while the fields change compatibly; changing it
     * breaks reading earlier ones.
     */
    private static final long serialVersionUID = 1L;
    private String udid;
    private String name;
    private String family;
    private String vendor;
    private String version;
    private Long updatedAt;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
