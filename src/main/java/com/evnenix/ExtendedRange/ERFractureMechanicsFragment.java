/*
 * Builds a material search form with eight drop-down filters, a designation box and a direct-data
 * checkbox, sends the chosen filters to a web service and opens a results fragment with the
 * answer. firstAppearance binds the views and listeners, then starts a background load of every
 * option list, after which populateView binds each list to its spinner. Each list field has a
 * matching selected-model field: background tasks replace both, spinner listeners move the
 * selection, and searchAction reads the selections. Picking a group reloads types (and for one
 * group id also families), and picking a type reloads families; every load runs in a
 * DispatchAsyncModel whose onPostExecute updates the views.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

/**
 * Fragment whose rootView and languageId are inherited from CustomFragment; firstAppearance builds
 * the screen, and updateAcordingToLanguage reloads every list in the current languageId.
 */
public class ERFractureMechanicsFragment extends CustomFragment{
	
	/**
	 * Filter spinners. kicSp is bound to the layout id temperatureSp and temperatureSp to
	 * typeSecondSp, so when editing the layout, go by these assignments, not by the id names.
	 */
	CustomSpinnerButton countrySp,materialGroupSp,typeSp,formSp,heatTreatmentSp,temperatureSp,kicSp,familySp;
	/**
	 * Labels beside the spinners; kic uses the temperatureLabel id and temperature uses typeLabel,
	 * matching the spinner swap above.
	 */
	TextView materialDesignation,groupOfMaterials,type,form,heatTreatment,directData,kic,temperature,countryStandard,family;
	/**
	 * Largest scroll offset, backgroundView height minus scrollView height; -1 means not measured
	 * yet. Once set it is never reset in this class.
	 */
	float scrollHeight=-1;
	
	RelativeLayout backgroundView;
	EditText designationET;
	Button searchBtn,clearBtn;
	CheckBox checkBox;

	CountryStandardModel selectedStandard;
	/**
	 * Each selection is set to element 0 of its list whenever that list is reloaded, then moved by
	 * its spinner listener; searchAction reads all of them.
	 */
	PolyPLUSBasicModel selectedGroup,selectedType,selectedFamily,selectedHeatTreatment,selectedForm,selectedKic,selectedTemperature;
	
	/**
	 * Option lists are replaced as a whole by background tasks, never edited in place; spinner
	 * positions index straight into them.
	 */
	ArrayList<CountryStandardModel> listOfStandards=new ArrayList<CountryStandardModel>();
	ArrayList<PolyPLUSBasicModel> listOfGroups=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTypes=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfHeatTreatments=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfForms=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfKics=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfTemperatures=new ArrayList<PolyPLUSBasicModel>();
	ArrayList<PolyPLUSBasicModel> listOfFamilies=new ArrayList<PolyPLUSBasicModel>();
	
	CustomScrollView scrollView;
	LinearLayout mask;
	/**
	 * Material list returned by the last search, passed to the results fragment as a Parcelable.
	 */
	MaterialListModelPLUS sendModel;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView=inflater.inflate(R.layout.er_8_fields_search, container, false);
		
		countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
		materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
		typeSp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
		heatTreatmentSp = (CustomSpinnerButton) rootView.findViewById(R.id.heatTreatmentSp);
		formSp = (CustomSpinnerButton) rootView.findViewById(R.id.formSp);
		temperatureSp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSecondSp);
		kicSp = (CustomSpinnerButton) rootView.findViewById(R.id.temperatureSp);
		familySp = (CustomSpinnerButton) rootView.findViewById(R.id.familySp);

		materialDesignation = (TextView) rootView.findViewById(R.id.materialDesignation);
		countryStandard = (TextView) rootView.findViewById(R.id.countryStandard);
		groupOfMaterials = (TextView) rootView.findViewById(R.id.groupOfMaterials);
		type = (TextView) rootView.findViewById(R.id.type);
		form = (TextView) rootView.findViewById(R.id.formLabel);
		temperature = (TextView) rootView.findViewById(R.id.typeLabel);
		heatTreatment = (TextView) rootView.findViewById(R.id.heatTreatmentLabel);
		kic = (TextView) rootView.findViewById(R.id.temperatureLabel);
		directData=(TextView) rootView.findViewById(R.id.directDataLabel);
		family = (TextView) rootView.findViewById(R.id.family);
		
		designationET=(EditText) rootView.findViewById(R.id.designation);
		searchBtn=(Button) rootView.findViewById(R.id.btnSearch);
		clearBtn=(Button) rootView.findViewById(R.id.btnClear);
		checkBox=(CheckBox) rootView.findViewById(R.id.directDataCB);

		backgroundView=(RelativeLayout) rootView.findViewById(R.id.backgroundView);
		scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
		mask = (LinearLayout) rootView.findViewById(R.id.mask);
		
		// Fades the mask and recolours the clear button as the form scrolls. Example: scrollHeight
		// 400 and scrollY 250 gives gray text (250 > 200) and mask alpha (400-250)/400 = 0.375.
		scrollView.setOnScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				
				// Measured lazily because view heights are only known after layout; the touch
				// listener below may already have set it on the first ACTION_DOWN.
				if(scrollHeight==-1){
					scrollHeight=backgroundView.getHeight() - scrollView.getHeight();
				}
				
				int value=scrollView.getScrollY();

				// Past the halfway point the button switches to gray text, otherwise white.
				if(value>(scrollHeight/2)){
					clearBtn.setTextColor(getResources().getColor(R.color.grayText));
				}else{
					clearBtn.setTextColor(getResources().getColor(R.color.white));
				}
				// Alpha goes from 1 at the top (scrollY 0) to 0 at full scroll (scrollY ==
				// scrollHeight).
				float alpha=scrollHeight-value;
				float finalAlpha=alpha/scrollHeight;
				mask.setAlpha(finalAlpha);
				mask.requestLayout();
			}
		});
		
		// Passes every touch on the scroll view to the activity as well, and uses the first press
		// to measure scrollHeight if scrolling hasn't done so yet.
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				getActivity().onTouchEvent(event);

				if(action == MotionEvent.ACTION_DOWN && scrollHeight==-1){
					scrollHeight=backgroundView.getHeight() - scrollView.getHeight();
				}

				// Returning false leaves the event unconsumed, so the scroll view still scrolls.
				return false;
			}
		});
		
		
		countrySp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				// The position indexes listOfStandards, which holds only because populateView
				// builds this spinner's adapter from that same list.
				selectedStandard=listOfStandards.get(pozition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		materialGroupSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				// The group drives the type list, so types are always reloaded for the new group.
				selectedGroup=listOfGroups.get(pozition);
				repopulateTypes();
				// For this one group id, families are reloaded straight away instead of waiting
				// for a type change; both tasks start back to back and neither waits for the
				// other.
				if( selectedGroup.subId==5000694){
					repopulateFamilies();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		typeSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				selectedType=listOfTypes.get(pozition);
				// For every other group, families depend on the chosen type, so they reload on
				// each type pick; the 5000694 group skips this since its families load on group
				// change.
				if( selectedGroup.subId!=5000694){
					repopulateFamilies();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		formSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				selectedForm=listOfForms.get(pozition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		kicSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				selectedKic=listOfKics.get(pozition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		heatTreatmentSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				selectedHeatTreatment=listOfHeatTreatments.get(pozition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		temperatureSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				selectedTemperature=listOfTemperatures.get(pozition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		familySp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pozition, long id) {
				selectedFamily=listOfFamilies.get(pozition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchAction();
			}
		});
		
		clearBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is what searchAction treats as an unset filter, so resetting all
				// eight spinners to 0, the text and the checkbox returns the form to "no
				// criteria".
				countrySp.setSelection(0);
				materialGroupSp.setSelection(0);
				typeSp.setSelection(0);
				kicSp.setSelection(0);
				formSp.setSelection(0);
				heatTreatmentSp.setSelection(0);
				temperatureSp.setSelection(0);
				familySp.setSelection(0);

				designationET.setText("");
				checkBox.setChecked(false);
			}
		});

		designationET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search.
				if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
					searchAction();
				}
				// True is returned for every action, so the editor's default handling never runs,
				// even for actions other than search.
				return true;
			}
		});
		
		// Initial load on a background thread: every option list is fetched for the current
		// languageId and its first entry becomes the selection; populateView then shows them on
		// the UI thread.
		DispatchAsyncModel dispAsync=new DispatchAsyncModel(getActivity()){

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER ws=new WebServicesER(getActivity());
				listOfStandards=ws.getListOfStandards(4,languageId);
				// get(0) needs each list to have at least one entry; an empty list throws
				// IndexOutOfBoundsException inside backgroundThread.
				selectedStandard=listOfStandards.get(0);
				listOfGroups=ws.getListOfGroups(4,languageId);
				selectedGroup=listOfGroups.get(0);
				// Order matters: types need selectedGroup.subId, and families below need both the
				// group and type subIds, so groups and types must load first.
				listOfTypes=ws.getListOfTypes(4,selectedGroup.subId,languageId);
				selectedType=listOfTypes.get(0);
				
				listOfFamilies=ws.getListOfFamilies(4, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily=listOfFamilies.get(0);
				
				listOfHeatTreatments=ws.getListOfHeatTreatments(4,languageId);
				selectedHeatTreatment=listOfHeatTreatments.get(0);
				listOfForms=ws.getListOfForms(4,languageId);
				selectedForm=listOfForms.get(0);
				listOfKics=ws.getListOfTypeOrKic(4, languageId);
				selectedKic=listOfKics.get(0);
				listOfTemperatures=ws.getListOfTemperatures(4,languageId);
				selectedTemperature=listOfTemperatures.get(0);
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// dialog belongs to DispatchAsyncModel and is dismissed before the spinners are
				// rebuilt.
				dialog.dismiss();
				//populate view
				populateView();
			}
		};
		dispAsync.execute();
	}
	
	/**
	 * Checks that some criterion is set, then runs the material query in the background and opens
	 * ExtendedRangeMaterialsFragment with the filters and the result.
	 */
	public void searchAction() {
		DataMapper dm = new DataMapper(getActivity());
		// All spaces are removed, so "AB 12" is searched as "AB12", and a value of only spaces
		// counts as empty.
		final String dsgn=designationET.getText().toString().replace(" ", "");
		// This local boolean hides the directData label field for the rest of the method; both are
		// final so the anonymous task can capture them.
		final boolean directData=checkBox.isChecked();
		//check if fields were populated
		if(dsgn.equals("")
				&& !directData
				&& countrySp.getSelectedItemPosition()==0
				&& materialGroupSp.getSelectedItemPosition()==0
				&& typeSp.getSelectedItemPosition()==0
				&& formSp.getSelectedItemPosition()==0
				&& kicSp.getSelectedItemPosition()==0
				&& heatTreatmentSp.getSelectedItemPosition()==0
				&& temperatureSp.getSelectedItemPosition()==0){
			//user search without search criteria
			AlertDialog.Builder error=new AlertDialog.Builder(getActivity());
			// Shown when every checked spinner sits at position 0, the text is empty and the
			// checkbox is off. familySp is not among these checks, so a family choice alone
			// doesn't count. The OK handler does nothing beyond closing the dialog.
			error.setMessage(dm.getTranslationFor("Please enter some search criteria.",languageId))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			}).show();
		}else{
			//hide keyboard
			try {  
				InputMethodManager inputManager = (InputMethodManager)
						getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				// getCurrentFocus() returns null when no view has focus; the NullPointerException
				// that follows is caught so the search still runs.
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException e) {  
				e.printStackTrace(); 
			}

			DispatchAsyncModel dispAsync=new DispatchAsyncModel(getActivity()){

				// Kept as a field of the task so onPostExecute puts into the bundle the same
				// standard string that was sent to the service.
				String standard="";

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServicesER ws=new WebServicesER(getActivity());
					//retrieve the country standard
					if(selectedStandard.CountryStandardId.equals("-999")){
						standard="";
					}else{
						standard=selectedStandard.Name;
					}
					// Each filter is sent as the selected model's value; several arguments are
					// passed as null and directData carries the checkbox state.
					sendModel=ws.getListOfMaterials(4, dsgn, selectedGroup.value,
							selectedType.value, selectedFamily.value, standard,
							selectedHeatTreatment.value, selectedForm.value,
							null, selectedTemperature.value, null, selectedKic.value, null,
							null, directData, 1, getActivity());
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					dialog.dismiss();
					// The bundle repeats every filter sent in the query, together with the
					// returned model, so the results fragment gets the same criteria.
					Bundle b = new Bundle();
					ExtendedRangeMaterialsFragment frag=new ExtendedRangeMaterialsFragment();
					b.putString("designation", dsgn);
					b.putString("standard",standard);
					b.putString("group", selectedGroup.value);
					b.putString("type", selectedType.value);
					b.putString("family", selectedFamily.value);
					b.putString("heatTreatment", selectedHeatTreatment.value);
					b.putString("form", selectedForm.value);
					b.putString("temperature", selectedTemperature.value);
					b.putString("kic", selectedKic.value);
					b.putBoolean("directData",directData);
					b.putParcelable("model", sendModel);
					// The 4 stored as tabId is the same literal passed as the first argument to
					// every WebServicesER call in this class.
					b.putInt("tabId", 4);

					// The next line casts the host activity to CustomTabActivity, so this fragment
					// can only run inside one.
					frag.setArguments(b);

					((CustomTabActivity)getActivity()).showFragment("MaterialListFragment", frag);
				}
			};
			dispAsync.execute();
		}
	}
	
	/**
	 * Reloads the type list for selectedGroup, resets the type selection to its first entry,
	 * rebuilds the type spinner and updates the family visibility and the type/family label texts.
	 */
	public void repopulateTypes(){
		DispatchAsyncModel dispAsync=new DispatchAsyncModel(getActivity()){

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER ws=new WebServicesER(getActivity());
				listOfTypes=ws.getListOfTypes(4,selectedGroup.subId,languageId);
				selectedType=listOfTypes.get(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				//set selected models to spinners filter
				dialog.dismiss();
				//Type
				BasicPLUSAdapter adapterType = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
				adapterType.setDropDownViewResource(R.layout.country_standard_spinner);
				// selectedType was just set to element 0, so the search loop below stops at index
				// 0.
				typeSp.setAdapter(adapterType);
				//check if selectedType item is still in list
				for(int i=0;i<listOfTypes.size();i++){
					PolyPLUSBasicModel item=listOfTypes.get(i);
					if(selectedType.equals(item)){
						typeSp.setSelection(i);
						break;
					}
				}

				//check if there are more than one family is available
				if( (listOfFamilies.size()<=1 || selectedType.subId == 0) && selectedGroup.subId != 5000694){
					// Reached when, for any group other than 5000694, there is at most one family
					// or the type's subId is 0. Example: 1 family, other group → hidden; group
					// 5000694 → always shown. listOfFamilies is whatever was last loaded, since
					// this task doesn't fetch families.
					family.setVisibility(View.GONE);
					familySp.setVisibility(View.GONE);
				}else{
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				}
				
				DataMapper dm = new DataMapper(getActivity());
				
				// For group 5000694 the type and family labels read as "Matrix" and
				// "Reinforcement"; otherwise "Type" and "Family". These are set without the
				// trailing ":" that populateView adds.
				if( selectedGroup.subId == 5000694){
					type.setText(dm.getTranslationFor("Matrix", languageId));
					family.setText(dm.getTranslationFor("Reinforcement", languageId));
				}else{
					type.setText(dm.getTranslationFor("Type", languageId));
					family.setText(dm.getTranslationFor("Family", languageId));
				}
			}
		};
		dispAsync.execute();
	}
	
	/**
	 * Reloads families for the current group and type, resets the family selection to the first
	 * entry, rebuilds the family spinner and applies the same visibility rule as repopulateTypes.
	 */
	public void repopulateFamilies(){
		DispatchAsyncModel dispAsync=new DispatchAsyncModel(getActivity()){

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER ws=new WebServicesER(getActivity());
				// Reads selectedGroup and selectedType at the moment the background thread runs.
				listOfFamilies=ws.getListOfFamilies(4, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily=listOfFamilies.get(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				//set selected models to spinners filter
				dialog.dismiss();
				//Family
				BasicPLUSAdapter adapterFamily = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
				adapterFamily.setDropDownViewResource(R.layout.country_standard_spinner);
				familySp.setAdapter(adapterFamily);
				//check if selectedFamily item is still in list
				for(int i=0;i<listOfFamilies.size();i++){
					PolyPLUSBasicModel item=listOfFamilies.get(i);
					if(selectedFamily.equals(item)){
						familySp.setSelection(i);
						break;
					}
				}

				//check if there are more than one family is available
				if( (listOfFamilies.size()<=1 || selectedType.subId == 0) && selectedGroup.subId != 5000694){
					// Same rule as in repopulateTypes, now applied to the freshly loaded family
					// list.
					family.setVisibility(View.GONE);
					familySp.setVisibility(View.GONE);
				}else{
					family.setVisibility(View.VISIBLE);
					familySp.setVisibility(View.VISIBLE);
				}
			}
		};
		dispAsync.execute();
	}
	
	/**
	 * Repeats the initial load for the current languageId, so every selection goes back to the
	 * first entry of its list, and populateView then rebinds the spinners and re-translates the
	 * labels.
	 */
	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel dispAsync=new DispatchAsyncModel(getActivity()){

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServicesER ws=new WebServicesER(getActivity());
				listOfStandards=ws.getListOfStandards(4,languageId);
				selectedStandard=listOfStandards.get(0);
				listOfGroups=ws.getListOfGroups(4,languageId);
				selectedGroup=listOfGroups.get(0);
				listOfTypes=ws.getListOfTypes(4,selectedGroup.subId,languageId);
				selectedType=listOfTypes.get(0);
				
				listOfFamilies=ws.getListOfFamilies(4, selectedGroup.subId, selectedType.subId, languageId);
				selectedFamily=listOfFamilies.get(0);
				
				listOfHeatTreatments=ws.getListOfHeatTreatments(4,languageId);
				selectedHeatTreatment=listOfHeatTreatments.get(0);
				listOfForms=ws.getListOfForms(4,languageId);
				selectedForm=listOfForms.get(0);
				listOfKics=ws.getListOfTypeOrKic(4, languageId);
				selectedKic=listOfKics.get(0);
				listOfTemperatures=ws.getListOfTemperatures(4,languageId);
				selectedTemperature=listOfTemperatures.get(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();

				//populate view
				populateView();
			}
		};
		dispAsync.execute();
	}
	
	/**
	 * Binds each of the eight option lists to its spinner, selects the current model in each, and
	 * sets the label texts through DataMapper. It touches views, so it runs from onPostExecute.
	 * The visibility of the family row is not changed here.
	 */
	public void populateView(){
		DataMapper dm=new DataMapper(getActivity());
		
		CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
		adapter.setDropDownViewResource(R.layout.country_standard_spinner);
		countrySp.setAdapter(adapter);
		//check if selectedStandard item is still in list
		for(int i=0;i<listOfStandards.size();i++){
			CountryStandardModel item=listOfStandards.get(i);
			// Uses equals to find the selected model's index; if it isn't in the list, the spinner
			// keeps the adapter's default position.
			if(selectedStandard.equals(item)){
				countrySp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterG = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
		adapterG.setDropDownViewResource(R.layout.country_standard_spinner);
		materialGroupSp.setAdapter(adapterG);
		//check if selectedGroup item is still in list
		for(int i=0;i<listOfGroups.size();i++){
			PolyPLUSBasicModel item=listOfGroups.get(i);
			if(selectedGroup.equals(item)){
				materialGroupSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterT = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
		adapterT.setDropDownViewResource(R.layout.country_standard_spinner);
		typeSp.setAdapter(adapterT);
		//check if selectedType item is still in list
		for(int i=0;i<listOfTypes.size();i++){
			PolyPLUSBasicModel item=listOfTypes.get(i);
			if(selectedType.equals(item)){
				typeSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterF = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfForms);
		adapterF.setDropDownViewResource(R.layout.country_standard_spinner);
		formSp.setAdapter(adapterF);
		//check if selectedForm item is still in list
		for(int i=0;i<listOfForms.size();i++){
			PolyPLUSBasicModel item=listOfForms.get(i);
			if(selectedForm.equals(item)){
				formSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterH = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfHeatTreatments);
		adapterH.setDropDownViewResource(R.layout.country_standard_spinner);
		heatTreatmentSp.setAdapter(adapterH);
		//check if selectedHeatTreatment item is still in list
		for(int i=0;i<listOfHeatTreatments.size();i++){
			PolyPLUSBasicModel item=listOfHeatTreatments.get(i);
			if(selectedHeatTreatment.equals(item)){
				heatTreatmentSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterK = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfKics);
		adapterK.setDropDownViewResource(R.layout.country_standard_spinner);
		kicSp.setAdapter(adapterK);
		//check if selectedKic item is still in list
		for(int i=0;i<listOfKics.size();i++){
			PolyPLUSBasicModel item=listOfKics.get(i);
			if(selectedKic.equals(item)){
				kicSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterTem = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTemperatures);
		adapterTem.setDropDownViewResource(R.layout.country_standard_spinner);
		temperatureSp.setAdapter(adapterTem);
		//check if selectedTemperature item is still in list
		for(int i=0;i<listOfTemperatures.size();i++){
			PolyPLUSBasicModel item=listOfTemperatures.get(i);
			if(selectedTemperature.equals(item)){
				temperatureSp.setSelection(i);
				break;
			}
		}
		
		BasicPLUSAdapter adapterFa = new BasicPLUSAdapter(getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
		adapterFa.setDropDownViewResource(R.layout.country_standard_spinner);
		familySp.setAdapter(adapterFa);
		//check if selectedFamily item is still in list
		for(int i=0;i<listOfFamilies.size();i++){
			PolyPLUSBasicModel item=listOfFamilies.get(i);
			if(selectedFamily.equals(item)){
				familySp.setSelection(i);
				break;
			}
		}
		
		// getTextFor takes a section and a key, while getTranslationFor takes the English text;
		// both resolve against languageId.
		String search=dm.getTextFor("QuickSearch", "btnSearch", languageId);
		searchBtn.setText(search);
		clearBtn.setText(dm.getTranslationFor("Clear", languageId));
		materialDesignation.setText(dm.getTextFor("MaterialInfo", "lblMaterialDesignation1",languageId));
		countryStandard.setText(dm.getTextFor("QuickSearch", "lblCountryStandard",languageId) + ":");
		groupOfMaterials.setText(dm.getTranslationFor("Group of Materials", languageId) + ":");
		type.setText(dm.getTranslationFor("Type", languageId) + ":");
		form.setText(dm.getTranslationFor("Form", languageId) + ":");
		directData.setText(dm.getTranslationFor("Direct data only", languageId));
		heatTreatment.setText(dm.getTranslationFor("Heat Treatment", languageId) + ":");
		// The kic label gets its unit, MPa with a square-root sign before m, written after the
		// translated text.
		kic.setText(dm.getTextFor("ExtendedRange","Kic",languageId)
				+ " (" + "MPa \u221am"+ ")");
		// The temperature label keeps the °C unit inside the text to be translated, unlike the kic
		// label, which appends its unit after translation.
		temperature.setText(dm.getTranslationFor("Temperature (°C)", languageId) + ":");
	}
}
