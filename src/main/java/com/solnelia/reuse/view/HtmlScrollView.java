/*
 * Vertical scroll view holding one white text view on a transparent background, which shows either
 * plain text or HTML converted with Html.fromHtml; the other methods pass through to that text
 * view. Horizontal scrolling is on by default and puts a horizontal scroll view between the two.
 */
package com.solnelia.reuse.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

public class HtmlScrollView extends ScrollView {
	private final TextView textView;
	
	public HtmlScrollView(Context context) {
		this(context, true);
	}
	
	public HtmlScrollView(Context context, boolean allowHorizontalScrolling) {
		super(context);
		textView = new TextView(context);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.WHITE);
		if (allowHorizontalScrolling) {
			HorizontalScrollView horizontalScroll = new HorizontalScrollView(context);
			horizontalScroll.setBackgroundColor(Color.TRANSPARENT);
			horizontalScroll.addView(textView);
			addView(horizontalScroll);
		} else {
			addView(textView);
		}
	}
	
	public void enableLinks() {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Margins are pixels set on the text view's existing layout params, which the cast needs to be
	 * margin params; with no params the call does nothing.
	 */
	public void setTextMargins(int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
				textView.getLayoutParams();
		if (params != null) {
			params.setMargins(left, top, right, bottom);
		}
	}
	
	public CharSequence getInfo() {
		return textView.getText();
	}
	
	public float getTextSize() {
		return textView.getTextSize();
	}
	
	public void setHtmlInfo(String html) {
		textView.setText(Html.fromHtml(html));
	}
	
	public void setInfo(String info) {
		textView.setText(info);
	}
	
	/**
	 * Takes scaled pixels, while getTextSize returns raw pixels, so the two values can differ.
	 */
	public void setTextSize(float textSize) {
		textView.setTextSize(textSize);
	}
}
