/*
 * Pairs a boolean with an absolute expiry time in milliseconds, where -1 means it never expires.
 * isValid requires the flag to be true and the time to be either permanent or still in the future.
 */
package com.dradatro.android.common.cache;

public class ExpiringFlag {

    private Boolean flag;
    private Long expiration;

    public ExpiringFlag(boolean flag, long expirationMilliseconds) {
        super();
        this.flag = flag;
        expiration = expirationMilliseconds;
    }

    public Boolean getFlag() {
        return flag;
    }

    public boolean isValid() {
        return getFlag() && (expiration == -1 || expiration > System.currentTimeMillis());
    }

    public boolean isPermanent() {
        return getFlag() && expiration == -1;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Long getExpiration() {
        return expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }
}
