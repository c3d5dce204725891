/*
 * Gathers per-network post results and the general message in one Serializable bean; a network
 * field is null when no result was set for it.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

import java.io.Serializable;

/**
 * The posts for each network from one combined post request, the general share message, and the
 * raw answer as received.
 */
public class CombinedSocialMediaPostResponse implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the fields; serializing a non-null network field also needs SocialMediaPostResponse to be
	 * Serializable, or NotSerializableException is thrown.
	 */
	private static final long serialVersionUID = 1L;
	private SocialMediaPostResponse facebook;
	private SocialMediaPostResponse twitter;
	private SocialMediaPostResponse gplus;
	private String generalShareMessage;
	/**
	 * Kept as one String beside the parsed fields; nothing here keeps the two in step.
	 */
	private String rawResponse;


	public SocialMediaPostResponse getFacebook() {
		return facebook;
	}


	public void setFacebook(SocialMediaPostResponse facebook) {
		this.facebook = facebook;
	}


	public SocialMediaPostResponse getTwitter() {
		return twitter;
	}


	public void setTwitter(SocialMediaPostResponse twitter) {
		this.twitter = twitter;
	}


	public SocialMediaPostResponse getGplus() {
		return gplus;
	}


	public void setGplus(SocialMediaPostResponse gplus) {
		this.gplus = gplus;
	}


	public String getGeneralShareMessage() {
		return generalShareMessage;
	}


	public void setGeneralShareMessage(String generalShareMessage) {
		this.generalShareMessage = generalShareMessage;
	}


	public String getRawResponse() {
		return rawResponse;
	}


	public void setRawResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}
}
