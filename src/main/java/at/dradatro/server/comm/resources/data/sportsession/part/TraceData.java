package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * A sampled trace as the server exchanges it: the encoded samples, how many there are and the
 * encoding version.
 */
public class TraceData {
	private Integer count;
	private String trace;
	private Integer version;


	public Integer getCount() {
		return count;
	}


	public void setCount(Integer count) {
		this.count = count;
	}


	public String getTrace() {
		return trace;
	}


	public void setTrace(String trace) {
		this.trace = trace;
	}


	public Integer getVersion() {
		return version;
	}


	public void setVersion(Integer version) {
		this.version = version;
	}
}
