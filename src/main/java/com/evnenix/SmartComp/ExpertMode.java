/*
 * Runs an expert search screen where the user picks a standard, a base element and a similarity
 * threshold, sets a sensitivity and two flags, and types values into a row per element before
 * searching for materials. firstAppearance wires the listeners and loads the three option lists in
 * the background, then populateView fills the spinners. Selecting a base element fetches its
 * element list, and populateElements rebuilds the rows from it. SearchAction packs the filled rows
 * and options into one request and opens the results fragment with the same values. onDestroy
 * snapshots each row's input and seek bar by index, and resetUI writes them back.
 */
package com.evnenix.SmartComp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesSC;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SmartCompMaterialListModel;

import java.util.ArrayList;

public class ExpertMode extends CustomFragment {

	// Objects
	TextView selectedElement;
	TextView thresholds;
	TextView baseElements;
	TextView country;
	TextView virtualLimits;
	TextView missingElements;
	TextView thresholdSensitivity;
	RadioGroup thresholdRg;
	RadioButton highRb, mediumRb, lowRb;
	RadioButton[] thresholdGroup;
	CheckBox virtualLimitsCb, missingElementsCb;
	CustomSpinnerButton thresholdsSp;
	CustomSpinnerButton baseElementsSp; 
	CustomSpinnerButton countrySp;
	LinearLayout elementContainer;
	Button searchBtn, clearBtn;
	LinearLayout backgroundView;
	LinearLayout mask;
	CustomScrollView scrollView;
	/**
	 * A value of -1 means the scrollable overflow has not been measured yet. The touch listener
	 * fills it in on the first ACTION_DOWN, and the scroll listener recomputes it on every scroll.
	 */
	float scrollHeight = -1;
	/**
	 * Lets the base element listener load rows even when the chosen element equals
	 * selectedBasicElement. The background load already stores list item 9 there before
	 * populateView selects position 9, so without this flag the first selection would be skipped
	 * and no rows would appear.
	 */
	boolean firstStart = false;
	
	/**
	 * Row snapshots kept by child index: onDestroy fills them and resetUI reads them, so their
	 * order must match elementContainer's children.
	 */
	ArrayList<String> inputFields = new ArrayList<String>();
	ArrayList<Integer> seekBarFields = new ArrayList<Integer>();
	
	// Data
	ArrayList<PolyPLUSBasicModel> listOfElements;
	ArrayList<CountryStandardModel> listOfStandards;
	ArrayList<PolyPLUSBasicModel> listOfBasicElements;
	ArrayList<PolyPLUSBasicModel> listOfSimilarityThresholds;
	CountryStandardModel selectedStandard;
	PolyPLUSBasicModel selectedBasicElement;
	PolyPLUSBasicModel selectedSimilarityThreshold;
	SmartCompMaterialListModel materialListModel;
	
	int tabId;
	
	public ExpertMode(){
		super();
		// Fixed at 2 and sent both to getListOfMaterials and to the results fragment's bundle.
		tabId = 2;
	}
	
