/*
 * Lets the user search materials by entering values for chemical-style elements under a chosen
 * standard, base element and similarity threshold. On first appearance it loads the three spinner
 * lists in the background, then fills the spinners. Choosing a base element fetches its element
 * list and rebuilds a grid of rows, each with two element/input pairs. A search joins the filled
 * inputs into one form string, fetches a material list and opens a materials fragment with the
 * results. Typed values are saved to inputFields in onDestroy and written back by resetUI, row by
 * row, in the same order.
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
import android.widget.LinearLayout;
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

public class StandardMode extends CustomFragment {
	
	//smartComp UI reference	
	TextView selectedElement, thresholds, baseElements, country;
	/**
	 * Spinners for threshold, base element and standard, filled by populateView from the three
	 * lists below.
	 */
	CustomSpinnerButton thresholdsSp, baseElementsSp, countrySp;
	/**
	 * Holds only SmartCompElementRow children, built by populateElements; the loops over it cast
	 * each child to that type.
	 */
	LinearLayout elementContainer;
	Button searchBtn, clearBtn;
	LinearLayout backgroundView;
	/**
	 * Scrolling this view drives the alpha of mask, which is measured against the height of
	 * backgroundView.
	 */
	CustomScrollView scrollView;
	LinearLayout mask;
		
	//scroll variable
	float scrollHeight = -1;	
	/**
	 * Makes the base-element listener fetch elements even when the selection matches
	 * selectedBasicElement. It is set in firstAppearance and updateAcordingToLanguage and cleared
	 * by that fetch.
	 */
	boolean firstStart = false;
		
	//data
	ArrayList<PolyPLUSBasicModel> listOfElements;
	/**
	 * Two entries per row, first input then second input, in row order: onDestroy writes them and
	 * resetUI reads them back at i*2 and i*2+1.
	 */
	ArrayList<String> inputFields = new ArrayList<String>(); 
	/**
	 * The three current selections, updated by the spinner listeners and read by SearchAction.
	 */
	PolyPLUSBasicModel selectedBasicElement;
	PolyPLUSBasicModel selectedSimilarityThreshold;
	CountryStandardModel selectedStandard;
	
	/**
	 * Lists behind the spinners, indexed by spinner position. The load sets defaults at index 0, 9
	 * and 4, so the lists must be at least 1, 10 and 5 long.
	 */
	ArrayList<PolyPLUSBasicModel> listOfBasicElements;
	ArrayList<PolyPLUSBasicModel> listOfSimilarityThresholds;
	ArrayList<CountryStandardModel> listOfStandards;
	
	/**
	 * Search result, passed as a Parcelable to the materials fragment.
	 */
	SmartCompMaterialListModel materialListModel;
	/**
	 * Sent both to getListOfMaterials and in the result bundle.
	 */
	int tabId=1;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {		
		rootView = inflater.inflate(R.layout.sc_standard_mode_fragment, container, false);
		// Forces the first base-element selection to fetch elements, since populateView selects
		// the element that is already stored.
		firstStart = true; 
		
		//init UI references
		selectedElement = (TextView) rootView.findViewById(R.id.firstElement);

		thresholds = (TextView) rootView.findViewById(R.id.similarityThreshold);
		baseElements = (TextView) rootView.findViewById(R.id.baseElement);
		country = (TextView) rootView.findViewById(R.id.selectStandard);
		
		thresholdsSp = (CustomSpinnerButton) rootView.findViewById(R.id.similarityThresholdSp);
		baseElementsSp = (CustomSpinnerButton) rootView.findViewById(R.id.baseElementSp);
		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.selectStandardSp);
		
		elementContainer = (LinearLayout) rootView.findViewById(R.id.elementContainer);
		
		searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button) rootView.findViewById(R.id.btnClear);
		
		backgroundView = (LinearLayout) rootView.findViewById(R.id.backgroundView); 
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		
		//scrollview listener
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {            	
            	
            	// Recomputed on every scroll, so it follows content whose height changes after
            	// rows are rebuilt.
            	scrollHeight = backgroundView.getHeight()-scrollView.getHeight();
            	int value = scrollView.getScrollY();
            	// Fraction of scroll distance left: with backgroundView 1500 and scrollView 1000,
            	// scrollHeight is 500. scrollY 0 gives alpha 1, 250 gives 0.5 and 500 gives 0, so
            	// the mask fades out as the bottom is reached.
            	float alpha = (float) (scrollHeight - value);
            	float finalAlpha = alpha/scrollHeight;
            	mask.setAlpha(finalAlpha);            	
            	mask.requestLayout();
            }
        });
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				int action = event.getAction();				
				// Forwards every touch to the activity as well.
				getActivity().onTouchEvent(event);
				
				if(action==MotionEvent.ACTION_DOWN){
					// Computes scrollHeight only while it still holds the -1 sentinel.
					if(scrollHeight==-1){
						scrollHeight = backgroundView.getHeight()-scrollView.getHeight();	            	
					}
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}
		});
		
		//spinners listeners
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The position maps straight into listOfStandards, because populateView built this
				// spinner's adapter from that list.
				selectedStandard = listOfStandards.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		baseElementsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// populateView's setSelection also fires this listener. The equals check skips a
				// refetch when the same element is chosen again, unless firstStart forces one.
				if(!listOfBasicElements.get(position).equals(selectedBasicElement) || firstStart){
					
					//criteria for executing service
					//1.at first start we must populate the list
					//2.if the user has change the basic element selection
					firstStart = false;
					selectedBasicElement = listOfBasicElements.get(position);
					selectedElement.setText(selectedBasicElement.name);
					
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){						
						@Override
						protected Void backgroundThread(Void... params) throws Exception {
							
							WebServicesSC webServices = new WebServicesSC(getActivity());
							// Runs off the UI thread and replaces listOfElements. The UI is
							// touched only in onPostExecute.
							listOfElements = webServices.getListOfElements(1,selectedBasicElement.name);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();
							// Rebuilding the rows discards any values typed for the previous base
							// element.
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
		
		//search button listener
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchAction();
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Returns to the same default indices the load uses (9, 0, 4). Choosing element 9
				// refetches the rows only if it differs from the current base element.
				baseElementsSp.setSelection(9);
				countrySp.setSelection(0);
				thresholdsSp.setSelection(4);
				
				scrollView.scrollTo(0,0);
				
				int elementCount = elementContainer.getChildCount();
				for (int i = 0; i < elementCount; i++) {
					// Only non-empty inputs are cleared, so empty fields are left untouched.
					SmartCompElementRow row = (SmartCompElementRow) elementContainer.getChildAt(i);
					
					//reset rows
					if(!row.firstInput.getText().toString().isEmpty()){
						row.firstInput.setText("");
					}
					if(!row.secondInput.getText().toString().isEmpty()){
						row.secondInput.setText("");
					}
				}
			}
		});
		
		// Initial load of all three lists. populateView runs after it, on the UI thread, once the
		// lists and defaults are set.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
			
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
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
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView();
			}
			
		};
		model.execute();
	}
	
	@Override
	public void updateAcordingToLanguage(){
		// Same load as firstAppearance, run again after a language change because the standards
		// list depends on languageId.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
			
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				WebServicesSC webServices = new WebServicesSC(getActivity());
				listOfStandards = webServices.getListOfStandards(languageId);
				selectedStandard = listOfStandards.get(0);
				
				listOfBasicElements = webServices.getListOfBaseElements();				
				selectedBasicElement = listOfBasicElements.get(9);
				 
				listOfSimilarityThresholds = webServices.getListOfSimilarityThresholds();				
				selectedSimilarityThreshold = listOfSimilarityThresholds.get(4);
				
				// Set before populateView re-selects the base element, so the element rows are
				// fetched again.
				firstStart = true;
					
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView();
			}
			
		};
		model.execute();
	}
	
	/**
	 * Only rows with at least one filled input count. Each filled input adds
	 * "name|value|false|1.0", joined by "#". Example: row X=5 with Y empty, then row Z=2, gives
	 * "X|5|false|1.0#Z|2|false|1.0".
	 */
	public void SearchAction(){
		
		int elementCount = elementContainer.getChildCount();
		ArrayList<SmartCompElementRow> elementsViews = new ArrayList<SmartCompElementRow>();
		for (int i = 0; i < elementCount; i++) {
			
			SmartCompElementRow row = (SmartCompElementRow) elementContainer.getChildAt(i);
			
			if(!row.firstInput.getText().toString().isEmpty() || 
			   !row.secondInput.getText().toString().isEmpty()){
				elementsViews.add(row);
			}
		}
		
		StringBuilder sb = new StringBuilder("");
		for (SmartCompElementRow row : elementsViews) {
			
			if(row.firstInput.getText().toString().length()!=0){
				
				// A separator is added only when an entry already exists, so there is no leading
				// or trailing "#".
				if(sb.length()!=0){
					sb.append("#");
				}
				
				String temp = row.firstElement.getText().toString() + "|" + row.firstInput.getText().toString() + "|false|1.0";
				sb.append(temp);
			}
			if(row.secondInput.getText().toString().length()!=0){
				
				if(sb.length()!=0){
					sb.append("#");
				}
				
				String temp = row.secondElement.getText().toString() + "|" + row.secondInput.getText().toString() + "|false|1.0";
				sb.append(temp);
			}
		}
		
		// Declared final so the anonymous task and the bundle can capture it.
		final String form = sb.toString();
		
		//check if search criteria is filled
		if(form.length()==0){
			
			//ERROR
			DataMapper dataMapper = new DataMapper(getActivity());
			// No filled inputs: a translated alert is shown and no request is made.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				
			builder.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
				.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int id) {
			           }
			       }).show();
		}
		else{
			// getCurrentFocus can return null when nothing has focus; the resulting
			// NullPointerException is caught, so hiding the keyboard is best effort.
			try {
				InputMethodManager inputManager = (InputMethodManager)
		                  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
		               InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
				// A field of the task, so the value computed in the background is also what goes
				// into the bundle.
				String standard = "";
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					
					//SEARCHBUTTON CLICK ACTION
					WebServicesSC webServices = new WebServicesSC(getActivity());
					// A standard whose id is "-999" is sent as an empty name instead of its Name.
					standard = selectedStandard.CountryStandardId.equals("-999") ? "" : selectedStandard.Name;
	                // The three empty strings and the 1 are passed as fixed values. Only the
	                // selections, tabId, languageId and form vary.
	                materialListModel = webServices.getListOfMaterials(selectedBasicElement.value,standard,selectedSimilarityThreshold.value,   	                    
	                    									tabId,"", "","", 1,languageId,form); 
	                
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
		
					// The materials fragment receives the same criteria used for the search, plus
					// its result.
					Bundle bundle = new Bundle();
					SmartCompMaterialsFragment fragment = new SmartCompMaterialsFragment();
					
					bundle.putString("standard", standard);					
					bundle.putString("form", form);					
					bundle.putString("baseElement", selectedBasicElement.value);					
					bundle.putString("similarityThreshold", selectedSimilarityThreshold.value);					
					bundle.putParcelable("model", materialListModel);
					bundle.putInt("tabId", tabId);
					
					fragment.setArguments(bundle);
					
					((CustomTabActivity)getActivity()).showFragment("MaterialListFragment", fragment);
				}
				
			};
			model.execute();
		}
	}
	
	void populateView(){
		DataMapper dataMapper = new DataMapper(getActivity());
		
		// Each spinner gets an adapter over its list. The loop then selects the first entry that
		// equals the stored selection; with no match the spinner keeps its default position.
		CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);		
		adapter.setDropDownViewResource(R.layout.country_standard_spinner); 
		countrySp.setAdapter(adapter);
		for (int i = 0; i < listOfStandards.size(); i++) {
			
			CountryStandardModel model = listOfStandards.get(i);
			
			if(selectedStandard.equals(model)){
				countrySp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter1 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfBasicElements);
		adapter1.setDropDownViewResource(R.layout.country_standard_spinner);
		baseElementsSp.setAdapter(adapter1);
		for (int i = 0; i < listOfBasicElements.size(); i++) {
			
			PolyPLUSBasicModel model = listOfBasicElements.get(i);
			
			if(selectedBasicElement.equals(model)){
				// This can trigger the base-element listener and its element fetch.
				baseElementsSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfSimilarityThresholds);
		adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
		thresholdsSp.setAdapter(adapter2);
		
		for (int i = 0; i < listOfSimilarityThresholds.size(); i++) {
			
			PolyPLUSBasicModel model = listOfSimilarityThresholds.get(i);
			
			if(selectedSimilarityThreshold.equals(model)){
				thresholdsSp.setSelection(i);
				break;
			}
		}
		
		// Labels are translated on every populate, so a language reload also relabels the screen.
		baseElements.setText(dataMapper.getTranslationFor("Select base element:", languageId));
		country.setText(dataMapper.getTranslationFor("Select standard:", languageId));
		thresholds.setText(dataMapper.getTranslationFor("Select similarity threshold:", languageId));
		
		String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);
		clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
		
	}
	
	/**
	 * Fills the rows in pairs: 5 elements give rows at i=0, 2 and 4. The last row shows only its
	 * first element.
	 */
	public void populateElements(){
		
		//remove old rows
		elementContainer.removeAllViews();
		
		for (int i = 0; i < listOfElements.size(); i+=2) {
			
			SmartCompElementRow row = new SmartCompElementRow(getActivity());
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			PolyPLUSBasicModel firstElement = listOfElements.get(i);
			row.firstElement.setText(firstElement.name);
			
			if(listOfElements.size()==i+1){
				// INVISIBLE rather than GONE, so the single-element row keeps the same layout
				// width as the others.
				row.secondLayout.setVisibility(View.INVISIBLE);
			}
			else{
				PolyPLUSBasicModel secondElement = listOfElements.get(i+1);
				row.secondElement.setText(secondElement.name);
				row.secondLayout.setVisibility(View.VISIBLE);
			}
			
			// Lets a row start the same search as the search button.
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
	public void resetUI(){
		
		//refill edittext from inputFields
		int elementCount = elementContainer.getChildCount();
		// Assumes the current rows match, in count and order, the rows onDestroy saved; each row
		// reads two entries.
		for (int i = 0; i < elementCount; i++) {
			SmartCompElementRow row = (SmartCompElementRow) elementContainer.getChildAt(i);
			
			//refill rows
			row.firstInput.setText(inputFields.get(i*2));
			row.secondInput.setText(inputFields.get(i*2+1));
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		//preserve data inputed by the client
		//create list with input data
		int elementCount = elementContainer.getChildCount();
		// Cleared first so values from an earlier save don't shift the i*2 indices that resetUI
		// uses.
		inputFields.clear();
		for (int i = 0; i < elementCount; i++) {
			
			SmartCompElementRow row = (SmartCompElementRow) elementContainer.getChildAt(i);
			
			inputFields.add(row.firstInput.getText().toString());
			inputFields.add(row.secondInput.getText().toString());
		}
	}

}
