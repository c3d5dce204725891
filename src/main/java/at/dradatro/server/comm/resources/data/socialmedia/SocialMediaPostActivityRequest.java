/*
 * Pairs a postKey string with the parameters object that supplies that post's values. Both start
 * as null, and toString embeds the parameters' own toString, or null when unset.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class SocialMediaPostActivityRequest {

	private String postKey;
	private SocialMediaPostActivityParameters parameters;
	

	public String getPostKey() {
		return postKey;
	}

	public void setPostKey(String postKey) {
		this.postKey = postKey;
	}

	public SocialMediaPostActivityParameters getParameters() {
		return parameters;
	}

	public void setParameters(SocialMediaPostActivityParameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return "SocialMediaPostActivityRequest [postKey=" + postKey + ", parameters=" + parameters + "]";
	}

}
