/*
 * Shows the detail list for one fatigue or creep test condition. The condition, details, property
 * curves, temperatures and references first come from the fragment arguments, and populateView
 * turns them into rows of a FatigueDataSelectedAdapter. The controller type picks one of three
 * modes: FatiguePLUS, CreepPLUS, or the plain fatigue services. updateAcordingToLanguage and
 * refresh reload fields on a background thread, then call populateView from onPostExecute. resetUI
 * reads two flags to choose between a full refresh and a rebuild from the data already held.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.FatigueDataSelectedAdapter;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.RunoutModel;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

public class FatigueDatDetails extends CustomFragment {
	int category;
	int materialId;
	String product;
	String experiment;
	String specimen;
	FatigueDataConditionDetails details;
	FatigueDataConditionModel condition;
	ArrayList<FatiguePropertiesModel> listOfProperties;
	ListView listView;
	ArrayList<String> listOfCurves;
	ArrayList<String> headerTitles;
	/**
	 * Index into listOfProperties of the curve being shown; populateView and the reloads read it
	 * with get(selectedProperty), so it must stay in range.
	 */
	int selectedProperty;
	Bundle args;
	ArrayList<CreepTemperatureModelPLUS> temperatures;
	String conditionId;
	/**
	 * Index into temperatures of the temperature being shown; every temperature-based reload reads
	 * temperatures.get(selectedTemperature).
	 */
	int selectedTemperature;
	/**
	 * When true, the next resetUI reloads data through refresh; it is cleared first so one request
	 * triggers one reload.
	 */
	boolean shouldrefresh;
	Bitmap graphicon;
	String URL;
    /**
     * When true and no refresh is pending, the next resetUI only rebuilds the rows from the
     * current fields.
     */
    boolean shouldPopulate;
    ArrayList<SelectedReferenceModel> selectedReferences;
    ArrayList<SelectedReferenceModel> allReferences;
    TypeOfController typeOfController;
    /**
     * Optional; when non-null, populateView shows it as the first header row.
     */
    String conditionNo;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_fatigue_data_details_fragment, container,false);

		listView = rootView.findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		args = getArguments();
		category = args.getInt("category");
		materialId = args.getInt("materialId");
		
		// The condition argument is required, because its fields are read on the following lines.
		condition = (FatigueDataConditionModel) args.getParcelable("condition");
		conditionId = condition.conditionId;
		product = condition.conditionProduct;
		experiment = condition.conditionExperiment;
		specimen = condition.conditionSpeciment;
		details = (FatigueDataConditionDetails) args.getParcelable("details");

		listOfProperties = args.getParcelableArrayList("list");
		graphicon = (Bitmap) args.getParcelable("graphicon");
		URL = args.getString("url");
		temperatures = args.getParcelableArrayList("temperatures");
        conditionNo = args.getString("conditionNo");
		listOfCurves = new ArrayList<String>();
		String unit;
		// Unit suffix for curve names, hours when isSinh is set and MPa otherwise; it is appended
		// only in CreepPLUS mode, so a property "100" becomes "100 h".
		if(condition.isSinh) {
			unit = " h";
		}
		else {
			unit = " MPa";
		}
		// Read as a plain Object and cast; the same value is passed on with putSerializable to the
		// curve chooser.
		typeOfController = (TypeOfController) args.get("typeOfController");
		for (FatiguePropertiesModel model : listOfProperties) {
			String value = model.propertyName;
			if(typeOfController == TypeOfController.CreepPLUS) {
				value += unit;
			}
			listOfCurves.add(value);
		}

		selectedReferences = args.getParcelableArrayList("selectedReferences");
		allReferences = args.getParcelableArrayList("allReferences");

        // headerTitles is kept parallel to the prefixes array built in populateView. CreepPLUS has
        // one title (description, under "Condition"), while the other modes have product,
        // experiment, specimen and an optional monotonic row.
        headerTitles = new ArrayList<>();
        if(typeOfController == TypeOfController.CreepPLUS) {
			headerTitles.add(condition.description);
		}
		else {
			headerTitles.add(product);
			headerTitles.add(experiment);
			headerTitles.add(specimen);
			// Monotonic is left out when empty or "-". Because it is the last header, the earlier
			// titles stay aligned with their prefixes.
			if(!details.monotonic.equals("") && !details.monotonic.equals("-"))
				headerTitles.add(details.monotonic);

		}
		
		// Dispatches on the exact runtime class of the clicked row: a String opens the curve
		// chooser, a CreepTemperatureModelPLUS opens the temperature chooser, and a
		// HeatTreatmentModel opens the graph preview. Other rows do nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getClass().equals is an exact match, so the SpannableString header rows never
				// count as String here; only the plain selector title added in populateView does.
				if (listView.getItemAtPosition(arg2).getClass()
						.equals(String.class) && listOfProperties.size() > 1) {
					FatigueDataSelectCurve fragment = new FatigueDataSelectCurve();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("listOfCurves", listOfCurves);
					bundle.putSerializable("typeOfController",typeOfController);
					fragment.setArguments(bundle);

					((CustomTabActivity) getActivity()).showFragment(
							"FatiguDataSelectCurve", fragment);
				}
				else if (listView.getItemAtPosition(arg2).getClass()
						.equals(CreepTemperatureModelPLUS.class) && temperatures.size() > 1) {
					FatigueDataSelectCurve fragment = new FatigueDataSelectCurve();
					Bundle bundle = new Bundle();
					ArrayList<String> list = new ArrayList<>();
					for (int i = 0;i < temperatures.size();i++) {
						String value;
						// The "°C" suffix is added only when the selected property has an empty
						// nMaxName, so "20" is listed as "20°C"; otherwise the temperature text is
						// shown unchanged.
						if(listOfProperties.get(selectedProperty).nMaxName.equals(""))
						{
							value = temperatures.get(i).temperature + "°C";
						}
						else {
							value = temperatures.get(i).temperature;
						}
						list.add(value);
					}
					bundle.putBoolean("temperature",true);
					bundle.putStringArrayList("listOfCurves", list);
					bundle.putSerializable("typeOfController",typeOfController);
					fragment.setArguments(bundle);
					((CustomTabActivity) getActivity()).showFragment(
							"FatiguDataSelectCurve", fragment);
				}
				else if (listView.getItemAtPosition(arg2).getClass().equals(HeatTreatmentModel.class)) {
					HeatTreatmentModel temp = (HeatTreatmentModel) listView.getItemAtPosition(arg2);
					GraphPreview fragment = new GraphPreview();
					Bundle bundle = new Bundle();
					bundle.putString("url", temp.Url);
					fragment.setArguments(bundle);
					((CustomTabActivity) getActivity()).showFragment(
							"GraphPreview", fragment);
				}
			}
		});

		// The first render uses only the argument data, with no network call.
		populateView();
	}

	@Override
	public void updateAcordingToLanguage() {
		// All three branches follow one pattern: fetch in backgroundThread, then dismiss the
		// dialog and populateView on the UI thread in onPostExecute.
		if (typeOfController == TypeOfController.FatiguePLUS) {
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(
							getActivity());
					// Looks for the entry whose conditionId equals the current one and stops at
					// the first match, rebuilding the header titles from the newly fetched texts.
					// If nothing matches, the previous condition and titles remain.
					ArrayList<FatigueDataConditionModel> conditionModelList = webServices.getFatigueDataConditions(materialId,languageId);
					for (FatigueDataConditionModel model : conditionModelList) {
						if (!model.conditionId
								.equals(condition.conditionId))
							continue;
						condition = model;
						product = condition.conditionProduct;
						experiment = condition.conditionExperiment;
						specimen = condition.conditionSpeciment;
						headerTitles = new ArrayList<String>();

						headerTitles.add(product);
						headerTitles.add(experiment);
						headerTitles.add(specimen);
						if (!details.monotonic.equals("")
								&& !details.monotonic.equals("-"))
							headerTitles.add(details.monotonic);
						break;
					}
					
					// The result list is positional: index 0 holds the details, 1 the properties,
					// 2 all references and 3 the selected references.
					ArrayList<Object> output = webServices.getFatigueDataDetails(materialId, condition.conditionId,getActivity());
					details = (FatigueDataConditionDetails) output.get(0);
					listOfProperties = (ArrayList<FatiguePropertiesModel>) output.get(1);
					selectedReferences = (ArrayList<SelectedReferenceModel>) output.get(3);
					allReferences = (ArrayList<SelectedReferenceModel>) output.get(2);
					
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
		} else if (typeOfController == TypeOfController.CreepPLUS) {
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception{

					webServicesPLUS webServices = new webServicesPLUS(getActivity());
					// Temperatures are fetched first because the three calls after it index the
					// new list with selectedTemperature; an empty result would throw there.
					temperatures = webServices.getCreepDataTemperatures(materialId, condition.conditionId,condition.isSinh, getActivity());
					listOfProperties = webServices.getCreepDataStressTime(materialId, condition.conditionId, temperatures.get(selectedTemperature),condition.isSinh, getActivity());
					details = new FatigueDataConditionDetails();
					graphicon = webServices.getCreepDataGraph(materialId, condition.conditionId, temperatures.get(selectedTemperature).temperature, condition.isSinh,languageId);
					URL = webServices.getCreepDataGraphURL(materialId, condition.conditionId, temperatures.get(selectedTemperature).temperature, condition.isSinh,languageId);
					WebServices webServices1 = new WebServices(getActivity());
					// Both creep reference lookups pass 16, while the fatigue branch below passes
					// 14.
					allReferences = webServices1.getAllReferencesFor(materialId, 16);
					// Here the whole conditionId is parsed as an int, so a non-numeric id throws
					// NumberFormatException inside the background task.
					selectedReferences = webServices1.getSelectedReferencesFor(materialId,Integer.parseInt(condition.conditionId), 16);

					return null;
				}
				@Override
				protected void onPostExecute(Void result){
					super.onPostExecute(result);
					dialog.dismiss();

					populateView();
				}
			};
			model.execute();
		} else {
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webServices = new WebServices(
							getActivity());
					ArrayList<FatigueDataConditionModel> conditionModelList = webServices.getFatigueDataConditions(materialId, category,languageId);
					for (FatigueDataConditionModel model : conditionModelList) {
						if (!model.conditionId
								.equals(condition.conditionId))
							continue;
						condition = model;
						product = condition.conditionProduct;
						experiment = condition.conditionExperiment;
						specimen = condition.conditionSpeciment;
						headerTitles = new ArrayList<String>();

						headerTitles.add(product);
						headerTitles.add(experiment);
						headerTitles.add(specimen);
						if (!details.monotonic.equals("")
								&& !details.monotonic.equals("-"))
							headerTitles.add(details.monotonic);
						break;
					}
					
					// Uses the conditionId field captured in firstAppearance, which equals
					// condition.conditionId since the loop above matched on it.
					details = webServices.getFatigueDataDetails(materialId, conditionId,getActivity(),category);
					
					listOfProperties = webServices.getFatigueProperties(materialId, condition,category,getActivity());

					// The curve names are rebuilt without a unit suffix, as firstAppearance does
					// outside CreepPLUS.
					listOfCurves = new ArrayList<String>();
					for (FatiguePropertiesModel model : listOfProperties) {
						listOfCurves.add(model.propertyName);
					}

					temperatures = webServices.getFatigueStressConfidanceBands(materialId, condition.conditionId,languageId);

					DataMapper dataMapper = new DataMapper(getActivity());
					// When the selected property has a non-empty nMaxName, it is replaced by
					// statistical data for the selected temperature. The temperature text is
					// parsed as an int, so "20" works but text with a suffix would throw.
					if (!listOfProperties.get(selectedProperty).nMaxName
							.equals(""))
						listOfProperties
								.set(selectedProperty,
										webServices.getfatigueStressStatisticalData(
												materialId,
												conditionId,Integer.parseInt(temperatures.get(
														selectedTemperature).temperature), languageId, dataMapper)
										);

					// The numeric id is the part before the first ';': for example "12;3" gives
					// "12". An id without ';' makes indexOf return -1, and substring then throws.
					String tempConditionId = conditionId.substring(0,conditionId.indexOf(";"));
					selectedReferences = webServices.getSelectedReferencesFor(materialId,Integer.parseInt(tempConditionId), 14);
					allReferences = webServices.getAllReferencesFor(materialId, 14);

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

	@Override
	public void resetUI() {
		// A pending refresh takes priority over a plain repopulate; each flag is reset before
		// acting.
		if (shouldrefresh) {
			shouldrefresh = false;
			refresh();
		} else if (shouldPopulate) {
			shouldPopulate = false;
			populateView();
		}
	}

	/**
	 * In CreepPLUS mode this reloads everything that depends on the selected temperature;
	 * otherwise it only replaces the selected property with statistical data for that temperature.
	 */
	public void refresh() {
		if (typeOfController == TypeOfController.CreepPLUS) {
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					webServicesPLUS webServices = new webServicesPLUS(
							getActivity());
					// Reset to the first curve because the list fetched for another temperature
					// may have fewer entries, and populateView reads get(selectedProperty).
					selectedProperty = 0;
					listOfProperties = webServices.getCreepDataStressTime(materialId, condition.conditionId, temperatures.get(selectedTemperature),condition.isSinh, getActivity());
					graphicon = webServices.getCreepDataGraph(materialId, condition.conditionId, temperatures.get(selectedTemperature).temperature, condition.isSinh,languageId);
					URL = webServices.getCreepDataGraphURL(materialId, condition.conditionId, temperatures.get(selectedTemperature).temperature, condition.isSinh,languageId);
					WebServices webServices1 = new WebServices(getActivity());
					allReferences = webServices1.getAllReferencesFor(materialId, 16);
					selectedReferences = webServices1.getSelectedReferencesFor(materialId,Integer.parseInt(condition.conditionId), 16);

					// The curve names are rebuilt with the same h/MPa suffix as firstAppearance,
					// so the chooser shows the new temperature's curves.
					listOfCurves = new ArrayList<String>();
					String unit;
					if(condition.isSinh) {
						unit = " h";
					}
					else {
						unit = " MPa";
					}
					for (FatiguePropertiesModel model : listOfProperties) {
						listOfCurves.add(model.propertyName+unit);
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

		} else {
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webServices = new WebServices(
							getActivity());
					DataMapper dataMapper = new DataMapper(getActivity());
					
					// Only the entry at selectedProperty is replaced; the other properties keep
					// their earlier data.
					listOfProperties
							.set(selectedProperty,
									webServices.getfatigueStressStatisticalData(
											materialId,
											conditionId,Integer.parseInt(temperatures.get(
													selectedTemperature).temperature), languageId, dataMapper));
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
	 * Row order is headers, detail properties, comment, curve-specific rows (selectors, graph,
	 * points, runout legend), then the two reference sections.
	 */
	public void populateView() {
		DataMapper dataMapper = new DataMapper(getActivity());
		FatigueDataSelectedAdapter adapter = new FatigueDataSelectedAdapter(getActivity());

		// Each prefix pairs by index with headerTitles. The last prefix also labels the comment
		// row, which in CreepPLUS mode is the single "Condition" prefix.
		String[] prefixes ;
		if(typeOfController == TypeOfController.CreepPLUS) {
			prefixes = new String[]{dataMapper
					.getTranslationFor("Condition",languageId)+": "};

		}
		else {
			prefixes = new String[] { dataMapper
					.getTranslationFor("Product",
							languageId) + ": ",
					dataMapper.getTranslationFor("Experiment",languageId) + ": ",
					dataMapper.getTranslationFor("Specimen",languageId) + ": ",
					dataMapper.getTranslationFor("Monotonic Properties", languageId) + ": ",
					dataMapper.getTranslationFor("Comment", languageId) + ": " };
		}

        // The contains check stops the number from being inserted into headerTitles twice across
        // repeated calls. The prefixes are rebuilt on every call, so both branches must prepend
        // "ConditionNo: ". For example, five prefixes become six, with ConditionNo at index 0.
        if(conditionNo != null)
        {
            String temp[];
            if(!headerTitles.contains(conditionNo)) {
                headerTitles.add(0,conditionNo);
                temp = new String[prefixes.length + 1];
                temp[0] = "ConditionNo: ";
                for (int i = 0; i < prefixes.length; i++) {
                    temp[i + 1] = prefixes[i];
                }
            }
            else {
                temp= new String[prefixes.length + 1];
                temp[0] = "ConditionNo: ";
                for (int i = 0; i < prefixes.length; i++) {
                    temp[i + 1] = prefixes[i];
                }
            }
            prefixes = temp;
        }


		// A "-" title is skipped, but i still advances, so the later prefixes stay aligned.
		for (int i = 0; i < headerTitles.size(); i++) {
			String str = headerTitles.get(i);
			if (!str.equals("-")){
				SpannableString spannableProduct = new SpannableString(prefixes[i] + str);
				// The bold span stops one character before the end of the prefix to leave the
				// trailing space plain: "Product: " has length 9, so characters 0 to 8
				// ("Product:") are bold.
				spannableProduct.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						0,
						prefixes[i].length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				adapter.addItem(spannableProduct);
			}
		}

		for (int i = 0; i < details.properties.size(); i++) {
			FatiguePropertyModel model = details.properties.get(i);
			adapter.addItem(model);
		}

		if (!details.comment.equals("") && !details.comment.equals("-")) {
			String str = details.comment;

			SpannableString spannableProduct = new SpannableString(prefixes[prefixes.length - 1] + str);
			spannableProduct.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					0,
					prefixes[prefixes.length - 1].length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			adapter.addItem(spannableProduct);
		}

		// Curve rows are added only if at least one property has a graph or points.
		boolean check = false;
		for (FatiguePropertiesModel tm : listOfProperties) {
			if (tm.graph != null || tm.points != null) {
				check = true;
			}
		}
		if (check) {
			adapter.listOfProperties = listOfProperties;
			FatiguePropertiesModel model = listOfProperties
					.get(selectedProperty);
			String title = model.propertyName;

			// FatiguePLUS adds no selector rows, only the graph and points below.
			if(typeOfController == TypeOfController.FatiguePLUS) {

			} else if(typeOfController == TypeOfController.CreepPLUS) {

				String name;
				String unit;
				// Picks the selector label and unit from isSinh, producing a row such as "label:
				// 100 MPa". That row is a plain String, so clicking it opens the curve chooser.
				if(condition.isSinh) {
					name = dataMapper.getTextFor("PlusCreep", "lblSelectTimeUnit", languageId);
					unit = " h";
				}
				else {
					name = dataMapper.getTranslationFor("Select stress", languageId);
					unit = " MPa";
				}

				adapter.listOfTemperatures = temperatures;
				// The temperature row appears only when there is more than one temperature to
				// choose from.
				if (temperatures.size() > 1) {
					adapter.addItem(temperatures.get(selectedTemperature));
				}

				HeatTreatmentModel htModel = new HeatTreatmentModel();
				htModel.image = graphicon;
				htModel.Url = URL;
				// The creep graph row is added only when a bitmap was loaded.
				if (graphicon != null)
					adapter.addItem(htModel);

				if (listOfProperties.size() > 1) {

					adapter.addItem(name +": " + title + unit);
				}

			} else {
				if (listOfProperties.size() > 1) {
					// A null translation keeps the raw property name as the title.
					String testTranslation = dataMapper.getTranslationFor(title, languageId);
					if (testTranslation != null)
						title = testTranslation;
					adapter.addItem(title);

					// The temperature selector appears only for category 2 when the selected
					// property has an nMaxName, the same case in which statistical data is loaded
					// per temperature.
					if (category == 2 && !listOfProperties.get(selectedProperty).nMaxName.equals("")) {
						adapter.listOfTemperatures = temperatures;
						if (temperatures.size() > 1) {
							adapter.addItem(temperatures
									.get(selectedTemperature));
						}
					}
				}
			}
			if (model.graph != null) {
				HeatTreatmentModel htModel = new HeatTreatmentModel();
				htModel.image = model.graph;
				htModel.Url = model.url;
				adapter.addItem(htModel);
			}

			// The model row comes before its points. A runout legend is added after them if any
			// point is marked as runout.
			if (model.points == null || model.points.size() == 0) {
			} else {
				adapter.addItem(model);
				boolean checkRunout = false;
				for (int i = 0; i < model.points.size(); i++) {
					FatiguePoint point = model.points.get(i);
					adapter.addItem(point);
					if(point.runout)
					{
						checkRunout = true;
					}
				}

				if(checkRunout)
				{
					RunoutModel runoutModel = new RunoutModel();
					runoutModel.text = "* = " + dataMapper.getTranslationFor("Runout",languageId);
					adapter.addItem(runoutModel);
				}
			}
		}

		// Each non-empty reference section is preceded by a heading entry with order 0.
		if (selectedReferences.size() != 0) {
			SelectedReferenceModel reference = new SelectedReferenceModel();
			reference.order = 0;
			reference.value = dataMapper.getTranslationFor("Reference for the selected material and condition",languageId);
			adapter.addItem(reference);
			for (SelectedReferenceModel referenceModel : selectedReferences) {
				adapter.addItem(referenceModel);
			}
		}
		if (allReferences.size() != 0) {
			SelectedReferenceModel reference = new SelectedReferenceModel();
			reference.order = 0;
			reference.value = dataMapper.getTranslationFor("All references for the selected material",languageId);
			adapter.addItem(reference);
			for (SelectedReferenceModel referenceModel : allReferences) {
				adapter.addItem(referenceModel);
			}
		}

		// The first call installs the adapter. Later calls copy the new rows into the existing
		// adapter, then translate and notify, so the list keeps the same adapter instance.
		if (listView.getAdapter() == null){
			listView.setAdapter(adapter);
		}
		else {
			FatigueDataSelectedAdapter adapter1 = (FatigueDataSelectedAdapter) listView.getAdapter();
			adapter1.mData = adapter.mData;
			adapter1.translate();
			adapter1.notifyDataSetChanged();
		}
	}

}
