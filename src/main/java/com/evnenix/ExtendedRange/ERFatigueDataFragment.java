/*
 * Builds a material search form of eight dropdown filters, a designation text field and a
 * checkbox. It loads each dropdown's options from WebServicesER in DispatchAsyncModel tasks, then
 * turns the user's picks into a material search whose result opens ExtendedRangeMaterialsFragment.
 * firstAppearance wires the views and listeners and starts the first load, whose completion calls
 * populateView to attach adapters and translated labels. Each option list is paired with a
 * selected* field: spinner listeners write the selected fields, repopulateTypes and
 * repopulateFamilies reload the dependent lists when group or type changes, and searchAction reads
 * the selected fields. Scrolling fades a mask view and recolors the clear button.
 */
package com.evnenix.ExtendedRange;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesER;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialListModelPLUS;
import com.evnenix.models.PolyPLUSBasicModel;

import java.util.ArrayList;

/**
 * Lists and selected* fields are written inside each task's backgroundThread and read in
 * onPostExecute and in the view listeners.
 */
public class ERFatigueDataFragment extends CustomFragment {

	/**
	 * Label views whose text is set from DataMapper translations in populateView; type and family
	 * are relabeled again in repopulateTypes depending on the chosen group.
	 */
	TextView materialDesignation, countryStandard, groupOfMaterials, 
	type, type2, form, heatTreatment, temperature, directData, family;
	
	CustomSpinnerButton countrySp, materialGroupSp, typeSp, heatTreatmentSp, formSp, temperatureSp, type2Sp, familySp;
	
	Button searchBtn, clearBtn;
	CheckBox checkBox;
	EditText designationET;
	
	CustomScrollView scrollView;
	LinearLayout mask;
	RelativeLayout backgroundView;
	/**
	 * Distance the scroll view can travel, computed as background height minus viewport height.
	 * The value -1 means not yet measured, and the touch listener fills it on the first press.
	 */
	float scrollHeight = -1;
	
	/**
	 * The current pick for each dropdown. Every loader sets it to entry 0 of its freshly loaded
	 * list, and the spinner listeners replace it when the user picks another item.
	 */
	CountryStandardModel selectedStandard;
	PolyPLUSBasicModel selectedGroup, selectedType, selectedHeatTreatment, selectedForm, selectedType2, selectedTemperature, selectedFamily;
	/**
	 * The loaders reassign these lists rather than changing them in place. The listeners index
	 * them by spinner position, so each spinner's adapter must be built from the current list for
	 * positions to match.
	 */
	ArrayList<CountryStandardModel> listOfStandards = new ArrayList<CountryStandardModel>();
	ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfHeatTreatments = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfForms = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes2 = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTemperatures = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFamilies = new ArrayList<PolyPLUSBasicModel>();
	
