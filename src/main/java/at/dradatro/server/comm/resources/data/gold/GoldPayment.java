package at.dradatro.server.comm.resources.data.gold;

/**
 * Payment record; the two long fields default to 0 when never set, so 0 cannot be told apart from
 * missing.
 */
public class GoldPayment {
	private String provider;
	private String type;
	private String receipt;
	/**
	 * Kept as a primitive, so a missing value reads as 0.
	 */
	private long purchasedAt;
	private long purchasedAtTimezoneOffset;

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * @param provider
	 *            the provider to set
	 */
	public void setProvider(final String provider) {
		this.provider = provider;
	}

	/**
	 * @return the receipt
	 */
	public String getReceipt() {
		return receipt;
	}

	/**
	 * @param receipt
	 *            the receipt to set
	 */
	public void setReceipt(final String receipt) {
		this.receipt = receipt;
	}

	/**
	 * @return the purchasedAt
	 */
	public long getPurchasedAt() {
		return purchasedAt;
	}

	/**
	 * @param purchasedAt
	 *            the purchasedAt to set
	 */
	public void setPurchasedAt(final long purchasedAt) {
		this.purchasedAt = purchasedAt;
	}

	public long getPurchasedAtTimezoneOffset() {
		return purchasedAtTimezoneOffset;
	}

	public void setPurchasedAtTimezoneOffset(final long purchasedAtTimezoneOffset) {
		this.purchasedAtTimezoneOffset = purchasedAtTimezoneOffset;
	}

	@Override
	public String toString() {
		// Includes the receipt verbatim, so anything logging this object logs the full receipt.
		return "GoldPayment [type=" + type + ", provider=" + provider + ", receipt=" + receipt + ", purchasedAt=" +
				purchasedAt + ", purchasedAtTimezoneOffset=" + purchasedAtTimezoneOffset + "]";
	}
}
