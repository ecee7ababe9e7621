/*
 * Builds two location dialogs: a chooser between automatic and manual modes, and a manual entry
 * dialog with a text box and an optional history list. Typing and submitting, pressing enter or
 * go, or tapping a history row dismisses the manual dialog and hands the text to searchLocation.
 * That method shows a progress dialog, runs the search on a new thread and posts the result back
 * through a Handler to the calling thread. Results, cancellation and the mode choice all reach the
 * caller through one LocationCallback.
 */
package com.solnelia.reuse.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnelia.reuse.ResourceIds;
import com.solnelia.reuse.ResourceLayouts;
import com.solnelia.reuse.hardware.sensor.LocationMode;
import com.solnelia.reuse.util.HistoryStore;
import com.geocoding.client.LocationSearcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class that shows various location-related dialogs.
 *
 */
public class LocationDialogs {
	/**
	 * Inflates the manual layout and wires its input box, OK button and history list to the given
	 * dialog, which must be the one this view goes into, since the handlers dismiss it.
	 */
	private static View buildManualLayout(final Context context,
										  final Dialog dialog,
										  final LocationSearcher searchClient,
										  final LocationCallback listener,
										  final HistoryStore historyStore) {
		LayoutInflater layoutInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout manualLayout = (LinearLayout) layoutInflater.inflate(
				ResourceLayouts.location_manual, null);

		EditText inputBox = (EditText) manualLayout.findViewById(
				ResourceIds.manual_location_input_edittext);
		Button okButton = (Button) manualLayout.findViewById(
				ResourceIds.manual_location_input_ok_button);

		// A null store counts as empty, so the keyboard pops up only when there is no history to
		// pick from.
		boolean historyEmpty = historyStore == null || historyStore.isEmpty();
		bindManualInput(context, inputBox, okButton, dialog, searchClient, listener, historyEmpty);

		ListView historyList = (ListView) manualLayout.findViewById(
				ResourceIds.manual_location_history_list);
		bindHistoryList(context, historyList, dialog, searchClient, listener, historyStore);

		return manualLayout;
	}

