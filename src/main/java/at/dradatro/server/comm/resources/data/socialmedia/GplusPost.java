/*
 * Holds the message and link of a post as two plain strings, each null until set, with no check on
 * either value.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * A Google+ post: its message and link.
 */
public class GplusPost {
	private String message;
	private String link;


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getLink() {
		return link;
	}


	public void setLink(String link) {
		this.link = link;
	}
}
