package com.solnelia.reuse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solnelia.reuse.util.DeviceUtils;

/**
 * Utility class to display dialogs with information about the current app.
 *
 */
public class AboutDialog {
	private static Dialog createDialog(Context context, String title, View view) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		// Tapping outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		return dialog;
	}
	
	/**
	 * Holds the content at full width and its own height.
	 */
	private static View wrapInLayout(Context context, View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout layout = new RelativeLayout(context);
		layout.addView(view, params);
		return layout;
	}

	/**
	 * Builds the HTML body in this order: the version (only if DeviceUtils returns one), the
	 * developer, then one line per link in argument order. A null developer is appended as the
	 * text "null".
	 */
	private static View buildInfoView(Context context, String developer,
									  LinkInfo... links) {
		StringBuilder sb = new StringBuilder();

		String version = DeviceUtils.getVersionName(context);
		if (version != null)
			sb.append("Version: ").append(version).append("<br><br>");

		sb.append("Developer: ").append(developer).append("<br>");

		// An explicit null links array adds no links, and so does an empty one.
		if (links != null) {
			for (LinkInfo link : links)
				sb.append(link.toHtml()).append("<br>");
		}

		// false keeps the text in the vertical scroller only, with no sideways scrolling.
		HtmlScrollView htmlScrollView = new HtmlScrollView(context, false);
		htmlScrollView.setTextMargins(15, 20, 15, 20);
		htmlScrollView.setTextSize(16);
		htmlScrollView.setHtmlInfo(sb.toString());
		// Makes the anchor tags produced by LinkInfo.toHtml respond to taps.
		htmlScrollView.enableLinks();

		return htmlScrollView;
	}

	/**
	 * Shows a nice info-like dialog, which contains the version of the app and links to any
	 * external resources.
	 *
	 * @title Title to attach
	 * @developer Name of the app developer
	 * @extra Extra content to display at the bottom
	 * @links Links to external resources
	 */
	public static void showInfoDialog(Context context, String title, String developer,
									  View extra, LinkInfo... links) {
		// The info view comes first and extra goes below it, both at full width.
		View info = buildInfoView(context, developer, links);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(info, params);
		if (extra != null)
			linearLayout.addView(extra, params);

		View wrapperView = wrapInLayout(context, linearLayout);
		createDialog(context, title, wrapperView).show();
	}
}
