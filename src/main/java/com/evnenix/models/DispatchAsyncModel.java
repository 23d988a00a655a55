/*
 * Runs work in an AsyncTask while a translucent loading dialog covers the activity. onPreExecute
 * builds the dialog with translated texts and checks connectivity: when offline it shows an alert
 * and cancels the task, and when online it shows the dialog if shouldShowDialogue is true.
 * doInBackground calls backgroundThread. An exception there, or the static Splash.serverError
 * flag, cancels the task, and onCancelled then dismisses the dialog and toasts any server error.
 */
package com.evnenix.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.main.Splash;

public class DispatchAsyncModel extends AsyncTask<Void, Void, Void>{
	public Activity activity;
	public Dialog dialog;
	private LinearLayout buttonsLayout;
	/**
	 * Read in onPreExecute, so it must be set before execute(); when false the dialog is built but
	 * not shown.
	 */
	public boolean shouldShowDialogue = true;
	public DispatchAsyncModel(Activity activity){
 		this.activity = activity;
		if (this.activity instanceof CustomTabActivity)
		{
			((CustomTabActivity)this.activity).activeDialog = dialog;
		}
	}

	@Override
	protected void onPreExecute() {
		 dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		if (this.activity instanceof CustomTabActivity)
		{
			((CustomTabActivity)this.activity).activeDialog = dialog;
		}
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	     LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     LinearLayout view = (LinearLayout) inflater.inflate(R.layout.loading, null);
	     Button waitButton = (Button) view.findViewById(R.id.wait);
	     Button cancelButton = (Button) view.findViewById(R.id.cancel);
	     TextView message =(TextView) view.findViewById(R.id.message);
	     DataMapper dataMapper = new DataMapper(activity);
	     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	     String languageId = prefs.getString("Language", "en");
		 // The lookup key contains a literal backslash followed by n, and the replace turns that
		 // two-character sequence into a real line break.
		 String test2 = dataMapper.getTranslationFor("This process is taking longer than usual.\\nDo you want to cancel it?", languageId);
		String test = test2.replace("\\n","\n");
	     message.setText(test);
	     waitButton.setText(dataMapper.getTranslationFor("Wait", languageId));
	     cancelButton.setText(dataMapper.getTranslationFor("Cancel", languageId));
	     buttonsLayout = (LinearLayout)  view.findViewById(R.id.buttonsLayout);
	     
		//DIALOG CONDITION
		boolean internetAvailable = isOnline();

		// Starts the 20-second timer after which the Wait/Cancel row is made visible.
		startTime();
		waitButton.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	
		    	// Wait hides the buttons and restarts the timer, so they reappear after another 20
		    	// seconds.
		    	buttonsLayout.setVisibility(View.GONE);
		    	startTime();
		    	
		    }
		});
		
		
		cancelButton.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute.
		    	cancel(true);
		    	dialog.dismiss();
		    }
		});
	    dialog.setContentView(view);
		dialog.setCancelable(false);

	    // When offline, an alert is shown and the task is cancelled; in this branch the loading
	    // dialog itself is not shown.
	    if (!internetAvailable){
	    	AlertDialog.Builder builder =
				    new AlertDialog.Builder(activity);
			  builder.setMessage(dataMapper.getTranslationFor("Your device seems to be offline, please check your internet connection!", languageId))
		    .setPositiveButton(dataMapper.getTranslationFor("OK", languageId),null)
		    .show();
				cancel(true);
		  } else {
	    	if(shouldShowDialogue) {
				dialog.show();
			}
	    }
	
	}

    private void startTime(){

    	// Handler() binds to the calling thread's Looper, which is the UI thread both in
    	// onPreExecute and in click handlers, so the Runnable may touch views; 1000*20 ms is 20
    	// seconds.
    	new Handler().postDelayed(new Runnable() {
    		  @Override
    		  public void run() {
    			  buttonsLayout.setVisibility(View.VISIBLE);
     		  }
    		}, 1000*20);
    }


	@Override
	protected Void doInBackground(Void... params) {
		try {
			backgroundThread(params);
		} catch (Exception e) {
			cancel(true);
			e.printStackTrace();
		}
		// When the shared Splash.serverError flag is set, the task is cancelled so that
		// onCancelled can report Splash.message.
		if(Splash.serverError){
			cancel(true);
		 
		}
		return null;
	}
	
	/**
	 * Does nothing and returns null; a subclass supplies the work by overriding it.
	 */
	protected Void backgroundThread(Void... params) throws Exception {
		return null;
		}
			
	@Override
	protected void onPostExecute(Void Gresult) {
		super.onPostExecute(Gresult);
		
	}
	/**
	 * True only if an active network exists and is connected or connecting; a null NetworkInfo
	 * counts as offline.
	 */
	private boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	@Override
	protected void onCancelled() {
    		super.onCancelled();
 
    		dialog.dismiss();
			// Clears the flag before the toast, so later tasks do not see a stale error.
			if(Splash.serverError){
				Splash.serverError = false;
				Toast.makeText(activity, Splash.message, Toast.LENGTH_SHORT).show();
			}
    	}
}
