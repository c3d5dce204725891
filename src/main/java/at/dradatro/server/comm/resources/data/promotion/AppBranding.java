/*
 * Pairs a list of BrandableElement entries with a nullable validTo value, each reachable only
 * through its plain getter and setter, with no checks on either.
 */
package at.dradatro.server.comm.resources.data.promotion;

import java.util.List;

public class AppBranding {

	private List<BrandableElement> brandableElements;
	private Long validTo;

	public List<BrandableElement> getBrandableElements() {
		return brandableElements;
	}

	public void setBrandableElements(List<BrandableElement> brandableElements) {
		this.brandableElements = brandableElements;
	}

	public Long getValidTo() {
		return validTo;
	}

	public void setValidTo(Long validTo) {
		this.validTo = validTo;
	}

}
