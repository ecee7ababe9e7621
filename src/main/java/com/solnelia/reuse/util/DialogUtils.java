/*
 * Builds AlertDialogs and toasts on the given Context. createDialog returns a dialog that is not
 * yet shown, so the caller must show it. confirmExit and the titled showMessage show their dialogs
 * at once, and the short showMessage is a toast.
 */
package com.solnelia.reuse.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Dialogs and short messages.
 */
public final class DialogUtils {
	private DialogUtils() {
	}

	/**
	 * A titled dialog around the view with one button that closes it.
	 */
	public static AlertDialog createDialog(Context context, String title, View view,
										   String cancelText) {
		// A null button listener still closes the dialog, because AlertDialog buttons dismiss it
		// after any click.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setNegativeButton(cancelText, null)
				.create();
	}

	/**
	 * Asks before leaving; yes finishes the activity.
	 */
	public static void confirmExit(final Activity activity, String appName) {
		// Takes an Activity rather than a Context because the Yes button finishes it.
		new AlertDialog.Builder(activity)
				.setTitle(appName)
				.setMessage("Exit " + appName + "?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	/**
	 * The short toast form, used for brief notices such as a failed place search.
	 */
	public static void showMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * A titled dialog with one text per message, each with its own size and alignment.
	 */
	public static void showMessage(Context context, String title, String[] messages,
								   float[] textSizes, boolean[] alignCenter) {
		// textSizes and alignCenter are read at the same index as messages, so they must be at
		// least as long. Shorter arrays throw.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in pixels, so it looks smaller on dense screens.
		layout.setPadding(15, 15, 15, 15);
		for (int i = 0; i < messages.length; ++i) {
			TextView text = new TextView(context);
			text.setText(messages[i]);
			// setTextSize(float) takes scaled pixels (sp).
			text.setTextSize(textSizes[i]);
			if (alignCenter[i])
				text.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.addView(text);
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(layout)
				.setPositiveButton("OK", null)
				.show();
	}

	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
