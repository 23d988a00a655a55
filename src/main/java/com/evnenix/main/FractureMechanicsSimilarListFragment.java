/*
 * Shows materials similar to a host material for fracture mechanics and opens the conditions of
 * the one the user taps. firstAppearance reads the host id and the first similar list from the
 * arguments, sets up the click handler and fills the list. updateAcordingToLanguage fetches the
 * list again in the current languageId and refills it through the same populateView. A tap fetches
 * that material's conditions through WebServices, then builds the argument bundle for
 * FractureMechanicsCondition and shows it in the hosting CustomTabActivity. The fields list and
 * conditionModelList are written inside the backgroundThread bodies and read in the matching
 * onPostExecute.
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
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class FractureMechanicsSimilarListFragment extends CustomFragment
{
	/**
	 * Filled by the click task's backgroundThread and passed on as "list" in the next fragment's
	 * arguments, so it holds the result of the latest tap.
	 */
	ArrayList<FractionConditionModel> conditionModelList;
	ArrayList<SimilarListModel> list;
	/**
	 * Host material id, used to fetch the similar list again on a language change and passed on as
	 * "materialIdHost".
	 */
	int materialId;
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
						// Conditions are fetched for the tapped row's material, not the host, in
						// the current languageId.
						conditionModelList = webService.getFractureMechanicsConditions(list.get(position).materialId, languageId);
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid)
					{
						super.onPostExecute(aVoid);
						dialog.dismiss();

						// The next fragment gets the tapped materialId, its conditions, the host
						// id and the tapped row itself, so it has both materials at hand.
						Bundle bundle = new Bundle();
						bundle.putInt("materialId", list.get(position).materialId);
						bundle.putParcelableArrayList("list", conditionModelList);
						bundle.putInt("materialIdHost", materialId);
						bundle.putParcelable("material", list.get(position));

						FractureMechanicsCondition details = new FractureMechanicsCondition();
						details.setArguments(bundle);
						((CustomTabActivity) getActivity()).showFragment("FractureMechanicsCondition", details);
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
				list = webServices.getFractureMechanicsSimilar(materialId, languageId);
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
		// The first call creates the adapter; later calls swap its list and call
		// notifyDataSetChanged, so the ListView keeps one adapter across language changes.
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

		// Builds three lines, with the first two texts joined by a space: "A", "B", "C" and "D"
		// become "A B\nC\nD".
		txtList.setText(text1 + " " + text2 + "\n" + text3 + "\n" + text4);
		title.setText(mapper.getTranslationFor("Fracture Mechanics", languageId));

		LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);

		l0.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));

	}
}
