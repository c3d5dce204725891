/*
 * Holds five template strings for the message, properties, picture URL, description and link of an
 * activity post. The class only stores them: it fills in no placeholders and checks no syntax. It
 * has no toString override, so printing it shows only the class name and hash code.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

public class SocialMediaPostActivityTemplate {
	
	private String messageTemplate;
	private String propertiesTemplate;
	private String pictureUrlTemplate;
	private String descriptionTemplate;
	private String linkTemplate;

	public String getMessageTemplate() {
		return messageTemplate;
	}

	public void setMessageTemplate(String messageTemplate) {
		this.messageTemplate = messageTemplate;
	}

	public String getPropertiesTemplate() {
		return propertiesTemplate;
	}

	public void setPropertiesTemplate(String propertiesTemplate) {
		this.propertiesTemplate = propertiesTemplate;
	}

	public String getPictureUrlTemplate() {
		return pictureUrlTemplate;
	}

	public void setPictureUrlTemplate(String pictureUrlTemplate) {
		this.pictureUrlTemplate = pictureUrlTemplate;
	}

	public String getDescriptionTemplate() {
		return descriptionTemplate;
	}

	public void setDescriptionTemplate(String descriptionTemplate) {
		this.descriptionTemplate = descriptionTemplate;
	}

	public String getLinkTemplate() {
		return linkTemplate;
	}

	public void setLinkTemplate(String linkTemplate) {
		this.linkTemplate = linkTemplate;
	}
	
}
