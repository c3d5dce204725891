/*
 * Holds feature flags, branding, product lists, welcome texts, a validity window, a campaign id, a
 * status code and a customization token, all nullable and set through constructors or setters. The
 * constructors fill two shapes: one carries campaign, features, validTo, products and optionally
 * branding; the other carries only a status code. Fields that no constructor sets stay null until
 * a setter assigns them.
 */
package at.dradatro.server.comm.resources.data.promotion;

public class RedeemPromoCodeResponse {

	private AppFeatureSettings features;
	private AppBranding branding;
	private String welcomeMessage;
	private String welcomeTitle;
	private Long validFrom;
	private Long validTo;
	private Integer statusCode;
	private String customizationToken;
	private Integer campaignId;
	private ProductSettings products;

	/**
	 * Leaves every field null; Gson can use this no-argument constructor when it builds an
	 * instance from JSON.
	 */
	public RedeemPromoCodeResponse() {

	}

	/**
	 * Delegates to the five-argument constructor with branding null; welcome texts, validFrom,
	 * statusCode and customizationToken stay null.
	 */
	public RedeemPromoCodeResponse(Integer campaignId,
			AppFeatureSettings features, Long validTo,
			ProductSettings products) {
		this(campaignId, features, null, validTo, products);
	}

	public RedeemPromoCodeResponse(Integer campaignId,
			AppFeatureSettings features, AppBranding branding, Long validTo,
			ProductSettings products) {
		this.campaignId = campaignId;
		this.features = features;
		this.validTo = validTo;
		this.branding = branding;
		this.products = products;
	}

	/**
	 * Sets only statusCode, boxing the int; features, campaignId and every other field stay null,
	 * so readers of this shape must null-check them before use.
	 */
	public RedeemPromoCodeResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public AppFeatureSettings getFeatures() {
		return features;
	}

	public void setFeatures(AppFeatureSettings features) {
		this.features = features;
	}

	public Long getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Long validFrom) {
		this.validFrom = validFrom;
	}

	public Long getValidTo() {
		return validTo;
	}

	public void setValidTo(Long validTo) {
		this.validTo = validTo;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public AppBranding getBranding() {
		return branding;
	}

	public void setBranding(AppBranding branding) {
		this.branding = branding;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

	public void setCustomizationToken(String customizationToken) {
		this.customizationToken = customizationToken;
	}

	public String getCustomizationToken() {
		return customizationToken;
	}

	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}

	public Integer getCampaignId() {
		return campaignId;
	}

	public void setWelcomeTitle(String welcomeTitle) {
		this.welcomeTitle = welcomeTitle;
	}

	public String getWelcomeTitle() {
		return welcomeTitle;
	}

	public ProductSettings getProducts() {
		return products;
	}

	public void setProducts(ProductSettings products) {
		this.products = products;
	}

	/**
	 * Embeds the nested objects through their own toString; AppBranding as shown defines none, so
	 * it prints in Object's default class-and-hash form, while a null field prints null.
	 */
	@Override
	public String toString() {
		return "RedeemPromoCodeResponse [features=" + features + ", branding="
				+ branding + ", welcomeMessage=" + welcomeMessage
				+ ", welcomeTitle=" + welcomeTitle + ", validFrom=" + validFrom
				+ ", validTo=" + validTo + ", statusCode=" + statusCode
				+ ", customizationToken=" + customizationToken
				+ ", campaignId=" + campaignId + ", products=" + products + "]";
	}

}
