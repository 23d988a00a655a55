/*
 * Shows one page of a material's physical properties, picked by the pageId argument: 1 is the
 * official data, 2 other sources, 3 similar materials and 4 typical values. firstAppearance reads
 * the arguments and draws the page, and updateAcordingToLanguage fetches the data again in the
 * background and redraws the same page. For pages 1 and 2, translate fills allNames,
 * selectedCondition filters it into list for one condition, and populateOfficial turns list into
 * rows of the shared officialList, so the calls must run in that order. ListListener maps a
 * clicked row back to an allNames index to open that property's temperature series.
 */
package com.evnenix.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.ConditionSpinnerAdapter;
import com.evnenix.adapters.PhysicalPropertiesOfficialAdapter;
import com.evnenix.adapters.SimilarListAdapter;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.OfficialTabModel;
import com.evnenix.models.OfficialTemperatureListModel;
import com.evnenix.models.PhysicalMagneticCondition;
import com.evnenix.models.PhysicalMagneticModel;
import com.evnenix.models.PhysicalSpinnerModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.TypicalModel;
import com.evnenix.models.WholePhysicalProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhysicalPropertiesFragment extends CustomFragment {

	/**
	 * Container that holds the current page's inflated layout; every populate method either
	 * replaces its child or relies on it already holding the official tab.
	 */
	LinearLayout lContainer;
	RelativeLayout rlPhysical;
	TextView title;
	ListView officialList;

	WholePhysicalProperties wholePhysicalProperties;
	/**
	 * choosenTabModel is the official or other-source model now on screen; the spinner listener
	 * and its refresh read and update it.
	 */
	OfficialTabModel officialTabModel, otherTabModel, choosenTabModel;
	ArrayList<ArrayList<TypicalModel>> typicalList;
	ArrayList<SimilarListModel> similarList;
	/**
	 * Set by the background thread of a similar-material click and read in that task's
	 * onPostExecute.
	 */
	ArrayList physicalGroups;
	ConditionModel condition;
	PhysicalMagneticModel magneticModel;

	/**
	 * Comment rows shown under a translated "Comments" header; first taken from the arguments,
	 * then replaced by each condition the spinner fetches.
	 */
	ArrayList<FatiguePoint> comments;
	
	/**
	 * Zero means the next spinner selection event is the one fired while the spinner is set up,
	 * not a user choice; it is reset before each full redraw.
	 */
	int materialId, pageId, counter;
	
	/**
	 * Mixed rows for the official list (spinner model, spannable condition label, property name
	 * strings, magnetic models, comments and reference models), rebuilt on every populateOfficial
	 * call.
	 */
	ArrayList<Object> dataList = new ArrayList<Object>();

	public PhysicalPropertiesFragment() {
	}
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container){
		rootView = inflater.inflate(R.layout.tm_physical_properties_fragment, container, false);
        
       	rlPhysical = (RelativeLayout) rootView.findViewById(R.id.rlPhysical);
		lContainer = (LinearLayout) rootView.findViewById(R.id.lContainer);
		title = (TextView) rootView.findViewById(R.id.title);
		
		// getArguments() must carry wholePhysicalProperties and comments; both are dereferenced
		// below and in populateOfficial without a null check.
		materialId = getArguments().getInt("materialId");
		wholePhysicalProperties = getArguments().getParcelable("wholePhysicalProperties");
		comments = getArguments().getParcelableArrayList("comments");
		magneticModel = getArguments().getParcelable("magneticModel");
		pageId = getArguments().getInt("pageId");

		officialTabModel = wholePhysicalProperties.officialTabModel;
		otherTabModel = wholePhysicalProperties.otherTabModel;
		typicalList = wholePhysicalProperties.typicalList;
		similarList = wholePhysicalProperties.similarList;

		counter = 0;
		
		// translate must run before selectedCondition because selectedCondition copies allNames
		// into list.
		translate();
		
		// Pages 1 and 2 share populateOfficial and differ only in which model and which remembered
		// condition index they use.
		switch (pageId) {
		case 1:
			selectedCondition(selectedConditionOfficial, officialTabModel);
			populateOfficial(officialTabModel, 0);
			break;
		case 2:
			selectedCondition(selectedConditionOther, otherTabModel);
			populateOfficial(otherTabModel, 0);
			break;
		case 3:
			populateSimilar(similarList);
			break;
		case 4:
			populateTypical(typicalList);
			break;

		default:
			break;
		}
	}

	@Override
	public void updateAcordingToLanguage() {
		// Resetting counter makes the spinner's setup event after the redraw be ignored again, as
		// it was on first appearance.
		counter = 0;

		// Runs on the calling thread so allNames and the title are translated before the
		// background fetch finishes and the rows are rebuilt.
		translate();
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
			
			@Override
			protected Void backgroundThread(Void... params)
					throws Exception {
				WebServices webServices = new WebServices(getActivity());
				// Replaces all four page models at once, although only the one matching pageId is
				// drawn afterwards.
				wholePhysicalProperties = webServices.getPhysicalpropertiesFor(materialId, languageId, pageId);

				officialTabModel = wholePhysicalProperties.officialTabModel;
				otherTabModel = wholePhysicalProperties.otherTabModel;
				typicalList = wholePhysicalProperties.typicalList;
				similarList = wholePhysicalProperties.similarList;
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Same dispatch as firstAppearance; because officialList already exists,
				// populateOfficial updates its adapter instead of inflating a new tab.
				switch (pageId) {
				case 1:
					selectedCondition(selectedConditionOfficial, officialTabModel);
					populateOfficial(officialTabModel, 0);
					break;
				case 2:
					selectedCondition(selectedConditionOther, otherTabModel);
					populateOfficial(otherTabModel, 0);
					break;
				case 3:
					populateSimilar(similarList);
					break;
				case 4:
					populateTypical(typicalList);
					break;

				default:
					break;
				}
			}
		};
		
		model.execute();

	}

	public void translate() {

		// Indices 0 to 10 of allNames fix the property order that selectedCondition checks and
		// ListListener maps back to a temperature series, so a new property must be added at the
		// same index in all three places.
		DataMapper dataMapper = new DataMapper(getActivity());

		allNames[0] = dataMapper.getTranslationFor("Modulus of elasticity (GPa)", languageId);
		allNames[1] = dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC3", languageId);
		allNames[2] = dataMapper.getTranslationFor("Thermal conductivity (W/m·°C)", languageId);
		allNames[3] = dataMapper.getTranslationFor("Specific thermal capacity (J/kg·°C)", languageId);
		allNames[4] = dataMapper.getTranslationFor("Specific electrical resistivity (Ω mm²/m)", languageId);
		allNames[5] = dataMapper.getTranslationFor("Density (kg/dm³)", languageId);
		allNames[6] = dataMapper.getTextFor("PhysicalProperties", "locgrdPhysicalOfficialC8_com", languageId) + ", \u03BD";
		allNames[7] = dataMapper.getTextFor("General", "lblDynamicEM", languageId) + " (GPa)";
		allNames[8] = dataMapper.getTextFor("General", "lblCompressiveEM", languageId) + " (GPa)";
		allNames[9] = dataMapper.getTextFor("General", "lblShearModulus", languageId) + " (GPa)";
		allNames[10] = dataMapper.getTextFor("General", "lblMeltingTemp", languageId) + " (°C)";
		
		String titleString = "";

		// The title key is English and is translated below; a pageId outside 1 to 4 leaves the key
		// unset.
		switch (pageId) {
		case 1:
			titleString = "Official";
			break;
		case 2:
			titleString = "Other Sources";
			break;
		case 3:
			titleString = "Similar Materials";
			break;
		case 4:
			titleString = "Typical";
			break;

		default:
			break;
		}

		title.setText(dataMapper.getTranslationFor(titleString, languageId));
	}

	/**
	 * refresh is handed to the adapter's reset field only when the adapter already exists; it is 0
	 * on first draw and after a language change, and 1 after a spinner choice.
	 */
	public void populateOfficial(final OfficialTabModel model, int refresh) {
		dataList.clear();
		
		// Placeholder that is only added when the container is empty; when officialList already
		// exists the container still holds the tab, so this blank view is never attached.
		View childLayout = new View(getActivity());
		DataMapper dataMapper = new DataMapper(getActivity());
		
		// The spinner and later refreshes read choosenTabModel, so it follows the model shown,
		// which a language change fetches anew.
		choosenTabModel = model;

		// The tab layout and its ListView are inflated once and kept, so later calls only swap the
		// adapter's rows.
		if (officialList == null) {
			lContainer.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			childLayout = inflater.inflate(R.layout.tm_physical_official_tab, lContainer, false);
			officialList = (ListView) childLayout.findViewById(R.id.officialLIst);
		}

		if (model != null) {
			
			// Condition index for the current page; pages other than 1 and 2 fall back to 0.
			int test = 0;
			
			if (pageId == 1) test = selectedConditionOfficial;
			else if (pageId == 2) test = selectedConditionOther;
			
			// With no conditions the property-name rows and ListListener are skipped, leaving only
			// magnetic, comment and reference rows.
			if (model.conditions.size() > 0) {
				// Several conditions get a spinner row whose listener refreshes the page; a single
				// condition gets a fixed bold label instead.
				if (model.conditions.size() > 1) {
					ConditionSpinnerAdapter adapter = new ConditionSpinnerAdapter(
							getActivity(), R.layout.tm_condition_spinner_item, model.conditions);

					PhysicalSpinnerModel spinnerModel = new PhysicalSpinnerModel();
					spinnerModel.adapter = adapter;
					spinnerModel.spinnerListener = spinnerListener;
					dataList.add(spinnerModel);
				}
				else {
					
					// Recomputes list for the remembered index so the property names match this
					// model, for example after a language change fetched a new model.
					selectedCondition(test, choosenTabModel);
					
					String prefix = dataMapper.getTranslationFor("Condition", languageId) + ": ";
					
					SpannableString spannableProduct = new SpannableString(prefix + (model.conditions.get(0).Name));
					// The bold span stops one character short to leave the trailing space plain:
					// for "Condition: " (11 characters) it covers indexes 0 to 10, the text
					// "Condition:".
					spannableProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					dataList.add(spannableProduct);
				}
				
				// Property names are added as plain String rows, which is how ListListener tells
				// them apart from other row types.
				dataList.addAll(list);
				// This listener also handles magnetic rows, so the magnetic listener set further
				// down is only installed when no condition rows exist.
				officialList.setOnItemClickListener(new ListListener(model.temperatures));
			}
			
			// The magnetic model is added as a header row, followed by one row per magnetic
			// condition.
			if (magneticModel != null && magneticModel.conditions != null && magneticModel.conditions.size() > 0) {
				dataList.add(magneticModel);

				for (int i = 0; i < magneticModel.conditions.size(); i++) {
					PhysicalMagneticCondition magneticCondition = magneticModel.conditions.get(i);

					dataList.add(magneticCondition);
				}

				if (officialList.getOnItemClickListener() == null) {

					officialList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Only magnetic condition rows react; headers and other rows are
							// ignored.
							Object test = parent.getItemAtPosition(position);

							if (test instanceof PhysicalMagneticCondition) {
								PhysicalMagneticCondition magneticCondition = (PhysicalMagneticCondition) test;

								PhysicalMagneticSelectedCondition nextFragment = new PhysicalMagneticSelectedCondition();
								Bundle bundle = new Bundle();
								bundle.putParcelable("magneticModel", magneticModel);
								bundle.putInt("materialId", materialId);
								bundle.putParcelable("condition", magneticCondition);
								bundle.putInt("tabId", pageId);
								nextFragment.setArguments(bundle);

								((CustomTabActivity) getActivity())
										.showFragment("PhysicalMagneticFragment", nextFragment);
							}
						}
					});
				}
			}

			// Header rows are SelectedReferenceModel objects with order 0 and a translated title,
			// followed by their items.
			if (comments.size() > 0) {
				SelectedReferenceModel referenceModel = new SelectedReferenceModel();
				referenceModel.order = 0;
				referenceModel.value = dataMapper.getTranslationFor("Comments", languageId);

				dataList.add(referenceModel);
				
				for (FatiguePoint model2 : comments) {
					dataList.add(model2);
				}
			}
			
			if (model.selectedReferences.size() > 0) {
				SelectedReferenceModel referenceModel = new SelectedReferenceModel();
				referenceModel.order = 0;
				referenceModel.value = dataMapper.getTranslationFor("Reference for the selected material and condition", languageId);

				dataList.add(referenceModel);
				dataList.addAll(model.selectedReferences);
			}

			if (model.allReferences.size() > 0) {
				SelectedReferenceModel referenceModel = new SelectedReferenceModel();
				referenceModel.order = 0;
				referenceModel.value = dataMapper.getTranslationFor("All references for the selected material", languageId);

				dataList.add(referenceModel);
				dataList.addAll(model.allReferences);
			}

			// First draw builds the adapter with the selected index; later draws reuse it, and
			// because adapter.list is set to dataList itself, the next dataList.clear() also
			// empties the adapter's rows until they are rebuilt.
			if(officialList.getAdapter() == null){
				PhysicalPropertiesOfficialAdapter adapter = new PhysicalPropertiesOfficialAdapter(
						getActivity(), test);
				
				for (Object object : dataList) {
					adapter.addItem(object);
				}
				
				officialList.setAdapter(adapter);
			}
			else{
				PhysicalPropertiesOfficialAdapter adapter = (PhysicalPropertiesOfficialAdapter) officialList.getAdapter();
				adapter.selectedCondition = test;
				adapter.translate();
				adapter.reset = refresh;
				adapter.list = dataList;
				adapter.notifyDataSetChanged();
			}
		}

		// On the first draw the container was emptied above, so the freshly inflated tab is
		// attached here.
		if (lContainer.getChildCount() == 0) {
			lContainer.addView(childLayout);
		}
	}

	/**
	 * Each inner list becomes one white block, and each TypicalModel in it becomes three rows:
	 * translated title with its unit, bold value, then comment.
	 */
	public void populateTypical(ArrayList<ArrayList<TypicalModel>> model) {
		lContainer.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View childLayout = inflater.inflate(R.layout.tm_physical_typical_tab, lContainer, false);
		LinearLayout typicalLayout = (LinearLayout) childLayout
				.findViewById(R.id.typicalLayout);
		
		DataMapper dataMapper = new DataMapper(getActivity());

		// The inflated tab's root view is a ScrollView, so the whole layout is added to the
		// container through this cast.
		ScrollView sc = (ScrollView) childLayout;

		for (int i = 0, size1 = model.size(); i < size1; i++) {

			int size2 = model.get(i).size();

			LinearLayout l = new LinearLayout(getActivity());
			l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			l.setOrientation(LinearLayout.VERTICAL);
			l.setBackgroundColor(Color.parseColor("#ffffff"));

			for (int j = 0; j < size2; j++) {

				TextView title = new TextView(getActivity());
				title.setPadding(20, 20, 10, 20);
				// The unit is appended after a space only when it is not empty, so a title
				// "Density" with unit "kg/dm³" reads "Density kg/dm³".
				title.setText(dataMapper.getTranslationFor(model.get(i).get(j).title, languageId)
						+ (model.get(i).get(j).unit.equals("") ? "" : " " + model.get(i).get(j).unit));
				title.setBackgroundColor(Color.parseColor("#DAEFFA"));
				l.addView(title);

				TextView value = new TextView(getActivity());
				value.setPadding(20, 10, 10, 0);
				value.setText(model.get(i).get(j).value);
				value.setTypeface(null, Typeface.BOLD);
				l.addView(value);

				TextView comment = new TextView(getActivity());
				comment.setPadding(20, 10, 10, 10);
				comment.setText(model.get(i).get(j).comment);
				l.addView(comment);
			}

			typicalLayout.addView(l);
		}

		lContainer.addView(sc);
	}

	/**
	 * Remembered spinner positions for pages 1 and 2, kept apart so each page restores its own
	 * condition.
	 */
	int selectedConditionOfficial, selectedConditionOther;

	/**
	 * Rebuilds list from allNames and drops each property whose series is empty at
	 * temperatures[position]; position must be a valid index there. For example, if only modulus
	 * of elasticity and density have data, list ends as allNames[0] and allNames[5].
	 */
	public void selectedCondition(int position, OfficialTabModel model) {
		
		list.clear();

		// With no temperature data list stays empty and no property rows are shown.
		if (model.temperatures.size() != 0) {

			// Removal below is by value, so each entry is found by comparing it with the
			// translated name at the same index.
			Collections.addAll(list, allNames);

			if (model.temperatures.get(position).modulOfElasticity
					.size() == 0)
				list.remove(allNames[0]);
			if (model.temperatures.get(position).meanCoefficient
					.size() == 0)
				list.remove(allNames[1]);
			if (model.temperatures.get(position).thermalConductivity
					.size() == 0)
				list.remove(allNames[2]);
			if (model.temperatures.get(position).thermalCapacity
					.size() == 0)
				list.remove(allNames[3]);
			if (model.temperatures.get(position).electricalResistivity
					.size() == 0)
				list.remove(allNames[4]);
			if (model.temperatures.get(position).density.size() == 0)
				list.remove(allNames[5]);
			if (model.temperatures.get(position).poissonsCoeficient.size() == 0)
				list.remove(allNames[6]);

			if (model.temperatures.get(position).dynamicModulusOfElasticity.size() == 0)
				list.remove(allNames[7]);
			if (model.temperatures.get(position).compressiveModulusOfElasticity.size() == 0)
				list.remove(allNames[8]);
			if (model.temperatures.get(position).shearModulus.size() == 0)
				list.remove(allNames[9]);
			if (model.temperatures.get(position).meltingTemperature.size() == 0)
				list.remove(allNames[10]);
		}

		names = (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * A choice stores the index for the current page and refilters the property names at once,
	 * then fetches that condition's references and comments before redrawing with refresh set to
	 * 1.
	 */
	public OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
                final int position, long id) {
			
			if (pageId == 1) {
				selectedConditionOfficial = position;
				selectedCondition(selectedConditionOfficial, choosenTabModel);
			} else if (pageId == 2) {
				selectedConditionOther = position;
				selectedCondition(selectedConditionOther, choosenTabModel);
			}

			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
				
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webServices = new WebServices(getActivity());
					
					// ConditionId is held as a string and parsed here; the same parsed id is used
					// for both fetches.
					choosenTabModel.selectedReferences = webServices.getSelectedReferencesFor(
							materialId, Integer.parseInt(choosenTabModel.conditions.get(position).ConditionId), 4);

					comments = webServices
							.getPhysicalCommentForCondition(
									materialId,
									Integer.parseInt(choosenTabModel.conditions.get(position).ConditionId),
									languageId);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
					// Redraws from choosenTabModel, which now carries the new selected references,
					// while comments was replaced in the field above.
					populateOfficial(choosenTabModel, 1);
				}
			};
			
			// The first selection event comes from the spinner's setup; it only marks the adapter for reset
			if (counter != 0) {
				model.execute();
			} else {
				counter++;

				// The adapter must already be set, which holds because the spinner row only exists
				// after populateOfficial assigned it.
				PhysicalPropertiesOfficialAdapter adapter = (PhysicalPropertiesOfficialAdapter) officialList.getAdapter();
				adapter.reset = 1;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	/**
	 * Translated property labels in the fixed order 0 to 10, filled by translate and shared by
	 * selectedCondition and ListListener.
	 */
	String[] allNames = new String[11];
	/**
	 * Built with the temperature list of the model shown, so a click reads the series of the
	 * remembered condition from that model.
	 */
	public class ListListener implements OnItemClickListener {

		ArrayList<OfficialTemperatureListModel> model;

		public ListListener(
				ArrayList<OfficialTemperatureListModel> model2) {
			this.model = model2;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int temp,
				long id) {

			// Reads the row from officialList, the same list this listener is attached to.
			Object test = officialList.getItemAtPosition(temp);

			if (test.getClass().equals(String.class)) {
				String testString = (String) test;

				// The clicked label is matched against allNames to recover its property index; a
				// label with no match falls back to 0. Clicking the density label, for instance,
				// gives 5 and sends the density series.
				int position = 0;
				for (int i = 0; i < allNames.length; i++) {
					String name = allNames[i];
					if (name.equals(testString)) {
						position = i;
						break;
					}
				}

				PhysicalTemperatureFragment nextFragment = new PhysicalTemperatureFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("selectedProperty", position);

				// Page 1 and 2 each use their own remembered condition as the index into the
				// temperature list.
				int selectedCondition = 0;
				if (pageId == 1) selectedCondition = selectedConditionOfficial;
				else if (pageId == 2) selectedCondition = selectedConditionOther;

				if (position == 0)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).modulOfElasticity);
				else if (position == 1)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).meanCoefficient);
				else if (position == 2)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).thermalConductivity);
				else if (position == 3)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).thermalCapacity);
				else if (position == 4)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).electricalResistivity);
				else if (position == 5)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).density);
				else if (position == 6)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).poissonsCoeficient);
				else if (position == 7)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).dynamicModulusOfElasticity);
				else if (position == 8)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).compressiveModulusOfElasticity);
				else if (position == 9)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).shearModulus);
				else if (position == 10)
					bundle.putParcelableArrayList("temperatures",
							model.get(selectedCondition).meltingTemperature);

				nextFragment.setArguments(bundle);
				((CustomTabActivity) getActivity()).showFragment(
						"PhysicalTemperatureFragment", nextFragment);
			} else if (test instanceof PhysicalMagneticCondition) {
				
				// Same navigation as the magnetic listener in populateOfficial, needed here
				// because this listener replaces that one when condition rows exist.
				PhysicalMagneticCondition magneticCondition = (PhysicalMagneticCondition) test;

				PhysicalMagneticSelectedCondition nextFragment = new PhysicalMagneticSelectedCondition();
				Bundle bundle = new Bundle();
				bundle.putParcelable("magneticModel", magneticModel);
				bundle.putInt("materialId", materialId);
				bundle.putParcelable("condition", magneticCondition);
				bundle.putInt("tabId", pageId);
				nextFragment.setArguments(bundle);

				((CustomTabActivity) getActivity()).showFragment(
						"PhysicalMagneticFragment", nextFragment);
			}
		}
	}

	/**
	 * Filtered property names shared by selectedCondition, which fills it, and populateOfficial,
	 * which copies it into dataList.
	 */
	final List<String> list = new ArrayList<String>();
	String[] names;

	/**
	 * Lists similar materials with a translated two-line info text; a null array leaves the
	 * container empty.
	 */
	public void populateSimilar(final ArrayList<SimilarListModel> similarArray) {
		lContainer.removeAllViews();

		if (similarArray != null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View childLayout = inflater.inflate(R.layout.tm_similar_list, lContainer,
					false);

			DataMapper dataMapper = new DataMapper(getActivity());

			TextView txtList = (TextView) childLayout.findViewById(R.id.txtList);
			String part3 = dataMapper.getTextFor("SimilarMaterials", "locMessageInfo1", languageId);
			String part4 = dataMapper.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);
			txtList.setText(part3 + "\n" + part4);

			ListView similarList = (ListView) childLayout
					.findViewById(R.id.similarList);

			LinearLayout l0 = (LinearLayout) childLayout.findViewById(R.id.l0);
			// The l0 section of the similar list layout is hidden on this page.
			l0.setVisibility(View.GONE);

			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(),
					R.layout.tm_similar_list, similarArray);
			similarList.setAdapter(adapter);

			similarList.setBackgroundColor(Color.parseColor("#ffffff"));
			similarList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						final int position, long id) {

					DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
						
						// The row's model is taken when the task is created, so the click position
						// is fixed before the background work starts.
						SimilarListModel similarModel = similarArray.get(position);
						
						@Override
						protected Void backgroundThread(Void... params) throws Exception {
							WebServices webServices = new WebServices(getActivity());
							// Fetches the physical property groups of the clicked material, which
							// the next fragment receives as its groups.
							physicalGroups = webServices.getPhysicalGroups(
									similarModel.materialId, languageId);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							
							dialog.dismiss();

							// Opens the clicked material in the mechanical properties screen in
							// its physical mode, passing the current material as materialIdHost.
							MechanicalPropertiesFragment nextFragment = new MechanicalPropertiesFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("materialId", similarModel.materialId);
							bundle.putParcelableArrayList("groups",
									physicalGroups);
							bundle.putSerializable("typeOfController",
									TypeOfController.Physical);
							bundle.putParcelable("material", similarModel);
							bundle.putInt("materialIdHost", materialId);
							nextFragment.setArguments(bundle);

							((CustomTabActivity) getActivity()).showFragment(
									"MechanicalPropertiesFragment", nextFragment);
						}
					};
					
					model.execute();
				}
			});

			lContainer.addView(childLayout);
		}
	}
}
