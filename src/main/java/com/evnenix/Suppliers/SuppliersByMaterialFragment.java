/*
 * Searches suppliers by material criteria. firstAppearance inflates the form and wires its
 * listeners, then loads five option lists from the supplier web service on a DispatchAsyncModel
 * task, and populateView binds them to the spinners. The lists and the matching selected* fields
 * are shared state: a load resets each selection to the list's first entry, the spinner listeners
 * overwrite it, and searchAction reads it to build the query. searchAction runs a second task and
 * hands its result and criteria to a SuppliersSearchResultFragment. updateAcordingToLanguage
 * repeats the load for the current languageId, so option texts and labels follow the chosen
 * language.
 */
package com.evnenix.Suppliers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesSuppliers;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.ResultListModelSuppliers;

import java.util.ArrayList;

/**
 * Needs a CustomTabActivity as host, because searchAction casts getActivity() to that type to push
 * the result screen.
 */
public class SuppliersByMaterialFragment extends CustomFragment {

	// buttons
	Button clearBtn;
	Button searchBtn;
	
	// text views
	TextView materialDesignation,
	country,
	materialGroup,
	type,
	form,
	supplierCountry,
	
	standardNumber,
	supplierName;

	// edit texts
	EditText designationEt, 
	standardNumberEt,
	supplierNameEt;
	
	// spinners
	CustomSpinnerButton materialGroupSp,
	typeSp,
	countrySp,
	formSp,
	supplierCountrySp;
	
	// scroll view
	CustomScrollView scrollView;
	/**
	 * The scrollable content; its height minus the scroll view's height gives the maximum scroll
	 * distance.
	 */
	RelativeLayout backgroundView;
	/**
	 * Overlay whose alpha fades with scrolling.
	 */
	LinearLayout mask;
	/**
	 * -1 means the scroll range has not been measured yet; the touch listener measures it on the
	 * first ACTION_DOWN, and the scroll listener recomputes it on every scroll.
	 */
	float scrollHeight = -1;
	
	// arrays
	ArrayList<CountryStandardModel> listOfStandards = new ArrayList<CountryStandardModel>();
	/**
	 * Option lists are replaced wholesale by each load, not appended to, and populateView builds
	 * each spinner's adapter from them, so a spinner position is also an index into its list.
	 */
	ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfForms = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfSupplierCountries = new ArrayList<PolyPLUSBasicModel>();
	
	// selected items
	CountryStandardModel selectedStandard;
	/**
	 * Each selection is reset to index 0 of its list by every load. searchAction passes the
	 * selection's value to the web service and into the result bundle.
	 */
	PolyPLUSBasicModel selectedGroup;
	PolyPLUSBasicModel selectedForm;
	PolyPLUSBasicModel selectedType;
	PolyPLUSBasicModel selectedSupplierCountry;
	
	// model returned by the search
	ResultListModelSuppliers sendModel;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// rootView is inherited from CustomFragment, which uses the inflated view as this
		// fragment's content.
		rootView = inflater.inflate(R.layout.suppliers_by_material_fragment, container, false);
		
		// find views
		materialDesignation = (TextView) rootView.findViewById(R.id.materialDesignation);
		materialGroup = (TextView) rootView.findViewById(R.id.groupOfMaterials);
		type = (TextView) rootView.findViewById(R.id.supplierTypeLabel);
		country = (TextView) rootView.findViewById(R.id.countryStandard);
		form = (TextView) rootView.findViewById(R.id.form);
		supplierCountry = (TextView) rootView.findViewById(R.id.supplierCountryLabel);
		
		standardNumber = (TextView) rootView.findViewById(R.id.standardNumber);
		supplierName = (TextView) rootView.findViewById(R.id.supplierNameLabel);
		
		designationEt = (EditText) rootView.findViewById(R.id.designation);
		standardNumberEt = (EditText) rootView.findViewById(R.id.standardNumberEt);
		supplierNameEt = (EditText) rootView.findViewById(R.id.supplierNameEt);
		
		materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSp = (CustomSpinnerButton) rootView.findViewById(R.id.supplierTypeSp);
		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		formSp = (CustomSpinnerButton) rootView.findViewById(R.id.formSp);
		supplierCountrySp = (CustomSpinnerButton) rootView.findViewById(R.id.supplierCountrySp);
		
		searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button) rootView.findViewById(R.id.btnClear);
		
		backgroundView = (RelativeLayout) rootView.findViewById(R.id.backgroundView);
		
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		
		
		// set listeners on selectedItems
		
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// pos indexes listOfStandards, which is valid because populateView builds countrySp's
			// adapter from that same list.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// get selected standard
				selectedStandard = listOfStandards.get(pos);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		materialGroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Same scheme as the standards spinner: position maps into listOfGroups.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// get selected group
				selectedGroup = listOfGroups.get(pos);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Position maps into listOfTypes.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// get selected type
				selectedType = listOfTypes.get(pos);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		formSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Position maps into listOfForms.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// get selected form
				selectedForm = listOfForms.get(pos);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		supplierCountrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Position maps into listOfSupplierCountries.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// get selected supplier countries
				selectedSupplierCountry = listOfSupplierCountries.get(pos);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// listener for mask
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// Example: background 1500 px, scroll view 1000 px, so scrollHeight = 500.
				scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
				
				int value = scrollView.getScrollY();
				// With scrollHeight 500, scrolling past 250 px turns the Clear text gray,
				// otherwise white.
				if (value > scrollHeight/2) {
					clearBtn.setTextColor(getResources().getColor(R.color.grayText));
				} else {
					clearBtn.setTextColor(getResources().getColor(R.color.white));
				}
				float alpha = scrollHeight - value;
				// The mask goes from alpha 1 at the top to 0 at the bottom; at 300 px it is (500 -
				// 300) / 500 = 0.4.
				float finalAlpha = alpha/scrollHeight;
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {

		    // The activity sees every touch on the form first, and the scroll range is filled in
		    // lazily before any scroll event has measured it.
		    public boolean onTouch(View view, MotionEvent event) {
		    	
		    	// get event type (Down or Up)
		    	int action = event.getAction();
		    	
		    	// forward the touch event to the activity
		    	getActivity().onTouchEvent(event);
		    	
		    	// get theoretical scroll height
		        if (action == MotionEvent.ACTION_DOWN && scrollHeight == -1) {
		        	scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
		        }
		
		        // Returning false leaves the event unconsumed, so the scroll view still scrolls
		        // normally.
		        return false;		        
		    }
		});
		
		
		// button handler
		searchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same entry point as the keyboard search actions below.
				searchAction();
			}
			
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// Position 0 is the default entry, which searchAction treats as "no selection" for
				// each spinner.
				countrySp.setSelection(0);
				materialGroupSp.setSelection(0);
				typeSp.setSelection(0);
				formSp.setSelection(0);
				supplierCountrySp.setSelection(0);

				// Emptying all three fields plus the resets above is exactly the state in which
				// searchAction refuses to search.
				designationEt.setText("");
				standardNumberEt.setText("");
				supplierNameEt.setText("");
			}
			
		});
		
		// start the search from the keyboard's search action
		designationEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Only the IME search action starts a search.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	searchAction();
		        }
		        // Returns true for every action, so the editor consumes even non-search actions.
		        return true;
		    }
		});
		
		supplierNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	// Same handling as the designation field.
		        	searchAction();
		        }
		        return true;
		    }
		});
		
		standardNumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	// Same handling as the designation field.
		        	searchAction();
		        }
		        return true;
		    }
		});
		
		// fill in spinners
		// 1. do a dispatch async
		// 2. call populateView
		
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				// A fresh service object is made for each task, bound to the current activity.
				WebServicesSuppliers service = new WebServicesSuppliers(getActivity());
				
				// 1. populate the standards list
				listOfStandards = service.getListOfStandards(languageId);
				// get(0) needs each returned list to hold at least one entry; that first entry
				// becomes the default selection.
				selectedStandard = listOfStandards.get(0);
				
				// 2. populate the groups list
				listOfGroups = service.getListOfGroups(languageId);
				selectedGroup = listOfGroups.get(0);
				
				// 3. populate the types list
				listOfTypes = service.getListOfTypes(languageId);
				selectedType = listOfTypes.get(0);
				
				// 4. populate the forms list
				listOfForms = service.getListOfForms(languageId);
				selectedForm = listOfForms.get(0);
				
				// 5. populate the supplier countries list
				listOfSupplierCountries = service.getListOfSuppliersCountries(languageId);
				selectedSupplierCountry = listOfSupplierCountries.get(0);
				
				// Lists and selections are now set; the views are updated afterwards in
				// onPostExecute.
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// dialog is a DispatchAsyncModel member, dismissed once the fetch is done.
				dialog.dismiss();
				
				// Binds the freshly fetched lists to the spinners and applies the translated
				// labels.
				populateView();
									
			}
			
		};
		// The form stays unpopulated until this task completes.
		model.execute();
		
	}
	
	/**
	 * Validates the form, hides the keyboard, queries the web service on a background task, then
	 * opens the results as a new fragment in the current tab. The designation has every space
	 * removed ("PA 6" becomes "PA6"); the standard number and supplier name are sent as typed. The
	 * texts are captured as final locals so both task callbacks see the values from the moment of
	 * the click.
	 */
	public void searchAction() {
		
		// get text from edit texts
		
		final String dsgn = designationEt.getText().toString().replace(" ", "");
		
		// Sent as typed, without the space removal applied to the designation.
		final String stanNum = standardNumberEt.getText().toString();
		
		// Sent as typed, without the space removal applied to the designation.
		final String suppName = supplierNameEt.getText().toString();
		
		// if designation, standardNumberEt and supplierNameEt are empty and no spinner has a selection
		
		if (dsgn.equals("") && stanNum.equals("") && suppName.equals("") &&
			countrySp.getSelectedItemPosition() == 0 &&
			materialGroupSp.getSelectedItemPosition() == 0 &&
			typeSp.getSelectedItemPosition() == 0 &&
			formSp.getSelectedItemPosition() == 0 &&
			supplierCountrySp.getSelectedItemPosition() == 0) {
			
			// show error message "Please enter some search criteria"
			
			final DataMapper mapper = new DataMapper(getActivity());
			
			// Only reached when all three texts are empty and every spinner sits on position 0; no
			// request is made in that case.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
			alertBuilder.setMessage(mapper.getTranslationFor("Please enter some search criteria.", languageId))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();

			
		} else {
			
		 // hide soft input
			try {
		        // If no view has focus, getCurrentFocus() returns null; the NullPointerException
		        // is caught below, so the search still goes ahead.
		        InputMethodManager inputManager = (InputMethodManager) getActivity()
		                .getSystemService(Context.INPUT_METHOD_SERVICE);
	
		        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
		        	InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			
			// get result list from ws
			// 1. do a dispatch async
			// 2. create new fragment and add it
		
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
				// Held as a field of the task so the value resolved in backgroundThread is also
				// available to onPostExecute for the bundle.
				String standard = "";
				
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServicesSuppliers service = new WebServicesSuppliers(getActivity());
					
					// if standard == standard for all -> send empty string to webservices
					
					if (selectedStandard.CountryStandardId.equals("-999")) {
						standard = "";	
					} else {
						// Otherwise the standard's Name, not its CountryStandardId, is sent.
						standard = selectedStandard.Name;
					}
					
					// Stored in the fragment field sendModel so onPostExecute can put it into the
					// result bundle.
					sendModel = service.getListOfMaterials(1, dsgn, selectedGroup.value, selectedType.value, standard,
														  selectedForm.value, selectedSupplierCountry.value, stanNum,
														  suppName, 1, languageId);
					
					return null;
				}
	
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
					
					// The result fragment receives the returned model plus every criterion exactly
					// as sent, including the space-stripped designation and the resolved standard
					// string.
					SuppliersSearchResultFragment resultFragm = new SuppliersSearchResultFragment();
					Bundle bndl = new Bundle();
					bndl.putParcelable("model", sendModel);
					bndl.putString("standard", standard);
					bndl.putString("designation", dsgn);
					bndl.putString("group", selectedGroup.value);
					bndl.putString("form", selectedForm.value);
					bndl.putString("type", selectedType.value);
					bndl.putString("country", selectedSupplierCountry.value);
					bndl.putString("standardNumber", stanNum);
					bndl.putString("supplierName", suppName);
					// Identifies which tab's stack the result belongs to.
					bndl.putInt("tabId", 1);
					resultFragm.setArguments(bndl);
					
					((CustomTabActivity) getActivity()).showFragment("Suppliers Search Result", resultFragm);
										
				}
				
			};
			// The result fragment is only created after the web service call has returned.
			model.execute();
		}
	}
	
	/**
	 * Reloads all five lists for the current languageId. Because each selection is reset to index
	 * 0, the user's earlier spinner choices are lost after a language change. The text fields keep
	 * their contents.
	 */
	@Override
	public void updateAcordingToLanguage() {
		
		// do dispatch async then call populateView
		
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
		   
		@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				WebServicesSuppliers service = new WebServicesSuppliers(getActivity());
				
				// 1. populate the standards list
				listOfStandards = service.getListOfStandards(languageId);
				selectedStandard = listOfStandards.get(0);
				
				// 2. populate the groups list
				listOfGroups = service.getListOfGroups(languageId);
				selectedGroup = listOfGroups.get(0);
				
				// 3. populate the types list
				listOfTypes = service.getListOfTypes(languageId);
				selectedType = listOfTypes.get(0);
				
				// 4. populate the forms list
				listOfForms = service.getListOfForms(languageId);
				selectedForm = listOfForms.get(0);
				
				// 5. populate the supplier countries list
				listOfSupplierCountries = service.getListOfSuppliersCountries(languageId);
				selectedSupplierCountry = listOfSupplierCountries.get(0);
				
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
	 * For each of the five spinners it builds an adapter over the current list, then selects the
	 * entry that equals the stored selection. After a load that is always position 0. If no entry
	 * matches, the spinner keeps whatever position the new adapter gives it. The labels are then
	 * translated through DataMapper for languageId.
	 */
	public void populateView() {
		
		DataMapper mapper = new DataMapper(getActivity());
		/*
		 * add standards to spinner and select the current standard
		 */
		
		CountryStandardSpinnerAdapter dataAdapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
		// The same layout serves both the closed spinner and its drop-down rows.
		dataAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(dataAdapter);
		
		// search if the field exist in selection list, if found set it at the spinner to that value
		for (int i = 0; i < listOfStandards.size(); i++) {
			CountryStandardModel item = listOfStandards.get(i);
			
			// Matching uses CountryStandardModel.equals, and the first match wins.
			if (selectedStandard.equals(item)) {
				countrySp.setSelection(i);
				break;
			}
		}
		
		
		BasicPLUSAdapter dataAdapter1 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
		dataAdapter1.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(dataAdapter1);
		
		for (int i = 0; i < listOfGroups.size(); i++) {
			PolyPLUSBasicModel item = listOfGroups.get(i);
			
			// Same selection restore, using PolyPLUSBasicModel.equals.
			if (selectedGroup.equals(item)) {
				materialGroupSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter dataAdapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
		dataAdapter2.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(dataAdapter2);
		
		for (int i = 0; i < listOfTypes.size(); i++) {
			PolyPLUSBasicModel item = listOfTypes.get(i);
			
			// Same selection restore for types.
			if (selectedType.equals(item)) {
				typeSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter dataAdapter3 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfForms);
		dataAdapter3.setDropDownViewResource(R.layout.country_standard_spinner);
		formSp.setAdapter(dataAdapter3);
		
		for (int i = 0; i < listOfForms.size(); i++) {
			PolyPLUSBasicModel item = listOfForms.get(i);
			
			// Same selection restore for forms.
			if (selectedForm.equals(item)) {
				formSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter dataAdapter4 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfSupplierCountries);
		dataAdapter4.setDropDownViewResource(R.layout.country_standard_spinner);
		supplierCountrySp.setAdapter(dataAdapter4);
		
		for (int i = 0; i < listOfSupplierCountries.size(); i++) {
			PolyPLUSBasicModel item = listOfSupplierCountries.get(i);
			
			// Same selection restore for supplier countries.
			if (selectedSupplierCountry.equals(item)) {
				supplierCountrySp.setSelection(i);
				break;
			}
		}
		
		// format labels
		
		String btnSearch = mapper.getTextFor("QuickSearch", "btnSearch", languageId);
		// Two label sources are used: getTextFor takes a section and key, getTranslationFor takes
		// the English text.
		searchBtn.setText(btnSearch);
		clearBtn.setText(mapper.getTranslationFor("Clear", languageId));
		
		String materialDsgn = mapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId);
		materialDesignation.setText(materialDsgn);
		
		// A colon is appended after translation for this label and for Group and Form.
		String countryStandard = mapper.getTextFor("QuickSearch", "lblCountryStandard", languageId) + ":";
		country.setText(countryStandard);
		
		materialGroup.setText(mapper.getTranslationFor("Group of Materials", languageId) + ":");
		// The two supplier keys already end with a colon, so none is appended.
		type.setText(mapper.getTranslationFor("Supplier type:", languageId));
		form.setText(mapper.getTranslationFor("Form", languageId) + ":");
		supplierCountry.setText(mapper.getTranslationFor("Supplier country:", languageId));
		
	}

}
