/*
 * Holds a promotion's on/off flag and end time, and derives from both whether it is valid now or
 * has no end at all.
 */
package com.dradatro.android.common.data;

public class PromoFeature {

	private Boolean enabled;
	private Long validUntil;

	public PromoFeature(boolean enabled, long validUntil) {
		super();
		this.enabled = enabled;
		this.validUntil = validUntil;
	}

	public final Boolean getEnabled() {
		return enabled;
	}

	public final boolean isValid() {
		// A validUntil of -1 means no end; otherwise it is compared with epoch milliseconds, and
		// the feature is valid only while that time is later than now.
		return enabled && (validUntil == -1 || validUntil > System.currentTimeMillis());
	}

	public final boolean isUnlimited() {
		return enabled && validUntil == -1;
	}

	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public final Long getValidUntil() {
		return validUntil;
	}

	public final void setValidUntil(Long validUntil) {
		this.validUntil = validUntil;
	}

}
