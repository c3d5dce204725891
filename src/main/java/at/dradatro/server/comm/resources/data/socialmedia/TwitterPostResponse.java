/*
 * Carries a single string, the text to tweet, which stays null until setPost is called.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * The text to tweet.
 */
public class TwitterPostResponse {
	private String post;


	public String getPost() {
		return post;
	}


	public void setPost(String post) {
		this.post = post;
	}
}
