/*
 * Holds one text value for each of ten fixed record distances. RecordsData uses two instances, one
 * for achievements and one for positions, so what a value means depends on which of the two it
 * sits in. The values are strings, not numbers, so any parsing or formatting is left to the code
 * that fills or reads them. A field that was never set is null, which is not the same as the text
 * named in the class comment.
 */
package at.dradatro.server.comm.resources.data.sportsession;

/**
 * One value per record distance, as text; "none" when the session holds no such record.
 */
public class RecordsEntryData {
	/**
	 * The fields are independent: none is computed from another, so a value set for one distance
	 * says nothing about the others.
	 */
	private String fastestKm;
	private String fastestMi;
	private String fastest3Mi;
	private String fastest5k;
	private String fastest10k;
	private String fastest20k;
	private String fastestHalfMarathon;
	private String fastestMarathon;
	private String fastest50k;
	private String fastest100k;


	public String getFastestKm() {
		return fastestKm;
	}


	public void setFastestKm(String fastestKm) {
		this.fastestKm = fastestKm;
	}


	public String getFastestMi() {
		return fastestMi;
	}


	public void setFastestMi(String fastestMi) {
		this.fastestMi = fastestMi;
	}


	public String getFastest3Mi() {
		return fastest3Mi;
	}


	public void setFastest3Mi(String fastest3Mi) {
		this.fastest3Mi = fastest3Mi;
	}


	public String getFastest5k() {
		return fastest5k;
	}


	public void setFastest5k(String fastest5k) {
		this.fastest5k = fastest5k;
	}


	public String getFastest10k() {
		return fastest10k;
	}


	public void setFastest10k(String fastest10k) {
		this.fastest10k = fastest10k;
	}


	public String getFastest20k() {
		return fastest20k;
	}


	public void setFastest20k(String fastest20k) {
		this.fastest20k = fastest20k;
	}


	public String getFastestHalfMarathon() {
		return fastestHalfMarathon;
	}


	public void setFastestHalfMarathon(String fastestHalfMarathon) {
		this.fastestHalfMarathon = fastestHalfMarathon;
	}


	public String getFastestMarathon() {
		return fastestMarathon;
	}


	public void setFastestMarathon(String fastestMarathon) {
		this.fastestMarathon = fastestMarathon;
	}


	public String getFastest50k() {
		return fastest50k;
	}


	public void setFastest50k(String fastest50k) {
		this.fastest50k = fastest50k;
	}


	public String getFastest100k() {
		return fastest100k;
	}


	public void setFastest100k(String fastest100k) {
		this.fastest100k = fastest100k;
	}
}
