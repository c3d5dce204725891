/*
 * Turns an incoming deep-link Uri into a plain holder of tracking data. fromUri derives a scheme
 * label and a path from the Uri, fills the five utm_* fields from its query string with fixed
 * fallbacks, and the getters expose the result. Setters let callers overwrite any field except
 * scheme afterwards.
 */
package com.dradatro.android.common.deeplinking;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;

public class DeepLinkCampaign {

	private String scheme;
	private String path;
	private String source;
	private String medium;
	private String campaign;
	private String content;
	private String term;


	public static DeepLinkCampaign fromUri(Context context, Uri uri) {

		DeepLinkCampaign campaign = new DeepLinkCampaign();

		DeepLinkScheme deepLinkScheme = DeepLinkScheme.parse(context, uri.getScheme());

		String pathName = "";
		switch (deepLinkScheme) {
			case HTTP:
				campaign.scheme = "http";
				pathName = "";
				break;

			case HTTPS:
				campaign.scheme = "https";
				pathName = "";
				break;

			case PACKAGE:
				campaign.scheme = "android";
				pathName = TextUtils.isEmpty(uri.getHost()) ? "" : "/" + uri.getHost();
				break;

			case OTHER:
			case NONE:
				pathName = TextUtils.isEmpty(uri.getHost()) ? "" : "/" + uri.getHost();
				break;
		}

		campaign.setPath(pathName + uri.getPath());

		campaign.setSource(queryParamOrDefault(uri, "utm_source", "referral"));
		campaign.setMedium(queryParamOrDefault(uri, "utm_medium", "unknown"));
		campaign.setCampaign(queryParamOrDefault(uri, "utm_campaign", "not_set"));
		campaign.setContent(queryParamOrDefault(uri, "utm_content", "not_set"));
		campaign.setTerm(queryParamOrDefault(uri, "utm_term", "not_set"));

		return campaign;
	}

	/**
	 * Returns the named query value, or defaultValue when the Uri is null or the key is absent. A
	 * key that is present but empty, such as utm_source=, yields an empty string, not the default.
	 */
	private static String queryParamOrDefault(Uri uri, String key, String defaultValue) {

		if (uri != null) {
			String queryParam = uri.getQueryParameter(key);
			if (queryParam != null) {
				defaultValue = queryParam;
			}
		}

		return defaultValue;
	}

	public String getScheme() {

		return scheme;
	}

	public String getPath() {

		return path;
	}

	public void setPath(String path) {

		this.path = path;
	}

	public String getSource() {

		return source;
	}

	public void setSource(String source) {

		this.source = source;
	}

	public String getMedium() {

		return medium;
	}

	public void setMedium(String medium) {

		this.medium = medium;
	}

	public String getCampaign() {

		return campaign;
	}

	public void setCampaign(String campaign) {

		this.campaign = campaign;
	}

	public String getContent() {

		return content;
	}

	public void setContent(String content) {

		this.content = content;
	}

	public String getTerm() {

		return term;
	}

	public void setTerm(String term) {

		this.term = term;
	}
}
