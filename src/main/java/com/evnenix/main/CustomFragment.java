/*
 * Base fragment that inflates its view once and calls hooks by language state. onCreateView calls
 * firstAppearance only while rootView is null. onResume compares the stored languageId with the
 * "Language" preference, which defaults to "en". If they differ, it calls
 * updateAcordingToLanguage; otherwise it calls uiManagment after a fresh inflation, or resetUI.
 * All hooks are empty here.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomFragment extends Fragment {
	public String languageId;
	boolean firstRun;
    public View rootView;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// rootView outlives view recreation, so later calls return the kept view and mark
			// firstRun false.
			if(rootView==null){
				languageId = (PreferenceManager.getDefaultSharedPreferences(getActivity())).getString("Language", "en");
				firstAppearance(inflater, container);
				firstRun = true;
			}else{
				firstRun =false;
			}
			return rootView;
	}
	
	public void onResume(){
		if(!languageId.equals((PreferenceManager.getDefaultSharedPreferences(getActivity())).getString("Language", "en")) ){
			languageId = (PreferenceManager.getDefaultSharedPreferences(getActivity())).getString("Language", "en");
			updateAcordingToLanguage();
		}else{
			if(firstRun){
				uiManagment();
			}else{
				resetUI();
			}
		}
		
			
		super.onResume();
	}
	
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		
	}
	public void uiManagment() {
		
	}

	public void resetUI() {
	
	}

	public void updateAcordingToLanguage() {
		
	}
	
	
	

}
