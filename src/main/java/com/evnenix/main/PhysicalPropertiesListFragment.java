/*
 * Shows a four-row menu of physical-property sources for one material, each row labelled with a
 * translated name and the size of the matching collection in the WholePhysicalProperties passed in
 * the arguments. firstAppearance reads the arguments, wires the row click handler and then calls
 * translate before populateView, because populateView hands the adapter the labels and control
 * flags that translate builds. Tapping a row whose collection has entries opens
 * PhysicalPropertiesFragment with the same data and a one-based page number. When a material is
 * supplied, a header block shows its name, standard, country and category.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.OfficialTabModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.TypicalModel;
import com.evnenix.models.WholePhysicalProperties;

import java.util.ArrayList;

public class PhysicalPropertiesListFragment extends CustomFragment {

	ListView listView;
	TextView title;
	ArrayList<String> list = new ArrayList<String>();
	LinearLayout materialInfo;
	int materialId;
	WholePhysicalProperties wholePhysicalProperties;
	OfficialTabModel officialTabModel;
	OfficialTabModel otherTabModel;
	ArrayList<ArrayList<TypicalModel>> typicalList;
	ArrayList<SimilarListModel> similarList;
	int materialIdHost;
	SimilarListModel material;
	/**
	 * One flag per row, in the same order as list, true when that row's collection has entries;
	 * the adapter receives it as its controlArray.
	 */
	ArrayList<Boolean> control;
	/**
	 * One-based page index sent to PhysicalPropertiesFragment, so row 0 maps to page 1 and row 3
	 * to page 4.
	 */
	int pageId;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_physical_properties_list_fragment, container, false);

		listView = (ListView) rootView.findViewById(R.id.listView);
		title = (TextView) rootView.findViewById(R.id.title);
		materialInfo = (LinearLayout) rootView.findViewById(R.id.materialInfo);

		// The arguments must hold wholePhysicalProperties, because its four collections are
		// dereferenced just below and again in every label and click.
		Bundle b = getArguments();
		materialId = b.getInt("materialId");
		wholePhysicalProperties = b.getParcelable("wholePhysicalProperties");

		materialIdHost = getArguments().getInt("materialIdHost");
		material = getArguments().getParcelable("material");

		officialTabModel = wholePhysicalProperties.officialTabModel;
		otherTabModel = wholePhysicalProperties.otherTabModel;
		typicalList = wholePhysicalProperties.typicalList;
		similarList = wholePhysicalProperties.similarList;
		pageId = 1;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Recomputed from the tapped row on each click, e.g. tapping the third row
				// (Similar Materials) gives position 2 and page 3, even when the row then opens
				// nothing.
				pageId = position + 1;
				boolean shouldBeClicked = false;
				// The cases repeat the emptiness tests that translate stores in control, so a row
				// with a count of zero does nothing when tapped, and any position past 3 does
				// nothing either.
				switch (position) {
				case 0:
					if (officialTabModel.temperatures.size() > 0)
						shouldBeClicked = true;
					else
						shouldBeClicked = false;
					break;
				case 1:
					if (otherTabModel.temperatures.size() > 0)
						shouldBeClicked = true;
					else
						shouldBeClicked = false;
					break;
				case 2:
					if (similarList.size() > 0)
						shouldBeClicked = true;
					else
						shouldBeClicked = false;
					break;
				case 3:
					if (typicalList.size() > 0)
						shouldBeClicked = true;
					else
						shouldBeClicked = false;
					break;
				default:
					break;
				}
				if (shouldBeClicked) {
					PhysicalPropertiesFragment physicalPropertiesFragment = new PhysicalPropertiesFragment();
					Bundle b = new Bundle();
					b.putInt("materialId", materialId);
					b.putParcelable("wholePhysicalProperties",
							wholePhysicalProperties);
					b.putInt("pageId", pageId);
					physicalPropertiesFragment.setArguments(b);
					((CustomTabActivity) getActivity()).showFragment(
							"PhysicalPropertiesFragment",
							physicalPropertiesFragment);
				}
			}
		});
		translate();
		populateView();
	}

	@Override
	public void updateAcordingToLanguage() {
		translate();
		populateView();
	}

	public void translate() {
		DataMapper dm = new DataMapper(getActivity());
		// translate runs again on each language change, so the labels are cleared and control is
		// rebuilt; without the clear, the list would gain four more rows every time.
		list.clear();
		control = new ArrayList<Boolean>();
		// Each label reads "name (count)", e.g. an official model with 5 temperatures gives
		// "Official (5)" in English; the order of these four adds fixes the row order that the
		// click handler's switch relies on.
		list.add(dm.getTranslationFor("Official", languageId) + " ("
				+ officialTabModel.temperatures.size() + ")");
		control.add(officialTabModel.temperatures.size() > 0);
		list.add(dm.getTranslationFor("Other Sources", languageId) + " ("
				+ otherTabModel.temperatures.size() + ")");
		control.add(otherTabModel.temperatures.size() > 0);
		list.add(dm.getTranslationFor("Similar Materials", languageId) + " ("
				+ similarList.size() + ")");
		control.add(similarList.size() > 0);
		list.add(dm.getTranslationFor("Typical", languageId) + " ("
				+ typicalList.size() + ")");
		control.add(typicalList.size() > 0);
		title.setText(dm.getTranslationFor("Physical Properties", languageId));
	}

	private void populateView() {
		ArrayList<Object> items = new ArrayList<Object>();
		items.addAll(list);
		// Only the first call creates the adapter; later calls swap in the new label array and
		// notify, so the ListView keeps its adapter and the control list it was first given.
		if (listView.getAdapter() == null) {
			String[] objects = list.toArray(new String[list.size()]);
			ArrayStringAdapter adapter = new ArrayStringAdapter(getActivity(),
					R.layout.tm_direct_supplier_list_items, objects);
			adapter.controlArray = control;
			listView.setAdapter(adapter);
		} else {	
			String[] objects = list.toArray(new String[list.size()]);
			ArrayStringAdapter adapter = (ArrayStringAdapter) listView.getAdapter();
			adapter.objects = objects;;
			adapter.notifyDataSetChanged();

		}
		// material is optional in the arguments; without it the whole header block is hidden.
		if (material != null) {
			materialInfo.setVisibility(View.VISIBLE);
			DataMapper dm = new DataMapper(getActivity());
			TextView materialTitle = (TextView) rootView
					.findViewById(R.id.name);
			TextView materialValue = (TextView) rootView
					.findViewById(R.id.nameValue);
			TextView standardTitle = (TextView) rootView
					.findViewById(R.id.standard);
			TextView standardValue = (TextView) rootView
					.findViewById(R.id.standardValue);
			TextView countryTitle = (TextView) rootView
					.findViewById(R.id.category);
			TextView countryValue = (TextView) rootView
					.findViewById(R.id.categoryValue);
			LinearLayout countryLayout = (LinearLayout) rootView
					.findViewById(R.id.categoryInfo);
			materialTitle.setText(dm.getTranslationFor("Material:", languageId));
			materialValue.setText(material.name);
			standardTitle.setText(dm.getTranslationFor("Standard / Country",
					languageId) + ":");
			standardValue.setText(material.standard + " / " + material.country);
			// A category of "-" hides the category row instead of showing the dash.
			if (material.category.equals("-")) {
				countryLayout.setVisibility(View.GONE);
			} else {
				countryLayout.setVisibility(View.VISIBLE);
				countryTitle.setText(dm.getTranslationFor("Equivalency Category",
						languageId) + ":");
				countryValue.setText(material.category);
			}
		} else {
			materialInfo.setVisibility(View.GONE);
		}
	}
}
