/*
 * Holds one link and renders it as an HTML fragment: the title, a colon, then an anchor pointing
 * at url and labelled with text, with a line break first when breakBefore is set; all values are
 * inserted unchanged.
 */
package com.solnelia.reuse.view;

public class LinkInfo {
	private final String title, url, text;
	private final boolean breakBefore;
	
	public LinkInfo(String title, String url, String text) {
		this(title, url, text, false);
	}
	
	public LinkInfo(String title, String url, String text, boolean breakBefore) {
		this.title = title;
		this.url = url;
		this.text = text;
		this.breakBefore = breakBefore;
	}
	
	public String toHtml() {
		StringBuilder sb = new StringBuilder();
		if (breakBefore)
			sb.append("<br>");
		sb.append(title).append(": <a href='").append(url).append("'>").append(text).append("</a>");
		return sb.toString();
	}
}
