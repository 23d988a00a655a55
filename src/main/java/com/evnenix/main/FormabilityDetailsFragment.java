/*
 * Shows one material condition's formability or stress-strain data as a single mixed list of
 * header rows, a graph image, a temperature selector row, data point rows and reference rows.
 * firstAppearance reads data already loaded by the caller from the fragment arguments, builds the
 * full-size graph URL and renders at once through populateView. Tapping the temperature row opens
 * FormabilitySelectTemperature, which writes selectedTemperature and sets refresh on this
 * fragment. resetUI then calls updateAcordingToLanguage, which reloads all the shared fields in
 * the background for the current controller type and renders again. populateView reads every one
 * of these fields, so it must run only after they are set.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.FatigueDataSelectedAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.FormabilityConditionDetailsPointModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class FormabilityDetailsFragment extends CustomFragment{
	
	ListView formabilityDataList;
	
	int materialId;
	int category;
	
	StressStrainConditionModel condition;
	/**
	 * Index into temperatures, not a degree value; it starts at 0 and is replaced by the picker.
	 */
	int selectedTemperature;
	
	ArrayList<SelectedReferenceModel> selectedReferences;
	ArrayList<SelectedReferenceModel> allReferences;
	TextView title;
	
	ArrayList<String> temperatures;
	Bitmap graph;
	FormabilityConditionDetailsModel details;
	TypeOfController typeOfController;
	String conditionNo;
	
	
	String URL;
	/**
	 * Set by FormabilitySelectTemperature when a different temperature is chosen, and read by
	 * resetUI.
	 */
	boolean refresh = false;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_fatigue_data_details_fragment, container, false);
		formabilityDataList = (ListView) rootView.findViewById(R.id.listView);
		title = (TextView) rootView.findViewById(R.id.title);
		
		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		category = bundle.getInt("category");
		condition = bundle.getParcelable("condition");
		temperatures = bundle.getStringArrayList("temperatures");
		graph = bundle.getParcelable("graph");
		details = bundle.getParcelable("details");
		selectedReferences = bundle.getParcelableArrayList("selectedReferences");
		allReferences = bundle.getParcelableArrayList("allReferences");
		typeOfController = (TypeOfController) bundle.get("typeOfController");
		conditionNo = bundle.getString("conditionNo");
		
		// First display always uses the first temperature, so temperatures must be non-empty for
		// the branches below that index it.
		selectedTemperature = 0;
		
		
		// Builds the URL that the graph row hands to GraphPreview; the PLUS variant does not
		// depend on temperature, while the other two embed the selected temperature and category.
		if(typeOfController == TypeOfController.StressStrainPLUS){
			webServicesPLUS webServices = new webServicesPLUS(getActivity());
			URL = webServices.getStressStrainGraphURL(materialId, condition.conditionId, languageId);
		}else if(typeOfController == TypeOfController.StressStrain){
			URL = "http://api.alloydata.example:8082/tm/StressStrain/Diagram?SessionId="+Splash.SessionId+"&" +
					"MaterialId=" +materialId+"&" +
					"ConditionId=" +condition.conditionId+"&" +
					"Temperature="+temperatures.get(selectedTemperature)+"&" +
					"StressStrainCategory="+category+"&" +
					"languageId="+languageId;
		}else{
			WebServices webServices = new WebServices(getActivity());
			URL = webServices.getFormabilityGraphURL(materialId, condition.conditionId,
					temperatures.get(selectedTemperature),category,languageId);
		}
		
		
		
		formabilityDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row type decides the action: the only plain String row is the temperature
				// selector added by populateView, and HeatTreatmentModel rows carry the graph.
				if(formabilityDataList.getItemAtPosition(position).getClass().equals(String.class)){
					FormabilitySelectTemperature fragment = new FormabilitySelectTemperature();
					Bundle bundle = new Bundle();
					// Only the temperature list is passed, so the picker sees no typeOfController
					// and takes its FormabilityDetailsFragment branch.
					bundle.putStringArrayList("listOfCurves", temperatures);
					fragment.setArguments(bundle);
					
					((CustomTabActivity)getActivity()).showFragment("FatiguDataSelectCurve", fragment);
					
				}else if(formabilityDataList.getItemAtPosition(position).getClass().equals(HeatTreatmentModel.class)){
					GraphPreview fragment = new GraphPreview();
					Bundle bundle = new Bundle();
					bundle.putString("url", URL);
					fragment.setArguments(bundle);
					
					((CustomTabActivity)getActivity()).showFragment("GraphPreview", fragment);
				}
			}
		
		});
		populateView();
	}
	
	@Override
	public void resetUI() {
		// Reloads only after the picker changed the temperature; otherwise the existing rows are
		// kept.
		if(refresh){
			updateAcordingToLanguage();
		}
	}
	
	@Override
	public void updateAcordingToLanguage() {
		// Cleared first so that one temperature change triggers one reload.
		refresh = false;
		// Each branch assigns the shared fields on the background thread; onPostExecute then
		// dismisses the model's dialog and rebuilds the list on the UI thread.
		if(typeOfController == TypeOfController.StressStrainPLUS){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					
					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					WebServices webServicesOld = new WebServices(getActivity());
					
					temperatures = webServices.getStressStrainTemperatures(materialId, condition.conditionId, languageId);
					graph = webServices.getStressStrainGraph(materialId, condition.conditionId, languageId);
					URL = webServices.getStressStrainGraphURL(materialId, condition.conditionId, languageId);
					// Uses the temperatures fetched just above, so selectedTemperature must still
					// be a valid index into the new list.
					details = webServices.getStressStrainDetails(materialId, condition.conditionId, temperatures.get(selectedTemperature), languageId);
					allReferences = webServices.getAllReferencesForStress(materialId);
					selectedReferences = webServices.getSelectedReferencesForStress(materialId, condition.conditionId);
					
					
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
		}else if(typeOfController == TypeOfController.StressStrain){
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
				
				ArrayList<FormabilityConditionDetailsPointModel> list;

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					
					WebServices webServices = new WebServices(getActivity());
					
					temperatures = webServices.getStressStrainTemperaturesForCondition(materialId, condition.conditionId, languageId);
					// The temperature string is parsed to a double here, so a non-numeric entry
					// throws inside the background step.
					list = webServices.getStressStrainConditionDetails(materialId, category, condition.conditionId, Double.parseDouble(temperatures.get(selectedTemperature)), languageId);
					
					URL = "http://api.alloydata.example:8082/tm/StressStrain/Diagram?SessionId="+Splash.SessionId+"&" +
							"MaterialId=" +materialId+"&" +
							"ConditionId=" +condition.conditionId+"&" +
							"Temperature="+temperatures.get(selectedTemperature)+"&" +
							"StressStrainCategory="+category+"&" +
							"languageId="+languageId;
					
					graph = webServices.getHeatTreatmentGraph(URL);
					
					// This path fetches no references and no details model, so empty lists and a
					// fresh model holding only the points keep populateView's size checks working.
					selectedReferences = new ArrayList<SelectedReferenceModel>();
					allReferences = new ArrayList<SelectedReferenceModel>();
					details = new FormabilityConditionDetailsModel();
					details.points = list;
					
					
					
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
		else{
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webServices = new WebServices(getActivity());
					
					temperatures = webServices.getFormabilityTemperatures(materialId, category, condition.conditionId, languageId);
					graph = webServices.getFormabilityGraph(materialId, condition.conditionId,temperatures.get(selectedTemperature),category,languageId);
					URL = webServices.getFormabilityGraphURL(materialId, condition.conditionId,temperatures.get(selectedTemperature),category,languageId);
					details = webServices.getFormabilityDetails(materialId, category, condition.conditionId, temperatures.get(selectedTemperature), languageId);
					// References are fetched only for category 5; other categories get empty
					// lists, so populateView skips both reference sections.
					if(category!=5){
						selectedReferences = new ArrayList<SelectedReferenceModel>();
						allReferences = new ArrayList<SelectedReferenceModel>();
					}else{
						allReferences = webServices.getAllReferencesFor(materialId, 13);
						selectedReferences = webServices.getSelectedReferencesFor(materialId, condition.conditionId, 13);
					}
					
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
		
	}
	
	/**
	 * Rebuilds every row from the current fields in a fixed order: headers, graph, temperature
	 * selector, points, selected references, all references; it then sets the title bar.
	 * condition, temperatures, details.points and both reference lists must be non-null.
	 */
	public void populateView(){
		
		FatigueDataSelectedAdapter adapter = new FatigueDataSelectedAdapter(getActivity());
		DataMapper dataMapper = new DataMapper(getActivity());

		String[] prefixes = {
				dataMapper.getTranslationFor("Condition:", languageId) + " ",
				dataMapper.getTranslationFor("Comment:", languageId) + " ",
				dataMapper.getTranslationFor("Type:", languageId) + " " };
		
		ArrayList<String> headerTitles = new ArrayList<String>();
		ArrayList<String> headerPrefixes = new ArrayList<String>();
		headerTitles.add(condition.description);
		headerPrefixes.add(prefixes[0]);
		
		// A comment that is null, empty or "-" adds no row.
		if(condition.comment != null && !condition.comment.equals("-") && !condition.comment.equals("")){
			headerTitles.add(condition.comment);
			headerPrefixes.add(prefixes[1]);
		}
		
		if(typeOfController == TypeOfController.StressStrainPLUS){
			headerTitles.add(dataMapper.getTranslationFor("Engineering Stress-Strain", languageId));
			headerPrefixes.add(prefixes[2]);
		}
		
		// The condition number goes first, unless it equals one of the titles already present.
		if(conditionNo != null){
			if(!headerTitles.contains(conditionNo)){
				headerTitles.add(0, conditionNo);
				headerPrefixes.add(0, "ConditionNo: ");
			}
		}
		
		// Header rows appear only for controllers other than StressStrain and Formability; those
		// two show the title bar set at the end instead.
		if(typeOfController != TypeOfController.StressStrain && typeOfController !=TypeOfController.Formability){
			for(int i = 0; i < headerTitles.size(); i++){
				String header = headerTitles.get(i);
				String prefix = headerPrefixes.get(i);
				
				// A "-" title is skipped together with its prefix.
				if (!header.equals("-")) {
					SpannableString spannableProduct = new SpannableString(
							new StringBuilder(prefix).append(header));

					// Bold covers the prefix minus its trailing space; for example "Type: " has
					// length 6, so characters 0 to 5 make "Type:" bold.
					spannableProduct
							.setSpan(new StyleSpan(Typeface.BOLD), 0,
									prefix.length() - 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					adapter.addItem(spannableProduct);
				} 
			}
		}
		
		// A null graph fails instanceof, so no image row is added when the fetch returned none.
		if(graph instanceof Bitmap){
			HeatTreatmentModel htModel = new HeatTreatmentModel();
			htModel.image = graph;
			htModel.Url = URL;
			
			adapter.addItem(htModel);
		}
		
		// The selector row is offered only when there is more than one choice; its text is the
		// translated label plus the current temperature and "°C", and it is the String row the
		// click listener looks for.
		if(temperatures.size() > 1){
			adapter.listOfProperties = temperatures;
			adapter.addItem(dataMapper.getTranslationFor("Select temperature:", languageId)+" "+temperatures.get(selectedTemperature)+"°C");
		}
		
		if(details.points.size()>0){
			
			// Category 6 rows hold r or n factors rather than pairs. check remembers the group of
			// the previous row (0 none, 2 r, 1 n), and a group header is added only when the group
			// changes. For rows r0, r45, n: a header goes before r0 (0 to 2), none before r45, and
			// one before n (2 to 1).
			if(category == 6){
				int check = 0;
				for (int i = 0; i < details.points.size(); i++) {
					FormabilityConditionDetailsPointModel formabilityModel = details.points.get(i);
					int checkInner = check;
					FatiguePropertiesModel model = new FatiguePropertiesModel();
					// A factor containing neither letter keeps the previous group and gets no
					// header.
					if (formabilityModel.rFactor.contains("r")) {
						model.xDataName = dataMapper.getTranslationFor("Plastic Strain Ratio", languageId);
						check = 2;
					} else if (formabilityModel.rFactor.contains("n")) {
						model.xDataName = dataMapper.getTranslationFor("Strain Hardening Exponent", languageId);
						check = 1;

					}
					int checkInner2 = check;
					if(checkInner != checkInner2)
						adapter.addItem(model);
					
					FatiguePoint point = new FatiguePoint();
					point.xData = formabilityModel.rFactor;
					point.yData = formabilityModel.value;
					adapter.addItem(point);
				}
			}else {
			
				// One column header covers all points; categories outside 1 to 4 leave its names
				// unset.
				FatiguePropertiesModel model = new FatiguePropertiesModel();
				
				if(category == 1 || category == 2){
					model.xDataName = dataMapper.getTranslationFor("Strain", languageId);
					model.yDataName = dataMapper.getTranslationFor("Stress", languageId)+" (MPa)";
				}else if(category == 3 ||category == 4){
					model.xDataName = "\u03B5 "+dataMapper.getTranslationFor("min", languageId);
					model.yDataName = "\u03B5 "+dataMapper.getTranslationFor("max", languageId);
				}
				
				
				adapter.addItem(model);
				for (int i = 0; i < details.points.size(); i++) {
					FormabilityConditionDetailsPointModel formabilityModel = details.points.get(i);
					FatiguePoint point = new FatiguePoint();
					// Categories 1 and 2 plot strain against stress, and 3 and 4 plot minimum
					// against maximum strain; any other category adds points with no data set.
					if(category == 1 ||category == 2){
						point.xData = formabilityModel.strain;
						point.yData = formabilityModel.stress;
					}else if(category == 3 ||category == 4){
						point.xData = formabilityModel.eMin;
						point.yData = formabilityModel.eMax;
					}
					
					
					adapter.addItem(point);
				}
			}
		}
		
		// Each reference section gets a heading row, built as a SelectedReferenceModel with order
		// 0, followed by its entries; an empty list adds nothing.
		if(selectedReferences.size() != 0){
			SelectedReferenceModel reference = new SelectedReferenceModel();
			reference.order = 0;
			reference.value = dataMapper.getTranslationFor("Reference for the selected material and condition", languageId);
			adapter.addItem(reference);
			
			for(SelectedReferenceModel referenceModel : selectedReferences)
				adapter.addItem(referenceModel);
		}
		
		
		if(allReferences.size() != 0){
			SelectedReferenceModel reference = new SelectedReferenceModel();
			reference.order = 0;
			reference.value = dataMapper.getTranslationFor("All references for the selected material", languageId);
			adapter.addItem(reference);
			
			for(SelectedReferenceModel referenceModel : allReferences)
				adapter.addItem(referenceModel);
		}
		
		// The first call installs the adapter; later calls move the new rows into the existing
		// adapter and notify it, so the ListView keeps the same adapter instance.
		if(formabilityDataList.getAdapter() == null){
			
			formabilityDataList.setAdapter(adapter);
			
		}else{
			FatigueDataSelectedAdapter adapter1 = (FatigueDataSelectedAdapter) formabilityDataList.getAdapter();
			
			adapter1.mData = adapter.mData;
			adapter1.notifyDataSetChanged();
			
		}
		
		// StressStrain shows the True title for category 1 and the Engineering title for any other
		// category. Formability shows titles for categories 1 to 4, with FLC names for 3 and 4,
		// shows an empty title for other categories, and leaves the bar untouched for 6.
		if(typeOfController == TypeOfController.StressStrain){
			LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);
			l0.setVisibility(View.VISIBLE);
			
			String titleString = null;
			if(category == 1)
				titleString = dataMapper.getTranslationFor("True Stress-Strain", languageId);
			else
				titleString = dataMapper.getTranslationFor("Engineering Stress-Strain", languageId);
			
			title.setText(titleString);
			
		}else if(typeOfController == TypeOfController.Formability && category != 6){
			LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);
			l0.setVisibility(View.VISIBLE);
			
			String titleString = "";
			
			switch (category) {
			case 1:
				titleString = dataMapper.getTranslationFor("True Stress-Strain", languageId);
				break;
			case 2:
				titleString = dataMapper.getTranslationFor("Engineering Stress-Strain", languageId);
				break;
			case 3:
				titleString = dataMapper.getTranslationFor("FLC True", languageId);
				break;
			case 4:
				titleString = dataMapper.getTranslationFor("FLC Engineering", languageId);
				break;
			}
			
			title.setText(titleString);
		}
	}
	
}
