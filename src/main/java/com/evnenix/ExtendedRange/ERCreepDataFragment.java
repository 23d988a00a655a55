/*
 * Builds the creep-rupture material search form. It inflates the layout, wires spinners, text
 * fields and buttons, and loads every option list from WebServicesER on a background task before
 * populateView binds the lists to the spinners. Each spinner has a matching list and a
 * selected-model field: selection listeners update the field by position, and the group and type
 * spinners call repopulateTypes and repopulateFamilies to reload the lists that depend on them.
 * searchAction reads the form, queries materials in the background and passes the result and the
 * criteria in a Bundle to ExtendedRangeMaterialsFragment. updateAcordingToLanguage repeats the
 * first load so that lists and labels follow a new languageId.
 */
package com.evnenix.ExtendedRange;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class ERCreepDataFragment extends CustomFragment {

	/**
	 * Scrollable distance in pixels, the background height minus the scroll view height; -1 means
	 * not yet measured, which the touch listener checks on the first ACTION_DOWN.
	 */
	float scrollHeight = -1;

	/**
	 * One option list per spinner; the selection listeners call list.get(position), so a position
	 * only means something against the list its spinner's adapter was built from.
	 */
	ArrayList<CountryStandardModel> listOfStandards = new ArrayList<CountryStandardModel>();
	ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfHeatTreatments = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfForms = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTemperatures = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFamilies = new ArrayList<PolyPLUSBasicModel>();

	/**
	 * Current choice for each spinner. The background loads set each one to element 0 of its new
	 * list, populateView then selects the equal row, and searchAction reads these fields rather
	 * than the spinners.
	 */
	CountryStandardModel selectedStandard;
	PolyPLUSBasicModel selectedGroup;
	PolyPLUSBasicModel selectedType;
	PolyPLUSBasicModel selectedHeatTreatment;
	PolyPLUSBasicModel selectedForm;
	PolyPLUSBasicModel selectedTemperature;
	PolyPLUSBasicModel selectedFamily;

	/**
	 * Creep rupture strength bounds, sent to the service and the Bundle as raw text; an empty
	 * field goes through as an empty string.
	 */
	EditText creepRuptureStrengthFrom;
	EditText creepRuptureStrengthTo;

	/**
	 * CustomSpinnerButton is used as an AdapterView: it takes adapters, setSelection and an
	 * OnItemSelectedListener.
	 */
	CustomSpinnerButton countrySp;
	CustomSpinnerButton materialGroupSp;
	CustomSpinnerButton typeSp;
	CustomSpinnerButton heatTreatmentSp;
	CustomSpinnerButton formSp;
	CustomSpinnerButton temperatureSp;
	CustomSpinnerButton familySp;
	EditText designationET;
	CheckBox checkBox;
	Button searchBtn;
	Button clearBtn;

	/**
	 * Result of the last material query, written in searchAction's background thread and read in
	 * its onPostExecute to go into the Bundle as a Parcelable.
	 */
	MaterialListModelPLUS sendModel;

	/**
	 * Labels that populateView fills from translations; repopulateTypes also retitles type and
	 * family.
	 */
	TextView materialDesignation;
	TextView countryStandard;
	TextView groupOfMaterials;
	TextView type;
	TextView form;
	TextView temperature;
	TextView family;
	TextView heatTreatment;
	TextView creepRuptureStrength;
	TextView directData;

	/* Layout changes for scroll */
	LinearLayout mask;
	/**
	 * backgroundView, scrollView and mask drive the scroll fade effect set up in firstAppearance.
	 */
	RelativeLayout backgroundView;
	CustomScrollView scrollView;
	/* Layout changes for scroll */

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// Every view is looked up first, because the listeners below and populateView all read
		// these fields.
		rootView = inflater.inflate(R.layout.er_8_fields_creep_search, container, false);

		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
		heatTreatmentSp = (CustomSpinnerButton) rootView.findViewById(R.id.heatTreatmentSp);
		formSp = (CustomSpinnerButton) rootView.findViewById(R.id.formSp);
		temperatureSp = (CustomSpinnerButton) rootView.findViewById(R.id.temperatureSp);
		creepRuptureStrengthFrom = (EditText) rootView.findViewById(R.id.ruptureStrengthFrom);
		creepRuptureStrengthTo = (EditText) rootView.findViewById(R.id.ruptureStrengthTo);
		familySp = (CustomSpinnerButton) rootView.findViewById(R.id.familySp);
		
		materialDesignation = (TextView) rootView.findViewById(R.id.materialDesignation);
		countryStandard = (TextView) rootView.findViewById(R.id.countryStandard);
		groupOfMaterials = (TextView) rootView.findViewById(R.id.groupOfMaterials);
		type = (TextView) rootView.findViewById(R.id.type);
		form= (TextView) rootView.findViewById(R.id.formLabel);
		temperature= (TextView) rootView.findViewById(R.id.temperatureLabel);
		heatTreatment= (TextView) rootView.findViewById(R.id.heatTreatmentLabel);
		creepRuptureStrength= (TextView) rootView.findViewById(R.id.creepRuptureLabel);	
		directData= (TextView) rootView.findViewById(R.id.directDataLabel);	
		family = (TextView) rootView.findViewById(R.id.family);
		
		designationET = (EditText) rootView.findViewById(R.id.designation);
		searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button) rootView.findViewById(R.id.btnClear);
		checkBox = (CheckBox) rootView.findViewById(R.id.directDataCB);

		/** Layout changes for scroll */
		backgroundView = (RelativeLayout) rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		// Fades the mask as the user scrolls and changes the clear button's text colour once the
		// view is halfway down.
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(CustomScrollView sv, int x, int y, int oldx, int oldy) {
				// Recomputed on every scroll event, so a change in layout height is picked up.
				scrollHeight = backgroundView.getHeight() - sv.getHeight();
				int value = sv.getScrollY();
				
				// Past half the scrollable distance the clear button text turns gray, otherwise
				// white; with scrollHeight 800, scrollY 401 gives gray and 400 gives white.
				if (value > scrollHeight / 2) {
					clearBtn.setTextColor(getResources().getColor(R.color.grayText));							
				} else {
					clearBtn.setTextColor(getResources().getColor(R.color.white));
				}
				
				// alpha = (scrollHeight - scrollY) / scrollHeight; with scrollHeight 800 and
				// scrollY 200 this gives 600 / 800 = 0.75, falling to 0 at the bottom.
				float alpha = scrollHeight - value;
				float finalAlpha = alpha / scrollHeight;
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});		
		// Forwards each touch to the activity and returns false so that the scroll view still
		// handles the gesture itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				getActivity().onTouchEvent(event);
				
				/* Handle scroll on touch */
				if (action == MotionEvent.ACTION_DOWN) {
					// Measured only once here, on a press before any scroll event has set it.
					if (scrollHeight == -1) 
						scrollHeight = backgroundView.getHeight() - scrollView.getHeight();					
				}

				return false;
			}
		});
		/** Layout changes for scroll */

		countrySp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes listOfStandards directly, so the spinner's adapter must
				// have been built from this same list.
				selectedStandard = listOfStandards.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		materialGroupSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedGroup = listOfGroups.get(position);
				// Choosing a group always reloads its types. Families are reloaded here only for
				// the special group; for other groups the type listener reloads them when the type
				// changes.
				repopulateTypes();
				// this group lists matrices as types and reinforcements as families
				if (selectedGroup.subId == 5000694) {
					repopulateFamilies();
				} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});

		typeSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedType = listOfTypes.get(position);
				// For the special group the group listener already reloads families, so here they
				// are reloaded only for other groups.
				if (selectedGroup.subId != 5000694) {
					repopulateFamilies();

				} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});

		formSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedForm = listOfForms.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		heatTreatmentSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedHeatTreatment = listOfHeatTreatments.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		temperatureSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedTemperature = listOfTemperatures.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});

		familySp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedFamily = listOfFamilies.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});	
		
		// The button and the keyboard search action on the three text fields all lead to
		// searchAction.
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAction();
			}
		});

		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setSelection(0) fires a spinner's listener only when its position actually
				// changes, and that listener resets the selected field; the text fields and the
				// check box are cleared directly.
				countrySp.setSelection(0);
				materialGroupSp.setSelection(0);
				typeSp.setSelection(0);
				creepRuptureStrengthFrom.setText("");
				creepRuptureStrengthTo.setText("");
				formSp.setSelection(0);
				heatTreatmentSp.setSelection(0);
				temperatureSp.setSelection(0);
				familySp.setSelection(0);
				designationET.setText("");
				checkBox.setChecked(false);
			}
		});
		
		// Only IME_ACTION_SEARCH starts a search, but returning true consumes every editor action,
		// including actions other than search.
		designationET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
				}
				return true;
			}
		});
		
		creepRuptureStrengthFrom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
				}
				return true;
			}
		});
		
		creepRuptureStrengthTo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchAction();
				}
				return true;
			}
		});
		/* Async task to get all data from webservices */
		DispatchAsyncModel dispatchModel = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER service = new WebServicesER(getActivity());
				listOfStandards = service.getListOfStandards(5, languageId);
				selectedStandard = listOfStandards.get(0);

				listOfGroups = service.getListOfGroups(5, languageId);
				selectedGroup = listOfGroups.get(0);		
				
				listOfTypes = service.getListOfTypes(5, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = service.getListOfFamilies(5,selectedGroup.subId, selectedType.subId, languageId);				
				selectedFamily = listOfFamilies.get(0);				
			
				listOfHeatTreatments = service.getListOfHeatTreatments(5, languageId);
				selectedHeatTreatment = listOfHeatTreatments.get(0);

				listOfForms = service.getListOfForms(5, languageId);
				selectedForm = listOfForms.get(0);

				listOfTemperatures = service.getListOfTemperatures(5, languageId);
				selectedTemperature = listOfTemperatures.get(0);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Runs on the UI thread after every list and selected field has been set in the
				// background.
				populateView();
			}
		};
		dispatchModel.execute();
	}

	/**
	 * Reads the form on the UI thread, hides the keyboard, then queries materials in the
	 * background and opens the result fragment.
	 */
	public void searchAction() {
		DataMapper mapper = new DataMapper(getActivity());
		// Spaces are removed from the designation, so "AB 12 C" is sent as "AB12C".
		final String dsgn = designationET.getText().toString().replace(" ", "");
		final boolean directData = checkBox.isChecked();
		// The inputs are captured in final locals so that the anonymous task below can use them.
		final String crsFrom = creepRuptureStrengthFrom.getText().toString();
		final String crsTo = creepRuptureStrengthTo.getText().toString();
		
		// getCurrentFocus can return null when no view has focus; the NullPointerException is
		// caught so that the search still goes ahead with the keyboard left as it is.
		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 	    
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException n) {
			n.printStackTrace();
		}
		
		DispatchAsyncModel dispatchModel = new DispatchAsyncModel(getActivity()) {
			// Held as a task field so that the value set in the background is still available to
			// onPostExecute for the Bundle.
			String standard = "";
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER service = new WebServicesER(getActivity());

				// A standard whose id is "-999" is sent as an empty string; any other standard is
				// sent by its Name, not its id.
				standard = selectedStandard.CountryStandardId.equals("-999") ? "" : selectedStandard.Name;
				
				// Filters are passed as the value strings of the selected models; the null
				// arguments fill slots this form has no field for.
				sendModel = service.getListOfMaterials(5, dsgn, selectedGroup.value,
						selectedType.value, selectedFamily.value, standard, selectedHeatTreatment.value,
						selectedForm.value, null, selectedTemperature.value, null, null, crsFrom, 
						crsTo, directData, 1, getActivity());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();

				// The Bundle carries every criterion alongside the result model, keyed by name, so
				// the receiving fragment gets both the first results and the filters that produced
				// them.
				Bundle bundle = new Bundle();				
				ExtendedRangeMaterialsFragment materials = new ExtendedRangeMaterialsFragment();
				
				bundle.putString("designation", dsgn);
				bundle.putString("standard", standard);
				bundle.putString("group", selectedGroup.value);
				bundle.putString("type", selectedType.value);
				bundle.putString("family", selectedFamily.value);	
				bundle.putString("heatTreatment", selectedHeatTreatment.value);
				bundle.putString("form", selectedForm.value);
				bundle.putString("temperature", selectedTemperature.value);
				bundle.putString("crsFrom", crsFrom);
				bundle.putString("crsTo", crsTo);
				bundle.putBoolean("directData", directData);
				bundle.putParcelable("model", sendModel);
				bundle.putInt("tabId", 5);
				
				// Arguments are attached before showFragment, since a fragment's arguments have to
				// be set before it is added.
				materials.setArguments(bundle);
				((CustomTabActivity) getActivity()).showFragment("MaterialListFragment", materials);
			}
		};
		dispatchModel.execute();
	}

	/**
	 * Reloads types for selectedGroup, resets selectedType to the first entry, rebinds typeSp and
	 * retitles the type and family labels for the group.
	 */
	public void repopulateTypes() {
		DispatchAsyncModel dispatchModel = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER service = new WebServicesER(getActivity());
				listOfTypes = service.getListOfTypes(5, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();

				// A new adapter over the new list makes spinner positions match listOfTypes again.
				BasicPLUSAdapter adapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
				adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
				typeSp.setAdapter(adapter2);

				// selectedType was just set to element 0, so this loop, matching by equals,
				// selects row 0.
				for(int i=0; i < listOfTypes.size(); i++) {
					PolyPLUSBasicModel model = listOfTypes.get(i);
					if (selectedType.equals(model)) {
						typeSp.setSelection(i);
						break;
					}
				}
				
				// && binds tighter than ||, so the family row shows when the special group is
				// chosen, or when there is more than one family and the type subId is non-zero;
				// listOfFamilies here is whatever the last family load left.
				if (listOfFamilies.size() > 1 && selectedType.subId != 0 || selectedGroup.subId == 5000694) {	
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				} else {
					family.setVisibility(View.GONE);;
					familySp.setVisibility(View.GONE);;
				}

				DataMapper mapper = new DataMapper(getActivity());
				// The special group titles its type and family rows with other translated words;
				// these titles carry no trailing colon, unlike populateView's.
				if (selectedGroup.subId == 5000694) {					
					type.setText(mapper.getTranslationFor("Matrix", languageId));
					family.setText(mapper.getTranslationFor("Reinforcement", languageId));
				} else {
					type.setText(mapper.getTranslationFor("Type", languageId));
					family.setText(mapper.getTranslationFor("Family", languageId));
				}
			}
		};
		dispatchModel.execute();
	}

	/**
	 * Reloads families for the current group and type subIds, resets selectedFamily to the first
	 * entry and rebinds familySp.
	 */
	public void repopulateFamilies() {
		DispatchAsyncModel dispatchModel = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER service = new WebServicesER(getActivity());
				// selectedGroup and selectedType are read when the background thread runs, not
				// when the method was called.
				listOfFamilies = service.getListOfFamilies(5, selectedGroup.subId, selectedType.subId, languageId);				
				selectedFamily = listOfFamilies.get(0);	
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();

				BasicPLUSAdapter adapter8 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
				adapter8.setDropDownViewResource(R.layout.country_standard_spinner);
				familySp.setAdapter(adapter8);

				for(int i=0; i < listOfFamilies.size(); i++) {
					PolyPLUSBasicModel model = listOfFamilies.get(i);
					if (selectedFamily.equals(model)) {
						familySp.setSelection(i);
						break;
					}
				}
				
				// Same visibility rule as in repopulateTypes, now applied to the new family list;
				// for example, one family under an ordinary group hides the row, since (false &&
				// …) || false is false.
				if (listOfFamilies.size() > 1 && selectedType.subId != 0 || selectedGroup.subId == 5000694) {						
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				} else {
					family.setVisibility(View.GONE);;
					familySp.setVisibility(View.GONE);;
				}
			}
		};
		dispatchModel.execute();
	}

	/**
	 * Reloads every list with the current languageId and resets each selection to its first entry,
	 * so a language change drops the user's choices; populateView then rebinds the spinners and
	 * relabels the form.
	 */
	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel dispatchModel = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER service = new WebServicesER(getActivity());
				listOfStandards = service.getListOfStandards(5, languageId);
				selectedStandard = listOfStandards.get(0);
				
				listOfGroups = service.getListOfGroups(5, languageId);
				selectedGroup = listOfGroups.get(0);		
				
				listOfTypes = service.getListOfTypes(5, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = service.getListOfFamilies(5, selectedGroup.subId, selectedType.subId, languageId);				
				selectedFamily = listOfFamilies.get(0);			
				
				listOfHeatTreatments = service.getListOfHeatTreatments(5, languageId);
				selectedHeatTreatment = listOfHeatTreatments.get(0);

				listOfForms = service.getListOfForms(5, languageId);
				selectedForm = listOfForms.get(0);

				listOfTemperatures = service.getListOfTemperatures(5, languageId);
				selectedTemperature = listOfTemperatures.get(0);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				dialog.dismiss();
				populateView();
			}
		};
		dispatchModel.execute();
	}

	/**
	 * Must run on the UI thread once every list and selected field is loaded, because each loop
	 * below calls equals on its selected field.
	 */
	public void populateView() {
		DataMapper mapper = new DataMapper(getActivity());

		// Populate countrySpinners
		CountryStandardSpinnerAdapter adapter1 = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
		adapter1.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(adapter1);

		for(int i=0; i < listOfStandards.size(); i++) {
			CountryStandardModel model = listOfStandards.get(i);
			if (selectedStandard.equals(model)) {
				countrySp.setSelection(i);
				break;
			}
		}

		// Populate materialGroupSp
		BasicPLUSAdapter adapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
		adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(adapter2);

		for(int i=0; i < listOfGroups.size(); i++) {
			PolyPLUSBasicModel model = listOfGroups.get(i);
			if (selectedGroup.equals(model)) {
				materialGroupSp.setSelection(i);
				break;
			}
		}

		// Populate typeSp
		BasicPLUSAdapter adapter3 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
		adapter3.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(adapter3);

		for(int i=0; i < listOfTypes.size(); i++) {
			PolyPLUSBasicModel model = listOfTypes.get(i);
			if (selectedType.equals(model)) {
				typeSp.setSelection(i);
				break;
			}
		}

		// Populate formSp
		BasicPLUSAdapter adapter4 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfForms);
		adapter4.setDropDownViewResource(R.layout.country_standard_spinner);
		formSp.setAdapter(adapter4);

		for(int i=0; i < listOfForms.size(); i++) {
			PolyPLUSBasicModel model = listOfForms.get(i);
			if (selectedForm.equals(model)) {
				formSp.setSelection(i);
				break;
			}
		}

		// Populate heatTreatmentSp
		BasicPLUSAdapter adapter6 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfHeatTreatments);
		adapter6.setDropDownViewResource(R.layout.country_standard_spinner);
		heatTreatmentSp.setAdapter(adapter6);

		for(int i=0; i < listOfHeatTreatments.size(); i++) {
			PolyPLUSBasicModel model = listOfHeatTreatments.get(i);
			if (selectedHeatTreatment.equals(model)) {
				heatTreatmentSp.setSelection(i);
				break;
			}
		}

		// Populate temperatureSp
		BasicPLUSAdapter adapter7 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTemperatures);
		adapter7.setDropDownViewResource(R.layout.country_standard_spinner);
		temperatureSp.setAdapter(adapter7);

		for(int i=0; i < listOfTemperatures.size(); i++) {
			PolyPLUSBasicModel model = listOfTemperatures.get(i);
			if (selectedTemperature.equals(model)) {
				temperatureSp.setSelection(i);
				break;
			}
		}
		
		// Populate familySp
		BasicPLUSAdapter adapter8 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
		adapter8.setDropDownViewResource(R.layout.country_standard_spinner);
		familySp.setAdapter(adapter8);

		for(int i=0; i < listOfFamilies.size(); i++) {
			PolyPLUSBasicModel model = listOfFamilies.get(i);
			if (selectedFamily.equals(model)) {
				familySp.setSelection(i);
				break;
			}
		}
		
		// Labels come from DataMapper either by screen and key through getTextFor or by an English
		// phrase through getTranslationFor; most have a colon appended.
		String search = mapper.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);
		
		clearBtn.setText(mapper.getTranslationFor("Clear", languageId));
		
		materialDesignation.setText(mapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
		countryStandard.setText(mapper.getTextFor("QuickSearch", "lblCountryStandard", languageId) + ":");
		groupOfMaterials.setText(mapper.getTranslationFor("Group of Materials", languageId) + ":");
		type.setText(mapper.getTranslationFor("Type", languageId) + ":");
		form.setText(mapper.getTranslationFor("Form", languageId) + ":");
		directData.setText(mapper.getTranslationFor("Direct data only", languageId));
		heatTreatment.setText(mapper.getTranslationFor("Heat Treatment", languageId) + ":");
		// The unit suffix is appended outside the translation, so it reads the same in every
		// language.
		creepRuptureStrength.setText(mapper.getTextFor("ExtendedRange", "CreepRupture ", languageId) + "(MPa)");
		temperature.setText(mapper.getTranslationFor("Temperature (°C)", languageId) + ":");
	}
}
