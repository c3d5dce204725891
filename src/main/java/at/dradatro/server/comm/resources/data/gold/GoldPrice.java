/*
 * A mutable holder with a getter and setter per field. The currency and the amount are stored
 * separately, and nothing ties one to the other.
 */
package at.dradatro.server.comm.resources.data.gold;

/**
 * The price paid for a store item.
 */
public class GoldPrice {
	private String sku;
	private String currency;
	private Float amount;


	public String getSku() {
		return sku;
	}


	public void setSku(String sku) {
		this.sku = sku;
	}


	public String getCurrency() {
		return currency;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public Float getAmount() {
		return amount;
	}


	public void setAmount(Float amount) {
		this.amount = amount;
	}
}
