/*
 * Builds a material search form with nine drop-down filters, a designation field and a direct-data
 * check box, loads the filter choices from WebServicesER, and opens ExtendedRangeMaterialsFragment
 * with the results. firstAppearance wires the views and listeners, then starts a background load
 * whose onPostExecute calls populateView; updateAcordingToLanguage repeats that load in the
 * current language. The listOf* lists and selected* fields are shared state: background steps
 * replace the lists and reset each choice to its first entry, and spinner listeners pick a choice
 * by its position in the current list. Choosing a group reloads the types, and families are
 * reloaded either with it or after a type is chosen, depending on the group's subId. searchAction
 * reads the current choices, queries the service in a background step and passes the criteria and
 * the result model on.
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

public class ERFormabilityFragment extends CustomFragment {

	/**
	 * Caption views whose text populateView sets from DataMapper translations; type and family are
	 * also relabelled by repopulateTypes.
	 */
	TextView materialDesignation;
	TextView countryStandard;
	TextView groupOfMaterials;
	TextView type;
	TextView form;
	TextView heatTreatment;
	TextView temperature;
	TextView strainRate;
	TextView directData;
	TextView type2;
	TextView family;
	
	EditText designationET;
	
	/**
	 * When checked, searchAction counts it as a criterion and sends true as directData.
	 */
	CheckBox checkBox;
	
	/**
	 * Filter drop-downs; position 0 of each is what the clear button restores and what
	 * searchAction's empty check tests for.
	 */
	CustomSpinnerButton countrySp;
	CustomSpinnerButton materialGroupSp;
	CustomSpinnerButton typeSp;
	CustomSpinnerButton heatTreatmentSp;
	CustomSpinnerButton formSp;
	CustomSpinnerButton type2Sp;
	CustomSpinnerButton temperatureSp;
	CustomSpinnerButton strainRateSp;
	CustomSpinnerButton familySp;
	
	Button searchBtn;
	Button clearBtn;
	
	/**
	 * Current choice of each filter, read by searchAction; a listener sets it when its spinner
	 * changes, and each reload resets it to the first entry of the new list.
	 */
	PolyPLUSBasicModel selectedGroup;
	PolyPLUSBasicModel selectedType;
	PolyPLUSBasicModel selectedForm;
	PolyPLUSBasicModel selectedHeatTreatment;
	PolyPLUSBasicModel selectedType2;
	PolyPLUSBasicModel selectedTemperature;
	PolyPLUSBasicModel selectedStrainRate;
	PolyPLUSBasicModel selectedFamily;
	
	CountryStandardModel selectedStandard;
	
	/**
	 * Choice lists shown by the spinners; background loads replace each reference rather than edit
	 * the list, and the listeners index into them by spinner position, so each list must match the
	 * adapter its spinner was last given.
	 */
	ArrayList<CountryStandardModel> listOfStandards = new ArrayList<CountryStandardModel>();
	ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfHeatTreatments = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfForms = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes2 = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTemperatures = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfStrainrates = new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFamilies = new ArrayList<PolyPLUSBasicModel>();
	
	/**
	 * Result of the last search, written in searchAction's background step and handed to the
	 * results fragment as a parcelable.
	 */
	MaterialListModelPLUS sendModel;
	CustomScrollView scrollView;
	RelativeLayout backgroundView;
	LinearLayout mask;
	
	/**
	 * Scrollable range in pixels, background height minus scroll view height; -1 means not yet
	 * measured, and it is measured on the first scroll or touch-down rather than here, before
	 * layout has sized the views.
	 */
	float scrollHeight = -1;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container)
	{
		// Inflated without attaching to the container; rootView is the inherited field that every
		// findViewById below searches.
		rootView = inflater.inflate(R.layout.er_9_fields_search, container,
				false);

		// find our views
		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
		heatTreatmentSp = (CustomSpinnerButton) rootView.findViewById(R.id.heatTreatmentSp);
		formSp = (CustomSpinnerButton) rootView.findViewById(R.id.formSp);
		type2Sp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSecondSp);
		temperatureSp = (CustomSpinnerButton) rootView.findViewById(R.id.temperatureSp);
		strainRateSp = (CustomSpinnerButton) rootView.findViewById(R.id.strainrateSp);
		familySp = (CustomSpinnerButton) rootView.findViewById(R.id.familySp); 
		
		materialDesignation = (TextView) rootView.findViewById(R.id.materialDesignation);
		countryStandard = (TextView) rootView.findViewById(R.id.countryStandard);
		groupOfMaterials = (TextView) rootView.findViewById(R.id.groupOfMaterials);
		type = (TextView) rootView.findViewById(R.id.type);
		form = (TextView) rootView.findViewById(R.id.formLabel);
		type2 = (TextView) rootView.findViewById(R.id.typeLabel);
		heatTreatment = (TextView) rootView.findViewById(R.id.heatTreatmentLabel);
		temperature = (TextView) rootView.findViewById(R.id.temperatureLabel);
		strainRate = (TextView) rootView.findViewById(R.id.strainRateLabel);
		directData = (TextView) rootView.findViewById(R.id.directDataLabel);
		family = (TextView) rootView.findViewById(R.id.family);
		
		designationET = (EditText) rootView.findViewById(R.id.designation);
		searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
		clearBtn = (Button) rootView.findViewById(R.id.btnClear);
		checkBox = (CheckBox) rootView.findViewById(R.id.directDataCB);
		backgroundView = (RelativeLayout) rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		scrollView.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx,
					int oldy)
			{
				// Measured only once; later scrolls reuse the stored range.
				if (scrollHeight == -1)
					scrollHeight = (float) (backgroundView.getHeight() - scrollView.getHeight());
				int value = scrollView.getScrollY();

				// Past half the scroll range the clear button turns gray, otherwise white; with
				// scrollHeight 400, y 250 gives gray and y 150 gives white.
				if (value > (scrollHeight / 2))
					clearBtn.setTextColor(getResources().getColor(R.color.grayText));
				else
					clearBtn.setTextColor(getResources().getColor(R.color.white));

				// divide the scrollvalue by the full possible height of scroller
				float alpha = scrollHeight - value;
				// Mask opacity falls linearly from 1 at the top to 0 at the bottom of the range:
				// scrollHeight 400 and y 100 give (400 - 100) / 400 = 0.75.
				float finalAlpha = alpha / scrollHeight;
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				final int action = event.getAction();
				// Each touch is forwarded to the activity's onTouchEvent before the scroll view
				// handles it.
				getActivity().onTouchEvent(event);
				if ((action == MotionEvent.ACTION_DOWN) && (scrollHeight == -1))
					scrollHeight = (float) (backgroundView.getHeight() - scrollView.getHeight());
				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}
		});
		// initialize special listeners
		countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Spinner position i indexes the current list directly, so the list must be the
				// one the adapter was built from.
				selectedStandard = listOfStandards.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		materialGroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedGroup = listOfGroups.get(i);

				// A new group always reloads the types; for group subId 5000694 families are
				// reloaded here as well, otherwise the type listener reloads them.
				repopulateTypes();
				if (selectedGroup.subId == 5000694)
					repopulateFamilies();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedType = listOfTypes.get(i);

				// Outside group 5000694 the family list depends on the chosen type, so it is
				// reloaded on every type change.
				if (selectedGroup.subId != 5000694)
					repopulateFamilies();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		formSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedForm = listOfForms.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		type2Sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedType2 = listOfTypes2.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		heatTreatmentSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedHeatTreatment = listOfHeatTreatments.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		temperatureSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedTemperature = listOfTemperatures.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		strainRateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedStrainRate = listOfStrainrates.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		familySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				selectedFamily = listOfFamilies.get(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});

		// The button and the keyboard's search action both go through searchAction.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				searchAction();
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Position 0 is the entry each reload selects and the state searchAction's empty
				// check looks for.
				countrySp.setSelection(0);
				materialGroupSp.setSelection(0);
				typeSp.setSelection(0);
				type2Sp.setSelection(0);
				formSp.setSelection(0);
				heatTreatmentSp.setSelection(0);
				temperatureSp.setSelection(0);
				strainRateSp.setSelection(0);
				familySp.setSelection(0);

				// Clearing the text and unchecking the box completes the no-criteria state.
				designationET.setText("");
				checkBox.setChecked(false);
			}
		});
		designationET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int textID, KeyEvent keyEvent)
			{
				// Only the keyboard's search action starts a search, but true is returned for
				// every action, so the editor treats all of them as handled.
				if (textID == EditorInfo.IME_ACTION_SEARCH)
				{
					// User pressed the search key

					searchAction();
				}
				return true;
			}
		});

		// Initial load: each service call returns one filter list and its first entry becomes the
		// current choice; each list is expected to hold at least one entry, since get(0) on an
		// empty list throws inside the background step.
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception
			{

				WebServicesER service = new WebServicesER(getActivity());
				listOfStandards = service.getListOfStandards(2, languageId);
				selectedStandard = listOfStandards.get(0);

				listOfGroups = service.getListOfGroups(2, languageId);
				selectedGroup = listOfGroups.get(0);

				// Types depend on the group chosen just above, and families on both group and
				// type, so these calls must stay in this order.
				listOfTypes = service.getListOfTypes(2, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = service.getListOfFamilies(2, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);

				listOfHeatTreatments = service.getListOfHeatTreatments(2, languageId);
				selectedHeatTreatment = listOfHeatTreatments.get(0);

				listOfForms = service.getListOfForms(2, languageId);
				selectedForm = listOfForms.get(0);

				listOfTypes2 = service.getListOfTypeOrKic(2, languageId);
				selectedType2 = listOfTypes2.get(0);

				listOfTemperatures = service.getListOfTemperatures(2, languageId);
				selectedTemperature = listOfTemperatures.get(0);

				listOfStrainrates = service.getListOfStrainRates(2, languageId);
				selectedStrainRate = listOfStrainrates.get(0);

				return null;

			}

			@Override
			protected void onPostExecute(Void item)
			{
				super.onPostExecute(item);
				// dialog belongs to DispatchAsyncModel and is closed before populateView fills the
				// spinners.
				dialog.dismiss();

				populateView();

			}
		};
		// Until onPostExecute runs populateView, the spinners have no adapters.
		dispatch.execute();
	}
	
	/**
	 * Checks that some criterion is set, hides the keyboard, then queries materials in the
	 * background and shows ExtendedRangeMaterialsFragment with the criteria and the result model.
	 */
	public void searchAction(){
		
		final DataMapper dataMapper = new DataMapper(getActivity());
		// Every space is removed, so " AB 12" is sent as "AB12" and a designation of only spaces
		// counts as blank.
		final String dsgn = designationET.getText().toString().replace(" ", "");
		final boolean directData = checkBox.isChecked();

		// Shows a translated prompt instead of searching only when the designation is blank, the
		// box is unchecked, and the country, group, type, form, second type, heat treatment,
		// temperature and strain rate spinners are all at position 0.
		if (dsgn.equals("") && !directData && countrySp.getSelectedItemPosition() == 0 && materialGroupSp.getSelectedItemPosition() == 0 && typeSp.getSelectedItemPosition() == 0 && formSp.getSelectedItemPosition() == 0 && type2Sp.getSelectedItemPosition() == 0 && heatTreatmentSp.getSelectedItemPosition() == 0 && temperatureSp.getSelectedItemPosition() == 0 && strainRateSp.getSelectedItemPosition() == 0)
		{
			AlertDialog.Builder message = new AlertDialog.Builder(getActivity());

			message.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId)).setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
		}
		else
		{

			// Hide keyboard
			try
			{
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus returns null when no view has focus; the resulting
				// NullPointerException is caught and logged so the search still runs.
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}

			DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
				// Set in the background step and read again in onPostExecute, so the bundle
				// carries the same standard string that was sent.
				String standard = "";

				@Override
				protected Void backgroundThread(Void... params) throws Exception
				{
					WebServicesER service = new WebServicesER(getActivity());
					// A standard whose CountryStandardId is "-999" is sent as an empty string; any
					// other is sent by its Name.
					standard = selectedStandard.CountryStandardId.equals("-999") ? "" : selectedStandard.Name;
					// dsgn and directData were captured before dispatch, while the selection
					// fields are read as they stand when this background step runs.
					sendModel = service.getListOfMaterials(2, dsgn, selectedGroup.value, selectedType.value, selectedFamily.value,
							standard, selectedHeatTreatment.value, selectedForm.value, selectedType2.value, selectedTemperature.value, selectedStrainRate.value, null, null,
							null, directData, 1, getActivity());

					return null;

				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					dialog.dismiss();

					// The bundle repeats each criterion sent to the service, with selectedType2
					// under the key typeFix, plus the result model and the tab id.
					Bundle args = new Bundle();
					ExtendedRangeMaterialsFragment matListFragment = new ExtendedRangeMaterialsFragment();
					args.putString("designation", dsgn);
					args.putString("standard", standard);
					args.putString("group", selectedGroup.value);
					args.putString("type", selectedType.value);
					args.putString("family", selectedFamily.value);
					args.putString("heatTreatment", selectedHeatTreatment.value);
					args.putString("form", selectedForm.value);
					args.putString("temperature", selectedTemperature.value);
					args.putString("typeFix", selectedType2.value);
					args.putString("strainRate", selectedStrainRate.value);
					args.putBoolean("directData", directData);
					args.putParcelable("model", sendModel);
					args.putInt("tabId", 2);
					matListFragment.setArguments(args);
					((CustomTabActivity) getActivity()).showFragment("MaterialListFragment", matListFragment);
				}
			};
			dispatch.execute();
		}
		
	}
	
	/**
	 * Reloads the type list for the current group in the background, puts it on typeSp with its
	 * first entry selected, then sets the family row's visibility and the type and family captions
	 * for the group.
	 */
	public void repopulateTypes()
	{
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception
			{

				WebServicesER service = new WebServicesER(getActivity());
				listOfTypes = service.getListOfTypes(2, selectedGroup.subId, languageId);
				// The new list's first entry replaces the previous type even when that type is
				// also in the new list.
				selectedType = listOfTypes.get(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void item)
			{
				super.onPostExecute(item);
				dialog.dismiss();

				BasicPLUSAdapter adapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);

				adapter.setDropDownViewResource(R.layout.country_standard_spinner);
				typeSp.setAdapter(adapter);
				for (int i = 0; i < listOfTypes.size(); i++)
				{
					PolyPLUSBasicModel searchType = listOfTypes.get(i);
					if (selectedType.equals(searchType))
					{
						typeSp.setSelection(i);
						break;
					}
				}
				
				// && binds tighter than ||: the family row shows when there is more than one
				// family and the type's subId is nonzero, or always for group 5000694; one family
				// with type subId 7 in another group hides it. listOfFamilies here is whatever the
				// last family load left.
				if (listOfFamilies.size() > 1 && selectedType.subId != 0 || selectedGroup.subId == 5000694)
				{
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				}
				else
				{
					family.setVisibility(View.GONE);
					familySp.setVisibility(View.GONE);
				}
				
				DataMapper dataMapper = new DataMapper(getActivity());
				// Group 5000694 relabels the captions Matrix and Reinforcement; other groups
				// restore Type and Family, without the colon populateView adds.
				if (selectedGroup.subId == 5000694)
				{
					type.setText(dataMapper.getTranslationFor("Matrix", languageId));
					family.setText(dataMapper.getTranslationFor("Reinforcement", languageId));
				}
				else
				{
					type.setText(dataMapper.getTranslationFor("Type", languageId));
					family.setText(dataMapper.getTranslationFor("Family", languageId));
				}

			}
		};
		dispatch.execute();
		
	}
	
	/**
	 * Reloads families for the current group and type, fills familySp with its first entry
	 * selected, and applies the same visibility rule as repopulateTypes, now to the freshly loaded
	 * list.
	 */
	public void repopulateFamilies()
	{
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception
			{

				WebServicesER service = new WebServicesER(getActivity());
				// Reads selectedGroup and selectedType as they stand when the background step
				// runs.
				listOfFamilies = service.getListOfFamilies(2, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void item)
			{
				super.onPostExecute(item);
				dialog.dismiss();

				BasicPLUSAdapter adapter = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);

				adapter.setDropDownViewResource(R.layout.country_standard_spinner);
				familySp.setAdapter(adapter);
				for (int i = 0; i < listOfFamilies.size(); i++)
				{
					PolyPLUSBasicModel searchFamily = listOfFamilies.get(i);
					if (selectedFamily.equals(searchFamily))
					{
						familySp.setSelection(i);
						break;
					}
				}
				if (listOfFamilies.size() > 1 && selectedType.subId != 0 || selectedGroup.subId == 5000694)
				{					
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				}
				else
				{					
					family.setVisibility(View.GONE);
					familySp.setVisibility(View.GONE);
				}

			}
		};
		dispatch.execute();
		
	}
	
	/**
	 * Reloads every list in the current languageId and resets every choice to its first entry, so
	 * earlier selections are not kept; populateView then retranslates all captions.
	 */
	@Override
	public void updateAcordingToLanguage()
	{
		DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception
			{
				WebServicesER service = new WebServicesER(getActivity());
				listOfStandards = service.getListOfStandards(2, languageId);
				selectedStandard = listOfStandards.get(0);

				listOfGroups = service.getListOfGroups(2, languageId);
				selectedGroup = listOfGroups.get(0);

				listOfTypes = service.getListOfTypes(2, selectedGroup.subId, languageId);
				selectedType = listOfTypes.get(0);
				
				listOfFamilies = service.getListOfFamilies(2, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily = listOfFamilies.get(0);

				listOfHeatTreatments = service.getListOfHeatTreatments(2, languageId);
				selectedHeatTreatment = listOfHeatTreatments.get(0);

				listOfForms = service.getListOfForms(2, languageId);
				selectedForm = listOfForms.get(0);

				listOfTypes2 = service.getListOfTypeOrKic(2, languageId);
				selectedType2 = listOfTypes2.get(0);

				listOfTemperatures = service.getListOfTemperatures(2, languageId);
				selectedTemperature = listOfTemperatures.get(0);

				listOfStrainrates = service.getListOfStrainRates(2, languageId);
				selectedStrainRate = listOfStrainrates.get(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void item)
			{
				super.onPostExecute(item);

				dialog.dismiss();

				populateView();
			}
		};
		dispatch.execute();
	}

	/**
	 * Runs in onPostExecute after the lists and choices are loaded: gives each spinner an adapter
	 * over its list, selects the first entry equal to the stored choice, and sets captions and
	 * button texts from DataMapper.
	 */
	public void populateView()
	{
		DataMapper dataMapper = new DataMapper(getActivity());

		CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
		adapter.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(adapter);

		// If no entry equals the stored choice, setSelection is not called and the spinner keeps
		// its default position.
		for (int i = 0; i < listOfStandards.size(); i++)
		{
			CountryStandardModel searchData = listOfStandards.get(i);
			if (selectedStandard.equals(searchData))
			{
				countrySp.setSelection(i);
				break;
			}
		}

		BasicPLUSAdapter adapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
		adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(adapter2);

		for (int i = 0; i < listOfGroups.size(); i++)
		{
			PolyPLUSBasicModel searchGroup = listOfGroups.get(i);
			if (selectedGroup.equals(searchGroup))
			{
				materialGroupSp.setSelection(i);
				break;
			}
		}

		BasicPLUSAdapter adapter3 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
		adapter3.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(adapter3);

		for (int i = 0; i < listOfTypes.size(); i++)
		{
			PolyPLUSBasicModel searchType = listOfTypes.get(i);
			if (selectedType.equals(searchType))
			{
				typeSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter12 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfForms);
		adapter12.setDropDownViewResource(R.layout.country_standard_spinner);
		formSp.setAdapter(adapter12);

		for (int i = 0; i < listOfForms.size(); i++)
		{
			PolyPLUSBasicModel searchForm = listOfForms.get(i);
			if (selectedForm.equals(searchForm))
			{
				formSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter4 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfHeatTreatments);
		adapter4.setDropDownViewResource(R.layout.country_standard_spinner);
		heatTreatmentSp.setAdapter(adapter4);

		for (int i = 0; i < listOfHeatTreatments.size(); i++)
		{
			PolyPLUSBasicModel searchHet = listOfHeatTreatments.get(i);
			if (selectedHeatTreatment.equals(searchHet))
			{
				heatTreatmentSp.setSelection(i);
				break;
			}
		}

		BasicPLUSAdapter adapter5 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes2);
		adapter5.setDropDownViewResource(R.layout.country_standard_spinner);
		type2Sp.setAdapter(adapter5);

		for (int i = 0; i < listOfTypes2.size(); i++)
		{
			PolyPLUSBasicModel searchType2 = listOfTypes2.get(i);
			if (selectedType2.equals(searchType2))
			{
				type2Sp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter6 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTemperatures);
		adapter6.setDropDownViewResource(R.layout.country_standard_spinner);
		temperatureSp.setAdapter(adapter6);

		for (int i = 0; i < listOfTemperatures.size(); i++)
		{
			PolyPLUSBasicModel searchTem = listOfTemperatures.get(i);
			if (selectedTemperature.equals(searchTem))
			{
				temperatureSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapter7 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStrainrates);
		adapter7.setDropDownViewResource(R.layout.country_standard_spinner);
		strainRateSp.setAdapter(adapter7);

		for (int i = 0; i < listOfStrainrates.size(); i++)
		{
			PolyPLUSBasicModel searchSR = listOfStrainrates.get(i);
			if (selectedStrainRate.equals(searchSR))
			{
				strainRateSp.setSelection(i);
				break;
			}
		}
		
		// The family spinner is filled here, but its visibility is changed only by repopulateTypes
		// and repopulateFamilies.
		BasicPLUSAdapter adapter8 = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
		adapter8.setDropDownViewResource(R.layout.country_standard_spinner);
		familySp.setAdapter(adapter8);

		for (int i = 0; i < listOfFamilies.size(); i++)
		{
			PolyPLUSBasicModel searchFam = listOfFamilies.get(i);
			if (selectedFamily.equals(searchFam))
			{
				familySp.setSelection(i);
				break;
			}
		}
		
		// Some texts come from getTextFor with a section and key, others from getTranslationFor
		// with English source text; most captions get a trailing colon, while strain rate gets "
		// (1/s)" instead.
		String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);
		clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));

		materialDesignation.setText(dataMapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
		countryStandard.setText(dataMapper.getTextFor("QuickSearch", "lblCountryStandard", languageId) + ":");
		groupOfMaterials.setText(dataMapper.getTranslationFor("Group of Materials", languageId) + ":");
		type.setText(dataMapper.getTranslationFor("Type", languageId) + ":");
		form.setText(dataMapper.getTranslationFor("Form", languageId) + ":");
		directData.setText(dataMapper.getTranslationFor("Direct data only", languageId));
		heatTreatment.setText(dataMapper.getTranslationFor("Heat Treatment", languageId) + ":");
		type2.setText(dataMapper.getTranslationFor("Type", languageId) + ":");
		temperature.setText(dataMapper.getTranslationFor("Temperature (°C)", languageId) + ":");
		strainRate.setText(dataMapper.getTextFor("ExtendedRange", "StrainRate", languageId) + " (1/s)");
		
	}
}
