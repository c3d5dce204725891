package at.dradatro.server.comm.resources.data.socialmedia;

import java.io.Serializable;

/**
 * A post made on one network: its text and url, and for Facebook the post itself.
 */
public class SocialMediaPostResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
	private String url;
	private FacebookPost post;


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public FacebookPost getPost() {
		return post;
	}


	public void setPost(FacebookPost post) {
		this.post = post;
	}
}
