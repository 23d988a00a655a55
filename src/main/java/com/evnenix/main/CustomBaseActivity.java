package com.evnenix.main;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Customized base Activity
 *<p>
 * Base class for all activities which extend for mor custom behaviour
 *</p>
 */
public class CustomBaseActivity extends Activity{
	boolean firstRun = true;		//need for distinguish between first and second onResume() -> for to see if this is first appearence
	public String languageId;


	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so languageId is set before onResume compares it. Defaults to
		// "en".
		languageId = (PreferenceManager.getDefaultSharedPreferences(this)).getString("Language", "en");
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onResume() {
		//check if language is update. If its is -> updateAcordingToLanguage()
		if(!languageId.equals((PreferenceManager.getDefaultSharedPreferences(this)).getString("Language", "en")) ){
			languageId = (PreferenceManager.getDefaultSharedPreferences(this)).getString("Language", "en");
			updateAcordingToLanguage();
		}else{
			// Provera da li je prethodni revAct onResume ili onCreate
			if(firstRun){
				firstRun = false;
				uiManagment();
			}else{
				resetUI();
			}
		}
		// The hooks above run before super.onResume().
		super.onResume();
	}

	/**
	 * Initial UI managment
	 *
	 * <p> Method will be called only on start of Activity. If any UI changes need to be done, that should be done in this metod
	 * (Other than translations, sizing etc)</p>
	 *
	 */
	public void uiManagment() {
		
	}

	/**
	 * Method for reseting UI
	 *
	 * <p> Called on any onResume event, except the first one. Method is used for any reseting of UI, as putting selected button show,
	 *  disablin menu or focus</p>
	 *
	 */
	public void resetUI() {
		
	}

	/**
	 * Method for updating activity acording to currentlly set language
	 *
	 * <p> Override this method in every activity you extend from base class to update needed contents</p>
	 *
	 */
	public void updateAcordingToLanguage() {
		
	}
	
	

}
