/*
 * Lists the heat treatment entries of one material, headed by that material's row when one was
 * passed in. The arguments supply the material id, subgroup, host id, the entry list and the
 * optional material row. populateView merges the row and the entries into one Object list for
 * HeatTreatmentAdapter. A tap on an entry with a non-empty Url opens GraphPreview with that url.
 * updateAcordingToLanguage fetches the entries again and looks the header row up anew in the
 * host's similar list.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.HeatTreatmentAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class HeatTreatmentFragment extends CustomFragment
{
	ArrayList<HeatTreatmentModel> list;
	ListView listView;
	SimilarListModel material;
	int materialId, subgroupId, materialIdHost;
	TextView title;

	@Override
	public void firstAppearance(LayoutInflater inflater, final ViewGroup container)
	{
		rootView = inflater.inflate(R.layout.tm_heattreatment_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView);
		title = (TextView) rootView.findViewById(R.id.title);

		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		// Read under the key "subgroup", which is the key HeatTreatmentSimilarListFragment writes.
		subgroupId = bundle.getInt("subgroup");
		list = bundle.getParcelableArrayList("list");
		materialIdHost = bundle.getInt("materialIdHost");
		material = bundle.getParcelable("material");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The header row is a SimilarListModel and is skipped here; only
				// HeatTreatmentModel rows react to a tap.
				if (listView.getItemAtPosition(position) instanceof HeatTreatmentModel)
				{
					HeatTreatmentModel htMODEL = (HeatTreatmentModel) listView.getItemAtPosition(position);
					// check if it contains Url
					if (!htMODEL.Url.equals(""))
					{
						GraphPreview details = new GraphPreview();
						Bundle bundle = new Bundle();
						bundle.putString("url", htMODEL.Url);
						details.setArguments(bundle);
						((CustomTabActivity) getActivity()).showFragment("GraphPreview", details);
					}
				}

			}
		});

		populateView(list);
	}

	@Override
	public void updateAcordingToLanguage()
	{
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
		{
			@Override
			protected Void backgroundThread(Void... voids) throws Exception
			{
				WebServices webServices = new WebServices(getActivity());
				list = webServices.getheatTreatment(materialId, subgroupId, getActivity());

				// The header row is refreshed by matching materialId in the host's similar list,
				// fetched in the new languageId; if nothing matches, the old row stays. The local
				// list here shadows the field list.
				if (material != null)
				{
					ArrayList<SimilarListModel> list = webServices.getheatTreatmentSimilar(materialIdHost, languageId);
					for (SimilarListModel model : list)
					{
						if (model.materialId == material.materialId)
						{
							material = model;
							break;
						}
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				dialog.dismiss();
				populateView(list);
			}
		};
		model.execute();
	}

	public void populateView(ArrayList<HeatTreatmentModel> list)
	{
		if (listView.getAdapter() == null)
		{
			// Rebuilt on each call so the header, when present, is at index 0 and the entries
			// follow: a header plus three entries gives four rows.
			ArrayList<Object> myList = new ArrayList<>();
			if (material != null)
				myList.add(material);

			myList.addAll(list);

			HeatTreatmentAdapter adapter = new HeatTreatmentAdapter(getActivity(), R.layout.tm_heat_treatment_row, myList);
			listView.setAdapter(adapter);
		}
		else
		{
			HeatTreatmentAdapter adapter = (HeatTreatmentAdapter) listView.getAdapter();

			ArrayList<Object> myList = new ArrayList<>();
			if (material != null)
				myList.add(material);

			myList.addAll(list);

			adapter.list = myList;
			adapter.notifyDataSetChanged();
		}
		DataMapper mapper = new DataMapper(getActivity());

		title.setText(mapper.getTranslationFor("Heat Treatment", languageId));
	}
}