	/**************************************************************/
	/***************************	Initial setup	******************************/
	/**************************************************************/
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.sc_expert_mode_fragment, container, false);
		firstStart = true;
		
		selectedElement = (TextView)rootView.findViewById(R.id.firstElement);
		thresholds = (TextView)rootView.findViewById(R.id.similarityThreshold);
		baseElements = (TextView)rootView.findViewById(R.id.baseElement);
		country = (TextView)rootView.findViewById(R.id.selectStandard);
		virtualLimits = (TextView)rootView.findViewById(R.id.virtualLimitsLabel);
		missingElements = (TextView)rootView.findViewById(R.id.missingElementsLabel);
		thresholdSensitivity = (TextView)rootView.findViewById(R.id.thresholdSensitivity);
		thresholdRg = (RadioGroup)rootView.findViewById(R.id.radioGroup);
		highRb = (RadioButton)rootView.findViewById(R.id.high);
		mediumRb = (RadioButton)rootView.findViewById(R.id.medium);
		lowRb = (RadioButton)rootView.findViewById(R.id.low);
		// Ordered low, medium, high so that SearchAction's index + 1 gives sensitivity 1 to 3. The
		// clear button checks index 2, which is high.
		thresholdGroup = new RadioButton[] { lowRb, mediumRb, highRb };
		virtualLimitsCb = (CheckBox)rootView.findViewById(R.id.virtualLimitsCb);
		missingElementsCb = (CheckBox)rootView.findViewById(R.id.missingElementsCb);
		thresholdsSp = (CustomSpinnerButton)rootView.findViewById(R.id.similarityThresholdSp);
		baseElementsSp = (CustomSpinnerButton)rootView.findViewById(R.id.baseElementSp);
		countrySp = (CustomSpinnerButton)rootView.findViewById(R.id.selectStandardSp);
		elementContainer = (LinearLayout)rootView.findViewById(R.id.elementContainer);
		searchBtn = (Button)rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button)rootView.findViewById(R.id.btnClear);
		backgroundView = (LinearLayout)rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView)rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout)rootView.findViewById(R.id.mask);
		
		// Fade the mask out as the content is scrolled towards the bottom
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(CustomScrollView scroll, int x, int y, int oldx, int oldy) {
				// Example: backgroundView 1500 px tall and scroll view 500 px gives scrollHeight
				// 1000. At scrollY 250 the alpha is (1000 - 250) / 1000 = 0.75, and it falls to 0
				// at the bottom.
				scrollHeight = backgroundView.getHeight() - scroll.getHeight();
				int value = scroll.getScrollY();
				float alpha = scrollHeight - value;
				float finalAlpha = alpha / scrollHeight;
				mask.setAlpha(finalAlpha);	
				mask.requestLayout();
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				// Forwards every touch to the activity. Returning false below still lets the
				// scroll view consume the event and scroll.
				getActivity().onTouchEvent(event);
				
				if(action == MotionEvent.ACTION_DOWN) {
					// Measured only once, on the first touch-down before any scroll has happened.
					if(scrollHeight == -1) {
						scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
						
					}
				}
				
				return false;
			}
		});
		
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions index listOfStandards directly, because populateView builds this
				// spinner's adapter from that list.
				selectedStandard = listOfStandards.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		
		baseElementsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Reselecting the same element does nothing, which avoids a refetch that would
				// discard typed values. The firstStart case is the one exception, and it is
				// cleared at once so only one load is forced.
				if(!listOfBasicElements.get(position).equals(selectedBasicElement) || firstStart){
					firstStart = false;
					selectedBasicElement = listOfBasicElements.get(position);
					selectedElement.setText(selectedBasicElement.name);
					// The fetch runs in backgroundThread. onPostExecute dismisses the progress
					// dialog and rebuilds the rows from the new listOfElements.
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
						@Override
						protected Void backgroundThread(Void... parameters)throws Exception {
							WebServicesSC webServices = new WebServicesSC(getActivity());
							listOfElements = webServices.getListOfElements(1, selectedBasicElement.name);
							return null;
						}
						@Override
						protected void onPostExecute(Void param) { 
							super.onPostExecute(param);
							dialog.dismiss();
							populateElements();
						}
					};
					model.execute();	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		
		thresholdsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				selectedSimilarityThreshold = listOfSimilarityThresholds.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchAction();
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the same default positions the initial load selects: base element 9,
				// standard 0, threshold 4.
				baseElementsSp.setSelection(9);
				countrySp.setSelection(0);
				thresholdsSp.setSelection(4);
				scrollView.scrollTo(0, 0);
				
				int elementCount = elementContainer.getChildCount();
				thresholdRg.check(thresholdGroup[2].getId());
				virtualLimitsCb.setChecked(true);
				missingElementsCb.setChecked(false);
				
				for (int i = 0; i < elementCount; i++) {
					// The cast relies on elementContainer holding only the rows added by
					// populateElements.
					SmartCompExpertElementRow row = (SmartCompExpertElementRow)elementContainer.getChildAt(i);
					if(!row.firstInput.getText().toString().isEmpty()) {
						row.firstInput.setText("");
					}
					 
					row.overLayout.setVisibility(View.GONE);
					// Resets every row's slider to progress 1000 and re-enables the row, so it is
					// included in the next search.
					row.seekBar.setProgress(1000);
					row.disabled = false;
				}
			}
		});
		
		// Initial load. The fixed indices 0, 9 and 4 require the returned lists to hold at least
		// 1, 10 and 5 items, otherwise get throws inside the background task.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
			@Override
			protected Void backgroundThread(Void... parameters)throws Exception {
				WebServicesSC webServices = new WebServicesSC(getActivity());
				listOfStandards = webServices.getListOfStandards(languageId);
				selectedStandard = listOfStandards.get(0);
				listOfBasicElements = webServices.getListOfBaseElements();
				selectedBasicElement = listOfBasicElements.get(9);
				listOfSimilarityThresholds = webServices.getListOfSimilarityThresholds();
				selectedSimilarityThreshold = listOfSimilarityThresholds.get(4);
				return null;
			}
			@Override
			protected void onPostExecute(Void param) { 
				super.onPostExecute(param);
				dialog.dismiss();
				populateView();
			}
		};
		model.execute();	
	}
	
	@Override
	public void updateAcordingToLanguage(){
		// Refetches the standards with the current languageId and resets all three selections to
		// their default indices before populateView rebuilds the spinners and labels.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
			@Override
			protected Void backgroundThread(Void... parameters)throws Exception {
				WebServicesSC webServices = new WebServicesSC(getActivity());
				listOfStandards = webServices.getListOfStandards(languageId);
				selectedStandard = listOfStandards.get(0);
				listOfBasicElements = webServices.getListOfBaseElements();
				selectedBasicElement = listOfBasicElements.get(9);
				listOfSimilarityThresholds = webServices.getListOfSimilarityThresholds();
				selectedSimilarityThreshold = listOfSimilarityThresholds.get(4);
				// Makes the base element spinner reload the element rows
				firstStart = true;
				return null;
			}
			@Override
			protected void onPostExecute(Void param) { 
				super.onPostExecute(param);
				dialog.dismiss();
				populateView();
			}
		};
		model.execute();		
	}
	
	/**************************************************************/
	/***************************	Main actions	******************************/
	/**************************************************************/
	
	public void SearchAction() {
		int elementCount = elementContainer.getChildCount();
		ArrayList<SmartCompExpertElementRow> elementsViews = new ArrayList<SmartCompExpertElementRow>();
		

		// Only rows with typed text that are not disabled take part in the search.
		for (int i = 0; i < elementCount; i++) {
			SmartCompExpertElementRow row = (SmartCompExpertElementRow)elementContainer.getChildAt(i);
			if(!row.firstInput.getText().toString().isEmpty() && !row.disabled) {
				elementsViews.add(row);
			}
		}
		
		StringBuilder sb = new StringBuilder("");
		
		for(SmartCompExpertElementRow row: elementsViews){
			if(row.firstInput.getText().toString().length() != 0) {
				// Rows are separated by '#'. A row with element "Fe", input "2.5" and value "10"
				// becomes "Fe|2.5|false|10", and two rows give "Fe|2.5|false|10#Cr|1|false|5".
				if(sb.length() != 0){
					sb.append("#");
				}
				String temp = row.firstElement.getText().toString() + '|' + row.firstInput.getText().toString() + '|' + row.disabled+'|'+row.value.getText().toString();
				sb.append(temp );
			}
		}

		final String form = sb.toString();
		
		// If no row contributed anything, the request is skipped and the user sees the translated
		// prompt in the else branch.
		if(form.length() != 0 ){
			try{
				InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can return null when no view has focus. The resulting
				// NullPointerException is caught so the search still proceeds.
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
			}
			catch(NullPointerException e){
				e.printStackTrace();
			}
			String thresholdSensitivityString = "";
			
			// Yields "1" for low, "2" for medium or "3" for high, or stays empty if no button is
			// checked.
			for(int i = 0; i < thresholdGroup.length; i++) {
				RadioButton button = thresholdGroup[i];
				if(button.isChecked()) {
					thresholdSensitivityString = String.valueOf(i + 1);
					break;
				}
			}
			
			final String sensitivity = thresholdSensitivityString;
			final String s1;
			
			// Virtual limits and missing elements are each sent as the string "1" when checked and
			// "0" otherwise.
			if(virtualLimitsCb.isChecked()) {
				s1 = "1";
			}
			else {
				s1 = "0";
			}
			
			final String missingElementsString;
			
			if(missingElementsCb.isChecked()) {
				missingElementsString = "1";
			}
			else {
				missingElementsString = "0";
			}

			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
				// Held on the task so onPostExecute puts in the bundle exactly the standard string
				// that was sent.
				String standard = "";
				@Override
				protected Void backgroundThread(Void... parameters)throws Exception {
					WebServicesSC webServices = new WebServicesSC(getActivity());
					// A standard whose id is "-999" is sent as an empty name; any other standard
					// is sent by its Name.
					if(selectedStandard.CountryStandardId.equals("-999"))
						standard = "";
					else
						standard = selectedStandard.Name;
					materialListModel = webServices.getListOfMaterials(selectedBasicElement.value, standard, selectedSimilarityThreshold.value, tabId, 
							s1, sensitivity, missingElementsString, 1, languageId, form);
					return null;
				}
				@Override
				protected void onPostExecute(Void param) { 
					super.onPostExecute(param);
					dialog.dismiss();
					// The results fragment receives every value used in the request, plus the
					// returned material list model and tabId, under these keys.
					Bundle bundle = new Bundle();
					SmartCompMaterialsFragment fragment = new SmartCompMaterialsFragment();
					bundle.putString("standard", standard);
					bundle.putString("form", form);
					bundle.putString("baseElement", selectedBasicElement.value);
					bundle.putString("similarityThreshold", selectedSimilarityThreshold.value);
					bundle.putString("virtualLimits", s1);
					bundle.putString("thresholdSensitivity", sensitivity);
					bundle.putString("missingElements", missingElementsString);
					bundle.putParcelable("model", materialListModel);
					bundle.putInt("tabId", tabId);
					fragment.setArguments(bundle);
					((CustomTabActivity)getActivity()).showFragment("MaterialListFragment", fragment);	
				}
			};
			model.execute();	
		}
		else {
			// Message and button text are looked up in the current language through DataMapper.
			DataMapper dataMapper = new DataMapper(getActivity());
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
		    		.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), new DialogInterface.OnClickListener() {							
		               public void onClick(DialogInterface dialog, int id) {
		               }
		           })
		           .show();
		}
	}
	
	/**************************************************************/
	/***************************	View populators	******************************/
	/**************************************************************/
	
	void populateView() { 
		// Must run after listOfStandards, listOfBasicElements, listOfSimilarityThresholds and
		// their selections are set; both loaders call it from onPostExecute.
		DataMapper dataMapper = new DataMapper(getActivity());

		CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), 
				 R.layout.country_standard_spinner, listOfStandards);
		adapter.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(adapter);
		// Selects the position whose model equals the stored selection. If nothing matches, the
		// spinner keeps its default position.
		for (int i = 0; i < listOfStandards.size(); i++) {
			CountryStandardModel model = listOfStandards.get(i);
			if(selectedStandard.equals(model)) {
				countrySp.setSelection(i);	
				break;
			}
		}
		
		BasicPLUSAdapter adapter1 = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				 R.layout.country_standard_spinner, listOfBasicElements);
		adapter1.setDropDownViewResource(R.layout.country_standard_spinner);
		// Setting this adapter and selection fires the base element listener. Together with
		// firstStart, this is what triggers the first load of element rows.
		baseElementsSp.setAdapter(adapter1);
		for (int i = 0; i < listOfBasicElements.size(); i++) {
			PolyPLUSBasicModel model = listOfBasicElements.get(i);
			if(selectedBasicElement.equals(model)) {
				baseElementsSp.setSelection(i);	
				break;
			}
		}
		
		BasicPLUSAdapter adapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				 R.layout.country_standard_spinner, listOfSimilarityThresholds);
		adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
		thresholdsSp.setAdapter(adapter2);
		for (int i = 0; i < listOfSimilarityThresholds.size(); i++) {
			PolyPLUSBasicModel model = listOfSimilarityThresholds.get(i);
			if(selectedSimilarityThreshold.equals(model)) {
				thresholdsSp.setSelection(i);
				break;
			}
		}
		
		baseElements.setText(dataMapper.getTranslationFor("Select base element:", languageId));
		country.setText(dataMapper.getTranslationFor("Select standard:", languageId));
		thresholds.setText(dataMapper.getTranslationFor("Select similarity threshold:", languageId));
		
		virtualLimits.setText(dataMapper.getTextFor("SmartComp", "lblVirtualLimits", languageId));
		missingElements.setText(dataMapper.getTextFor("SmartComp", "lblLinearSearch", languageId));
		thresholdSensitivity.setText(dataMapper.getTextFor("SmartCompStandard", "lblThresholdSensitivity", languageId));
		
		highRb.setText(dataMapper.getTextFor("SmartCompStandard", "lblHigh", languageId));
		mediumRb.setText(dataMapper.getTextFor("SmartCompStandard", "lblMedium", languageId));
		lowRb.setText(dataMapper.getTextFor("SmartCompStandard", "lblLow", languageId));
		
		String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);
		clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
	}
	
	public void populateElements() {
		// Old rows are dropped, so values typed for the previous base element are lost.
		elementContainer.removeAllViews();
		DataMapper dataMapper = new DataMapper(getActivity());
		
		String notAllowedString = dataMapper.getTranslationFor("Not allowed", languageId);
		
		for (int i = 0; i < listOfElements.size(); i++) {
			SmartCompExpertElementRow row = new SmartCompExpertElementRow(getActivity());	
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			PolyPLUSBasicModel firstElement = listOfElements.get(i);
			row.firstElement.setText(firstElement.name);
			row.element.setText(firstElement.name);
			row.notAllowd.setText(notAllowedString);
			
			// Gives each row a way to start the same search as the search button.
			row.searchAction = new Runnable() {
				@Override
				public void run() {
					SearchAction();
				}
			};
			
			elementContainer.addView(row);
		}
	}
	
	@Override
	public void resetUI() {
		// Restores the snapshot by index. This assumes the snapshot was taken from the same rows,
		// in the same order, with at least as many entries as there are children.
		int elementCount = elementContainer.getChildCount();
		for (int i = 0; i < elementCount; i++) {
			SmartCompExpertElementRow row = (SmartCompExpertElementRow)elementContainer.getChildAt(i);
			row.firstInput.setText(inputFields.get(i));
			row.seekBar.setProgress(seekBarFields.get(i));
		}
	}
 	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Replaces the previous snapshot with the current text and slider progress of every row,
		// in child order, for resetUI to restore.
		int elementCount = elementContainer.getChildCount();
		inputFields.clear();
		seekBarFields.clear();
		
		for (int i = 0; i < elementCount; i++) {
			SmartCompExpertElementRow row = (SmartCompExpertElementRow)elementContainer.getChildAt(i);
			inputFields.add(row.firstInput.getText().toString());
			seekBarFields.add(row.seekBar.getProgress());
		}
	}
}