	private static void bindManualInput(final Context context,
										final EditText inputBox, final Button okButton,
										final Dialog dialog,
										final LocationSearcher searchClient,
										final LocationCallback listener,
										final boolean showKeyboard) {
		inputBox.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
						boolean handled = false;
						// Enter from a key event and the IME go action both route through the OK
						// button, so there is a single submit path.
						if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
								actionId == EditorInfo.IME_ACTION_GO) {
							okButton.performClick();
							handled = true;
						}
						return handled;
					}
				});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String location = inputBox.getText().toString().trim();
				// Blank or whitespace-only input is ignored and leaves the dialog open; otherwise
				// the dialog is dismissed before the search's progress dialog appears.
				if (!location.isEmpty()) {
					dialog.dismiss();
					searchLocation(context, searchClient, listener, location);
				}
			}
		});

		if (showKeyboard) {
			// The keyboard is requested on show, when the input box is on screen.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager keyboard = (InputMethodManager)
							context.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}

	private static void bindHistoryList(Context context, ListView historyList,
										Dialog dialog, LocationSearcher searchClient,
										LocationCallback listener, HistoryStore historyStore) {
		if (historyStore != null && !historyStore.isEmpty()) {
			// Each row shows one history entry; tapping it searches for that text just as typed
			// input would be searched.
			String[] historyMarks = historyStore.toArray(new String[]{});
			ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context,
					ResourceLayouts.location_manual_history_row, historyMarks);
			historyList.setAdapter(listAdapter);
			historyList.setOnItemClickListener(new HistoryItemClickListener(dialog, context,
					searchClient, listener));
			historyList.setVisibility(View.VISIBLE);
		} else {
			// Without history the list is removed from the layout, not just hidden, so it takes no
			// space.
			historyList.setVisibility(View.GONE);
		}
	}

	public static void showManualDialog(Context context,
										LocationSearcher searchClient,
										LocationCallback listener,
										HistoryStore historyStore) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Manual Location");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View manualView = buildManualLayout(context, dialog, searchClient, listener, historyStore);
		dialog.setContentView(manualView);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the search key so it does nothing here; every other key gets default
				// handling, including back, which cancels.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		// Cancelling by back or an outside touch reports null results, unlike a finished search,
		// which always reports a list.
		dialog.setOnCancelListener(new LocationOnCancelListener(listener));
		dialog.show();
	}

	private static class LocationOnCancelListener implements DialogInterface.OnCancelListener {
		private final LocationCallback listener;
		LocationOnCancelListener(LocationCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			listener.onLocationsFound(null);
		}
	}

	public static void showMethodChooser(Context context, LocationCallback listener,
										 LocationMode locationMethod) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		RadioGroup methodLayout = (RadioGroup) layoutInflater.inflate(
				ResourceLayouts.location_method_chooser, null);

		RadioButton autoButton = (RadioButton) methodLayout.findViewById(
				ResourceIds.location_method_automatic_button);
		RadioButton manualButton = (RadioButton) methodLayout.findViewById(
				ResourceIds.location_method_manual_button);

		// Any mode other than AUTOMATIC, including null, preselects the manual button.
		int buttonId = (locationMethod == LocationMode.AUTOMATIC) ?
				ResourceIds.location_method_automatic_button :
				ResourceIds.location_method_manual_button;
		methodLayout.check(buttonId);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("Choose Location Method");
		dialogBuilder.setView(methodLayout);

		AlertDialog methodDialog = dialogBuilder.create();
		methodDialog.setCanceledOnTouchOutside(true);

		// One listener serves both buttons and tells them apart by view id.
		LocationMethodListener methodListener = new LocationMethodListener(listener, methodDialog);
		autoButton.setOnClickListener(methodListener);
		manualButton.setOnClickListener(methodListener);

		methodDialog.show();
	}
	
	private static class LocationMethodListener implements View.OnClickListener {
		private final LocationCallback listener;
		private final AlertDialog methodDialog;

		LocationMethodListener(LocationCallback listener, AlertDialog methodDialog) {
			this.listener = listener;
			this.methodDialog = methodDialog;
		}

		@Override
		public void onClick(View view) {
			LocationMode newMethod = (view.getId() == ResourceIds.location_method_automatic_button) ?
					LocationMode.AUTOMATIC : LocationMode.MANUAL;
			// Reports the tapped mode even if it was already selected, then closes the chooser.
			listener.onMethodChosen(newMethod);
			methodDialog.dismiss();
		}
	}

	// Runs the search on a background thread while a progress dialog is shown
	static void searchLocation(Context context, LocationSearcher searchClient,
							   LocationCallback listener, String location) {
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread where the click handlers call it; results are delivered
		// there.
		Handler handler = new Handler();
		ProgressDialog progressDialog = ProgressDialog.show(context, null,
				"Searching for location...");
		// The thread is not tracked; the progress dialog stays up until the posted completion
		// runs.
		new Thread(new LocationSearchRunnable(searchClient, location, handler,
				progressDialog, listener)).start();
	}

	/**
	 * Does the blocking search off the calling thread and hands whatever it got, possibly null, to
	 * SearchCompleteRunnable.
	 */
	static class LocationSearchRunnable implements Runnable {
		private final Handler handler;
		private final ProgressDialog progressDialog;
		private final LocationCallback listener;
		private final LocationSearcher searchClient;
		private final String location;

		LocationSearchRunnable(LocationSearcher searchClient, String location, Handler handler,
							   ProgressDialog progressDialog, LocationCallback listener) {
			this.searchClient = searchClient;
			this.location = location;
			this.handler = handler;
			this.progressDialog = progressDialog;
			this.listener = listener;
		}

		@Override
		public void run() {
			List locations = null;
			try {
				// Only IOException is caught here; it leaves locations null, which the completion
				// step turns into an empty list.
				locations = searchClient.search(location, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Posting back keeps the dialog dismissal and the listener call off the background
			// thread.
			handler.post(new SearchCompleteRunnable(progressDialog, listener, locations));
		}
	}

	static class SearchCompleteRunnable implements Runnable {
		private final ProgressDialog progressDialog;
		private final LocationCallback listener;
		private final List locations;

		SearchCompleteRunnable(ProgressDialog progressDialog, LocationCallback listener,
							   List locations) {
			this.progressDialog = progressDialog;
			this.listener = listener;
			this.locations = locations;
		}

		@Override
		public void run() {
			progressDialog.dismiss();
			// A failed search becomes an empty list, so the listener can tell no match from a
			// cancel, which passes null.
			if (locations != null)
				listener.onLocationsFound(locations);
			else
				listener.onLocationsFound(new ArrayList(1));
		}
	}

	private static class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		private final Dialog dialog;
		private final Context context;
		private final LocationSearcher searchClient;
		private final LocationCallback listener;

		HistoryItemClickListener(Dialog dialog, Context context, LocationSearcher searchClient,
								 LocationCallback listener) {
			this.dialog = dialog;
			this.context = context;
			this.searchClient = searchClient;
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView adapterView, View view, int position, long id) {
			// Rows that are not text views are ignored, and the dialog stays open.
			if (view instanceof TextView) {
				dialog.dismiss();
				String locationSymbol = ((TextView) view).getText().toString();
				searchLocation(context, searchClient, listener, locationSymbol);
			}
		}
	}
}
