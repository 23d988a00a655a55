/*
 * Runs the launch screen: it picks a default language on first launch, waits two seconds, asks the
 * server whether this app version is current, and then routes the user onward. A status other than
 * "1" from the version check shows a localized HTML notice, and its OK button continues startup
 * the same way as the current-version path. startNormally sends first-time users to the welcome
 * screen and users without saved credentials to the login screen. Otherwise logInAction signs in
 * with the saved credentials on a background task, stores the session id in the static SessionId,
 * and opens the main screen for a result that onActivityResult turns into either finishing or
 * returning to login.
 */
package com.evnenix.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.MainService.MainService;
import com.evnenix.WebServices.WebServices;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.LanguageModel;
import com.evnenix.models.LogInModel;

import java.util.ArrayList;
import java.util.Locale;

public class Splash extends CustomBaseActivity {
    public static final String SERVER = "http://api.service-host.example:8082/tm/";
	public static MainService mBoundService;
	public static boolean serverError = false;
	public static String message = "";
	/**
	 * Written by the login task from the server response and cleared when login returns status
	 * "2"; being static, it outlives this activity instance.
	 */
	public static String SessionId = "";

	/**
	 * Serves both as the request code when the main screen is started and as the result code
	 * meaning the app should close instead of showing login.
	 */
	public static int QUIT_CODE = 999;

	public static boolean quit = false;
	public static boolean freeAccessEnabled = false;

