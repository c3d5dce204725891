/*
 * Wraps a single GplusPost; the no-argument constructor leaves post null, and the other stores the
 * given reference.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class GplusPostResponse {

	private GplusPost post;
	
	public GplusPostResponse() {
		super();
	}

	public GplusPostResponse(GplusPost post) {
		super();
		this.post = post;
	}

	public GplusPost getPost() {
		return post;
	}

	public void setPost(GplusPost post) {
		this.post = post;
	}

}
