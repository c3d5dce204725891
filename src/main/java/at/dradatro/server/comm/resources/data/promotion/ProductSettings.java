/*
 * Holds two nullable lists of strings, storyRuns and gold, behind plain getters and setters;
 * toString prints both through List.toString, showing null for an unset list.
 */
package at.dradatro.server.comm.resources.data.promotion;

import java.util.List;

public class ProductSettings {
	
	private List<String> storyRuns;
	private List<String> gold;
	
	public List<String> getStoryRuns() {
		return storyRuns;
	}
	public void setStoryRuns(List<String> storyRuns) {
		this.storyRuns = storyRuns;
	}
	public List<String> getGold() {
		return gold;
	}
	public void setGold(List<String> gold) {
		this.gold = gold;
	}
	@Override
	public String toString() {
		return "ProductSettings [storyRuns=" + storyRuns + ", gold=" + gold
				+ "]";
	}
	

	
}