	/**
	 * A per-app preferences file holding only the "firstrun" flag, separate from the default
	 * shared preferences that hold "Language", "username" and "password".
	 */
	SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash);
		super.onCreate(savedInstanceState);

		// Reset on every launch so a value left in the static field from an earlier session does
		// not carry over.
		freeAccessEnabled = false;

		DataMapper dataMapper = new DataMapper(this);
		ArrayList<LanguageModel> list = dataMapper.getAllLanguages();

		// The language is seeded only once: if the device locale code matches a stored language
		// code (device "de", list containing "de") that code is saved, otherwise "en" is saved,
		// which is also the result when the language list is empty.
		if (!PreferenceManager.getDefaultSharedPreferences(this).contains("Language")) {
			String localLng = Locale.getDefault().getLanguage();
			boolean check = false;

			for (LanguageModel element : list) {
				if (element.code.equals(localLng)) {
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Language", element.code).apply();
					check = true;
					break;
				}
			}
			if (!check) {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Language", "en").apply();
			}
		}

		// The preferences file is named after the application class name, so the "firstrun" flag
		// persists per install.
		String appName = getApplication().getApplicationInfo().className;
		prefs = getSharedPreferences(appName, 0);

		// The two-second delay keeps the splash layout visible before any network work starts; the
		// Handler is created in onCreate, so the runnable runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() { // This method will be executed once the
								// timer is over

				DispatchAsyncModel model = new DispatchAsyncModel(Splash.this) {
					AlertDialog alertDialog;
					LogInModel logInModel;

					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices webServices = new WebServices(activity);
						logInModel = webServices.checkVersion();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						String message = logInModel.message;
						boolean check = true;
						// Only the string "1" counts as an up-to-date version; every other status
						// value shows the notice.
						switch (logInModel.status) {
						case "1":
							check = false;
							break;
						}
						if (check) {
							DataMapper dataMapper = new DataMapper(Splash.this);
							AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
							final TextView tv = new TextView(Splash.this);
							tv.setTextSize(18);
							tv.setClickable(true);
							tv.setGravity(Gravity.CENTER_HORIZONTAL);
							tv.setMovementMethod(LinkMovementMethod.getInstance());

							FrameLayout container = new FrameLayout(Splash.this);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							params.leftMargin = (int) CustomTabActivity
									.convertDpToPixel(10f, Splash.this);
							params.rightMargin = (int) CustomTabActivity
									.convertDpToPixel(10f, Splash.this);
							params.topMargin = (int) CustomTabActivity
									.convertDpToPixel(10f, Splash.this);
							params.bottomMargin = (int) CustomTabActivity
									.convertDpToPixel(10f, Splash.this);
							tv.setLayoutParams(params);
							container.addView(tv);

							// The notice text is looked up by section and key for the current
							// language, and its OK button does not block startup: it calls
							// startNormally just like the up-to-date path.
							setTextViewHTML(tv, dataMapper.getTextFor("Welcome","Not_last_version",languageId));
							builder.setView(container);
							builder.setPositiveButton(dataMapper.getTranslationFor("OK",languageId), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									startNormally(dialog);
								}
							});

							alertDialog = builder.create();
							alertDialog.getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
							alertDialog.show();
						} else {
							startNormally(dialog);

						}
					}
					// Puts a ClickableSpan over exactly the same range and flags as the URLSpan
					// and forwards clicks to it, then removes the URLSpan so the text never
					// carries both spans.
					void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
						int start = strBuilder.getSpanStart(span);
						int end = strBuilder.getSpanEnd(span);
						int flags = strBuilder.getSpanFlags(span);
						ClickableSpan clickable = new ClickableSpan() {
							public void onClick(View view) {
								span.onClick(view);
							}
						};
						strBuilder.setSpan(clickable, start, end, flags);
						strBuilder.removeSpan(span);
					}

					// Html.fromHtml turns the markup into spans, each URLSpan found across the
					// full text is swapped in place, and LinkMovementMethod is set so taps reach
					// the spans.
					void setTextViewHTML(TextView text, String html) {
						CharSequence sequence = Html.fromHtml(html);
						SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
						URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
						for (URLSpan span : urls) {
							makeLinkClickable(strBuilder, span);
						}
						text.setText(strBuilder);
						text.setMovementMethod(LinkMovementMethod.getInstance());

					}
					@Override
					protected void onCancelled() {
						super.onCancelled();
						Intent logInIntent = new Intent(Splash.this,LogInActivity.class);
						startActivity(logInIntent);
						finish();
					}
				};

				model.execute();
			}

		}, 2000);


	}

	/**
	 * A missing "firstrun" key reads as true, so a fresh install goes to the welcome screen and
	 * the flag is cleared afterwards. A missing username or password reads as "", which sends the
	 * user to login. Only when both are present does an automatic login run.
	 */
	public void startNormally(Dialog dialog){
		String usernameString = PreferenceManager.getDefaultSharedPreferences(Splash.this).getString("username", "");
		String passwordString = PreferenceManager.getDefaultSharedPreferences(Splash.this).getString("password", "");

		if (prefs.getBoolean("firstrun", true)) {
			dialog.dismiss();
			Intent welcomeIntent = new Intent(Splash.this,WelcomeActivity.class);
			startActivity(welcomeIntent);
			finish();
			prefs.edit().putBoolean("firstrun", false).apply();

		} else {
			if(usernameString.equals("") || passwordString.equals("")){
				dialog.dismiss();
				Intent logInIntent = new Intent(Splash.this,LogInActivity.class);
				startActivity(logInIntent);
				finish();
			}
			else{
				logInAction(usernameString,passwordString,dialog);
			}
		}
	}

	void logInAction(final String username, final String password, final Dialog superDialog){
		try {
			// getCurrentFocus can be null when no view has focus; the resulting exception is
			// caught and printed so the login still proceeds.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (NullPointerException e){e.printStackTrace();}

		DispatchAsyncModel model = new DispatchAsyncModel(Splash.this) {
			AlertDialog alertDialog;
			LogInModel logInModel;
			@Override
			protected void onPreExecute() {
				// The flag is set before super.onPreExecute so it is already in place when the
				// base class runs its own pre-execute step.
				shouldShowDialogue = false;
				super.onPreExecute();
			}
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(activity);
				logInModel = webServices.logIn(username,password);
				// Stored from the background step so the session id is available as soon as the
				// response arrives.
				SessionId = logInModel.SessionId;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Closes the dialog handed in from the version-check step before acting on the
				// login result.
				superDialog.dismiss();
				String message = logInModel.message;
				boolean check = true;
				// "1" saves the credentials that just worked and opens the main screen. "2"
				// deletes the saved credentials and session id, then still shows the message
				// dialog. Any other status keeps the credentials and also shows the dialog, whose
				// OK button leads to the login screen.
				switch (logInModel.status) {
				case "1":
					check = false;
					PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("username", username).apply();
					PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("password", password).apply();
					Intent intent = new Intent(Splash.this,TotalMetalsMain.class);
					// Started for a result and without finishing the splash, so returning from the
					// main screen lands in onActivityResult here.
					startActivityForResult(intent, QUIT_CODE);
					break;
				case "2":
					PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().remove("username").apply();
					PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().remove("password").apply();
					SessionId = "";
					break;
				}

				if (check) {
					DataMapper dataMapper = new DataMapper(Splash.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
					final TextView tv = new TextView(Splash.this);

					tv.setTextSize(18);
					tv.setClickable(true);
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					tv.setMovementMethod(LinkMovementMethod.getInstance());

					FrameLayout container = new FrameLayout(Splash.this);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10f, Splash.this);
					params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10f, Splash.this);
					params.topMargin = (int) CustomTabActivity.convertDpToPixel(10f, Splash.this);
					params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10f, Splash.this);
					tv.setLayoutParams(params);
					container.addView(tv);

					// The server message is rendered as HTML, so any links it contains become
					// tappable.
					setTextViewHTML(tv, message);
					builder.setView(container);
					builder.setPositiveButton(dataMapper.getTranslationFor("OK",languageId), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent logInIntent = new Intent(Splash.this,LogInActivity.class);
							startActivity(logInIntent);
							finish();
						}
					});
					alertDialog = builder.create();
					alertDialog.getWindow().addFlags(	WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					alertDialog.show();
				}

			}
			void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
				int start = strBuilder.getSpanStart(span);
				int end = strBuilder.getSpanEnd(span);
				int flags = strBuilder.getSpanFlags(span);
				ClickableSpan clickable = new ClickableSpan() {
					public void onClick(View view) {
						span.onClick(view);
					}
				};
				strBuilder.setSpan(clickable, start, end, flags);
				strBuilder.removeSpan(span);
			}

			void setTextViewHTML(TextView text, String html) {
				CharSequence sequence = Html.fromHtml(html);
				SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
				URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
				for (URLSpan span : urls) {
					makeLinkClickable(strBuilder, span);
				}
				text.setText(strBuilder);
				text.setMovementMethod(LinkMovementMethod.getInstance());

			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				superDialog.dismiss();
				Intent logInIntent = new Intent(Splash.this,LogInActivity.class);
				startActivity(logInIntent);
				finish();
			}
		};

		model.execute();



	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean answer = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (getCurrentFocus() != null) {

			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			answer = true;

		}

		return answer;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// When the main screen returns QUIT_CODE the splash simply finishes. Any other result, for
		// example a cancel from pressing back, reopens the login screen and closes the splash.
		if (requestCode == QUIT_CODE) {
			if (resultCode == QUIT_CODE) {
				Thread t = new Thread() {
					public void run() {
					}
				};
				t.start();
				finish();
			}
			else{
				Intent logInIntent = new Intent(Splash.this,LogInActivity.class);
				startActivity(logInIntent);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