	 /**
	  * Result of the last getListOfMaterials call, passed as a parcelable to the results fragment.
	  */
	 MaterialListModelPLUS sendModel;
	 
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.er_8_fields_search, container, false);
		
		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
		heatTreatmentSp = (CustomSpinnerButton) rootView.findViewById(R.id.heatTreatmentSp);
		formSp = (CustomSpinnerButton) rootView.findViewById(R.id.formSp);
		type2Sp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSecondSp);
		temperatureSp = (CustomSpinnerButton) rootView.findViewById(R.id.temperatureSp);
		familySp = (CustomSpinnerButton) rootView.findViewById(R.id.familySp);
		
		materialDesignation = (TextView) rootView.findViewById(R.id.materialDesignation);
		countryStandard = (TextView) rootView.findViewById(R.id.countryStandard);
		groupOfMaterials = (TextView) rootView.findViewById(R.id.groupOfMaterials);
		type = (TextView) rootView.findViewById(R.id.type);
		form = (TextView) rootView.findViewById(R.id.formLabel);
		type2 = (TextView) rootView.findViewById(R.id.typeLabel);
		heatTreatment = (TextView) rootView.findViewById(R.id.heatTreatmentLabel);
		temperature = (TextView) rootView.findViewById(R.id.temperatureLabel);
		directData = (TextView) rootView.findViewById(R.id.directDataLabel);
		family = (TextView) rootView.findViewById(R.id.family);
		
		designationET = (EditText) rootView.findViewById(R.id.designation);
		searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button) rootView.findViewById(R.id.btnClear);
		checkBox = (CheckBox) rootView.findViewById(R.id.directDataCB);
		
		backgroundView = (RelativeLayout) rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		
		// Fades the mask as the user scrolls. Example: background 1500 and viewport 1000 give
		// scrollHeight 500; at scrollY 100 the mask alpha is (500-100)/500 = 0.8 and the clear
		// button stays white.
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Recomputed on every scroll so a change in either view's height is picked up.
				scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
				int value = scrollView.getScrollY();
				// Past half the travel the clear button turns grey. With scrollHeight 500, any
				// scrollY above 250 switches it.
				if (value > scrollHeight / 2) {
					clearBtn.setTextColor(getResources().getColor(R.color.grayText));
				} else {
					clearBtn.setTextColor(getResources().getColor(R.color.white));
				}
				// Alpha runs from 1 at the top down to 0 at the bottom of the travel.
				float alpha = scrollHeight - value;
				float finalAlpha =  alpha / scrollHeight;
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Passes each touch to the activity as well, and returning false leaves the event
				// to the scroll view so scrolling keeps working.
				getActivity().onTouchEvent(event);
				if (action == MotionEvent.ACTION_DOWN) {
					// Measures the travel once, on the first press, if no scroll has measured it
					// yet.
					if (scrollHeight == -1) {
						scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
					}
				}
				return false;
			}
		});
		
		// The country pick only records the choice; no other list depends on it.
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedStandard = listOfStandards.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Changing the group reloads the types for the new group's subId. For subId 5000694 the
		// families are reloaded here as well, because the type listener skips that refresh for
		// this group.
		materialGroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedGroup = listOfGroups.get(position);
				repopulateTypes();
				if (selectedGroup.subId == 5000694) {
					repopulateFamilies();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// For groups other than subId 5000694, a new type reloads the families, since that
			// query takes both the group and the type subId.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedType = listOfTypes.get(position);
				if (selectedGroup.subId != 5000694) {
					repopulateFamilies();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// This and the next four listeners only record the pick; no other list depends on form,
		// second type, heat treatment, temperature or family.
		formSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedForm = listOfForms.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		type2Sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedType2 = listOfTypes2.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		heatTreatmentSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedHeatTreatment = listOfHeatTreatments.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		temperatureSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedTemperature = listOfTemperatures.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		familySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedFamily = listOfFamilies.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				searchAction();
			}
		});
		
		
		// Resets every spinner to position 0. A spinner whose position actually changes fires its
		// listener, so resetting the group or type can trigger the dependent reloads.
		clearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				countrySp.setSelection(0);
				materialGroupSp.setSelection(0);
				typeSp.setSelection(0);
				type2Sp.setSelection(0);
				formSp.setSelection(0);
				familySp.setSelection(0);
				heatTreatmentSp.setSelection(0);
				temperatureSp.setSelection(0);
				// Together with the position resets, this leaves the form in the state
				// searchAction rejects as having no criteria.
				designationET.setText("");
				checkBox.setChecked(false);
			}
		});
		
		// Starts a search when the keyboard's search key is pressed. Returning true consumes every
		// editor action, including ones that are not a search.
		designationET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
				} 
				return true;
			}
		});
		
		// Loads the lists in dependency order: standards and groups first, then types for the
		// first group's subId, then families for that group and type, then the independent lists.
		// Each list's entry 0 becomes the selection, so every list needs at least one entry. Every
		// call passes the constant 3, which searchAction also stores as tabId.
		new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				WebServicesER wsp = new WebServicesER(getActivity());
				listOfStandards = wsp.getListOfStandards(3, languageId);
				selectedStandard = listOfStandards.get(0);
				
				listOfGroups = wsp.getListOfGroups(3, languageId);
				selectedGroup = listOfGroups.get(0);
				
				listOfTypes = wsp.getListOfTypes(3, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = wsp.getListOfFamilies(3, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);
				
				listOfHeatTreatments = wsp.getListOfHeatTreatments(3, languageId);
				selectedHeatTreatment = listOfHeatTreatments.get(0);
				
				listOfForms = wsp.getListOfForms(3, languageId);
				selectedForm = listOfForms.get(0);
				
				listOfTypes2 = wsp.getListOfTypeOrKic(3, languageId);
				selectedType2 = listOfTypes2.get(0);
				
				listOfTemperatures = wsp.getListOfTemperatures(3, languageId);
				selectedTemperature = listOfTemperatures.get(0);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// Spinners are only filled after the background step, so the lists and selections
				// are complete when populateView reads them.
				dialog.dismiss();
				populateView();
			}
			
		}.execute();
		
		
	}
	
	/**
	 * Attaches an adapter to each of the eight spinners from its current list and sets the
	 * translated labels. Both firstAppearance and updateAcordingToLanguage call it after their
	 * load finishes.
	 */
	public void populateView() {
		
		DataMapper db = new DataMapper(getActivity());
		
		// The same layout is used for the closed spinner and its dropdown rows.
		CountryStandardSpinnerAdapter csSpAd = new CountryStandardSpinnerAdapter(
				getActivity().getApplicationContext(), R.layout.country_standard_spinner,
				listOfStandards);
		csSpAd.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(csSpAd);
		// Reselects the stored pick by equals. After a fresh load the pick is entry 0, so this
		// selects position 0; if no entry matches, the spinner keeps its default position.
		for (int i = 0; i < listOfStandards.size(); i++) {
			CountryStandardModel selected = listOfStandards.get(i);
			if (selectedStandard.equals(selected)) {
				countrySp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter groupAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfGroups);
		groupAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(groupAdapter);
		for (int i = 0; i < listOfGroups.size(); i++) {
			PolyPLUSBasicModel selected = listOfGroups.get(i);
			if (selectedGroup.equals(selected)) {
				materialGroupSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter typesAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfTypes);
		typesAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(typesAdapter);
		for (int i = 0; i < listOfTypes.size(); i++) {
			PolyPLUSBasicModel selected = listOfTypes.get(i);
			if (selectedType.equals(selected)) {
				typeSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter formAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfForms);
		formAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		formSp.setAdapter(formAdapter);
		for (int i = 0; i < listOfForms.size(); i++) {
			PolyPLUSBasicModel selected = listOfForms.get(i);
			if (selectedForm.equals(selected)) {
				formSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter heatTreatmentAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfHeatTreatments);
		heatTreatmentAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		heatTreatmentSp.setAdapter(heatTreatmentAdapter);
		for (int i = 0; i < listOfHeatTreatments.size(); i++) {
			PolyPLUSBasicModel selected = listOfHeatTreatments.get(i);
			if (selectedHeatTreatment.equals(selected)) {
				heatTreatmentSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter type2Adapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfTypes2);
		type2Adapter.setDropDownViewResource(R.layout.country_standard_spinner);
		type2Sp.setAdapter(type2Adapter);
		for (int i = 0; i < listOfTypes2.size(); i++) {
			PolyPLUSBasicModel selected = listOfTypes2.get(i);
			if (selectedType2.equals(selected)) {
				type2Sp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter temperatureAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfTemperatures);
		temperatureAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		temperatureSp.setAdapter(temperatureAdapter);
		for (int i = 0; i < listOfTemperatures.size(); i++) {
			PolyPLUSBasicModel selected = listOfTemperatures.get(i);
			if (selectedTemperature.equals(selected)) {
				temperatureSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter familyAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
				R.layout.country_standard_spinner, listOfFamilies);
		familyAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
		familySp.setAdapter(familyAdapter);
		for (int i = 0; i < listOfFamilies.size(); i++) {
			PolyPLUSBasicModel selected = listOfFamilies.get(i);
			if (selectedFamily.equals(selected)) {
				familySp.setSelection(i);
				break;
			}
		}
		
		
		// Translations
		String search = db.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);
		clearBtn.setText(db.getTranslationFor("Clear", languageId));
		materialDesignation.setText(db.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
		countryStandard.setText(db.getTextFor("QuickSearch", "lblCountryStandard", languageId)+":");
		groupOfMaterials.setText(db.getTranslationFor("Group of Materials", languageId)+":");
		type.setText(db.getTranslationFor("Type", languageId)+":");
		form.setText(db.getTranslationFor("Form", languageId)+":");
		directData.setText(db.getTranslationFor("Direct data only", languageId));
		heatTreatment.setText(db.getTranslationFor("Heat Treatment", languageId)+":");
		type2.setText(db.getTranslationFor("Type", languageId)+":");
		temperature.setText(db.getTranslationFor("Temperature (°C)", languageId)+":");
		
		
		
	}
	
	/**
	 * Reloads the type list for selectedGroup.subId, resets the type pick to entry 0 and rebuilds
	 * the type spinner. It then shows or hides the family row and relabels the type and family
	 * captions for the chosen group.
	 */
	public void repopulateTypes() {
		
		new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				WebServicesER wsp = new WebServicesER(getActivity());
				listOfTypes = wsp.getListOfTypes(3, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0); // Set selected to first item
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				dialog.dismiss();
				
				// Setting a new adapter and selection on typeSp can fire its listener, which in
				// turn reloads families for groups other than subId 5000694.
				BasicPLUSAdapter typesAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
						R.layout.country_standard_spinner, listOfTypes);
				typesAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
				typeSp.setAdapter(typesAdapter);
				for (int i = 0; i < listOfTypes.size(); i++) {
					PolyPLUSBasicModel selectedTypeFromlist = listOfTypes.get(i);
					if (selectedType.equals(selectedTypeFromlist)) {
						typeSp.setSelection(i);
						break;
					}
				}
				
				// The family row is shown when the current family list has more than one entry and
				// the type subId is nonzero, or always for group subId 5000694. Example: three
				// families with type subId 12 show it, while one family under any other group
				// hides it.
				if ((listOfFamilies.size() > 1 && selectedType.subId != 0) || 
						selectedGroup.subId == 5000694) {
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				} else {
					family.setVisibility(View.GONE);
					familySp.setVisibility(View.GONE);
				}
				
				// For group subId 5000694 the type and family captions become the Matrix and
				// Reinforcement translations; otherwise they return to Type and Family.
				DataMapper db = new DataMapper(getActivity());
				if (selectedGroup.subId == 5000694) {
					type.setText(db.getTranslationFor("Matrix", languageId));
					family.setText(db.getTranslationFor("Reinforcement", languageId));
				} else {
					type.setText(db.getTranslationFor("Type", languageId));
					family.setText(db.getTranslationFor("Family", languageId));
				}
			}
			
		}.execute();
		
	}
	
	/**
	 * Reloads families for the current group and type subIds, resets the family pick to entry 0,
	 * rebuilds the family spinner and reapplies the visibility rule from repopulateTypes using the
	 * new list.
	 */
	public void repopulateFamilies() {
		
		new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				WebServicesER wsp = new WebServicesER(getActivity());
				listOfFamilies = wsp.getListOfFamilies(3, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0); // Set selected to first item
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				dialog.dismiss();
				
				BasicPLUSAdapter familyAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), 
						R.layout.country_standard_spinner, listOfFamilies);
				familyAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
				familySp.setAdapter(familyAdapter);
				for (int i = 0; i < listOfFamilies.size(); i++) {
					PolyPLUSBasicModel selectedFamilyFromlist = listOfFamilies.get(i);
					if (selectedFamily.equals(selectedFamilyFromlist)) {
						familySp.setSelection(i);
						break;
					}
				}
				
				// Same rule as in repopulateTypes, now evaluated against the list just loaded.
				if ((listOfFamilies.size() > 1 && selectedType.subId != 0) || 
						selectedGroup.subId == 5000694) {
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				} else {
					family.setVisibility(View.GONE);
					familySp.setVisibility(View.GONE);
				}
			}
			
		}.execute();
		
	}
	
	/**
	 * Checks that at least one criterion is given, hides the keyboard and runs the material query
	 * in a background task. On success it opens ExtendedRangeMaterialsFragment with the criteria
	 * and the result.
	 */
	public void searchAction() {

		DataMapper db = new DataMapper(getActivity());
		
		// All spaces are stripped, so "X 5 Cr" is sent as "X5Cr", and input made only of spaces
		// counts as empty.
		final String dsgn = designationET.getText().toString().replace(" ", "");
		final boolean directData = checkBox.isChecked();
		
		// Rejects the search only when the designation is empty, the checkbox is clear and each of
		// these seven spinners is at position 0. Any single filter moved off its first entry
		// allows the search.
		if (dsgn.equals("") && !directData &&
				countrySp.getSelectedItemPosition() == 0 &&
				materialGroupSp.getSelectedItemPosition() == 0 &&
				typeSp.getSelectedItemPosition() == 0 &&
				formSp.getSelectedItemPosition() == 0 &&
				type2Sp.getSelectedItemPosition() == 0 &&
				heatTreatmentSp.getSelectedItemPosition() == 0 &&
				temperatureSp.getSelectedItemPosition() == 0) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setMessage(db.getTranslationFor(
					"Please enter some search criteria.", languageId))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
			
		} else {
			
			// getCurrentFocus returns null when no view has focus; the resulting
			// NullPointerException is caught so the search still proceeds.
			try {
				InputMethodManager inputManager = (InputMethodManager) 
						getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS); 
			} catch (NullPointerException e) { e.printStackTrace(); }
			
			new DispatchAsyncModel(getActivity()) {
				
				// Kept as a field of the task so both the background step and onPostExecute see
				// the same standard string.
				String standard = "";
				
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServicesER wsp = new WebServicesER(getActivity());
					// A standard whose id is "-999" is sent as an empty string; any other sends
					// its Name.
					if (selectedStandard.CountryStandardId.equals("-999")) {
						standard = "";
					} else {
						standard = selectedStandard.Name;
					}
					// Passes each selection's value string in this argument order, followed by
					// four nulls, the checkbox state and the constant 1.
					sendModel = wsp.getListOfMaterials(
							3, dsgn, selectedGroup.value, selectedType.value, 
							selectedFamily.value, standard, 
							selectedHeatTreatment.value, selectedForm.value, 
							selectedType2.value, selectedTemperature.value, null, 
							null, null, null, directData, 1, getActivity());
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
					dialog.dismiss();
					
					// The results fragment receives the same criteria that were sent to the query,
					// along with the result model and tab id 3.
					Bundle bundle = new Bundle();
					ExtendedRangeMaterialsFragment erFrag = new ExtendedRangeMaterialsFragment();
					bundle.putString("designation", dsgn);
					bundle.putString("standard", standard);
					bundle.putString("group", selectedGroup.value);
					bundle.putString("type", selectedType.value);
					bundle.putString("family", selectedFamily.value);
					bundle.putString("heatTreatment", selectedHeatTreatment.value);
					bundle.putString("form", selectedForm.value);
					bundle.putString("temperature", selectedTemperature.value);
					bundle.putString("typeFix", selectedType2.value);
					bundle.putBoolean("directData", directData);
					bundle.putParcelable("model", sendModel);
					bundle.putInt("tabId", 3);
					erFrag.setArguments(bundle);
					
					// Assumes the hosting activity is a CustomTabActivity, which swaps in the
					// results fragment under the tag "MaterialListFragment".
					CustomTabActivity act = (CustomTabActivity)getActivity();
					act.showFragment("MaterialListFragment", erFrag);
				}
				
			}.execute();
		}
	}

	/**
	 * On a language change, reloads every list in the current languageId with the same dependency
	 * order as the first load. This resets all picks to entry 0, then populateView rebuilds the
	 * spinners and translated labels.
	 */
	@Override
	public void updateAcordingToLanguage() {

		DispatchAsyncModel dam = new DispatchAsyncModel(getActivity()) {
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				dialog.dismiss();
				populateView();
			}
			
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER ws = new WebServicesER(getActivity());
				listOfStandards = ws.getListOfStandards(3, languageId);
				selectedStandard = listOfStandards.get(0);
				listOfGroups = ws.getListOfGroups(3, languageId);
				selectedGroup = listOfGroups.get(0);
				listOfTypes = ws.getListOfTypes(3, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				listOfFamilies = ws.getListOfFamilies(3, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);
				listOfHeatTreatments = ws.getListOfHeatTreatments(3, languageId);
				selectedHeatTreatment = listOfHeatTreatments.get(0);
				listOfForms = ws.getListOfForms(3, languageId);
				selectedForm = listOfForms.get(0);
				listOfTypes2 = ws.getListOfTypeOrKic(3, languageId);
				selectedType2 = listOfTypes2.get(0);
				listOfTemperatures = ws.getListOfTemperatures(3, languageId);
				selectedTemperature = listOfTemperatures.get(0);
				
				return null;
			}
		};
		dam.execute();
		
	}

}
