/*
 * Lists materials similar to a host material for heat treatment and opens the heat treatment
 * entries of the one the user taps. The arguments give the host materialId, the subgroupId and the
 * first similar list. A tap fetches the entries for the tapped material and subgroup, then opens
 * HeatTreatmentFragment with them. updateAcordingToLanguage fetches the similar list again in the
 * current languageId and refreshes it through populateView. listOfDetails and list are written in
 * backgroundThread and read in onPostExecute.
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
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SimilarListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class HeatTreatmentSimilarListFragment extends CustomFragment
{
	ArrayList<SelectedReferenceModel> allReferences;
	ArrayList<SimilarListModel> list;
	ArrayList<HeatTreatmentModel> listOfDetails;
	int materialId, subgroupId;
	ListView similarList;
	TextView title;

	@Override
	public void firstAppearance(LayoutInflater inflater, final ViewGroup container)
	{
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		similarList = (ListView) rootView.findViewById(R.id.similarList);
		title = (TextView) rootView.findViewById(R.id.title);

		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		// Kept to pass on, because the entries are fetched for the tapped material within this
		// same subgroup.
		subgroupId = bundle.getInt("subgroupId");
		list = bundle.getParcelableArrayList("list");

		similarList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
				{
					@Override
					protected Void backgroundThread(Void... voids) throws Exception
					{
						WebServices webService = new WebServices(getActivity());
						// This call takes the activity rather than languageId, unlike
						// getheatTreatmentSimilar.
						listOfDetails = webService.getheatTreatment(list.get(position).materialId, subgroupId, getActivity());
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid)
					{
						super.onPostExecute(aVoid);
						dialog.dismiss();

						HeatTreatmentFragment nextFragment = new HeatTreatmentFragment();
						Bundle bundle = new Bundle();
						// Keys must match what HeatTreatmentFragment reads: the subgroup goes
						// under "subgroup", not "subgroupId", and the tapped row goes as
						// "material" so it is shown as the header row above the entries.
						bundle.putInt("materialId", list.get(position).materialId);
						// materialIdHost lets HeatTreatmentFragment fetch this same similar list
						// again to refresh its header on a language change.
						bundle.putInt("materialIdHost", materialId);
						bundle.putParcelable("material", list.get(position));
						bundle.putInt("subgroup", subgroupId);
						bundle.putParcelableArrayList("list", listOfDetails);
						nextFragment.setArguments(bundle);
						((CustomTabActivity) getActivity()).showFragment("HeatTreatmentFragment", nextFragment);
					}
				};
				model.execute();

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
				list = webServices.getheatTreatmentSimilar(materialId, languageId);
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

	public void populateView(ArrayList<SimilarListModel> list)
	{
		// The adapter is created on the first call only; later calls replace its list and call
		// notifyDataSetChanged.
		if (similarList.getAdapter() == null)
		{
			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(), R.layout.tm_similar_list, list);
			similarList.setAdapter(adapter);
		}
		else
		{
			SimilarListAdapter adapter = (SimilarListAdapter) similarList.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}
		DataMapper mapper = new DataMapper(getActivity());
		TextView txtList = (TextView) rootView.findViewById(R.id.txtList);
		String text1 = mapper.getTextFor("SimilarMaterials", "locMessageInfo3", languageId);
		String text2 = mapper.getTextFor("General", "lblNoDirectProp", languageId);
		String text3 = mapper.getTextFor("SimilarMaterials", "locMessageInfo1", languageId);
		String text4 = mapper.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);

		// The first two texts share a line, separated by a space, and the last two each take their
		// own line.
		txtList.setText(text1 + " " + text2 + "\n" + text3 + "\n" + text4);
		title.setText(mapper.getTranslationFor("Heat Treatment", languageId));

		LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);

		l0.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));

	}
}
