/*
 * Lists materials passed in under "list" and opens the details of the one tapped. A tap fetches
 * that material's conditions and the details of its first condition in the background. It then
 * builds the bundle keys that MetallographyDetailsFragment reads ("materialId", "list1", "list2",
 * "material", "materialIdHost") and shows that fragment. A language change refetches the similar
 * list for materialId and refreshes the adapter and texts through populateView.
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
import com.evnenix.models.MetallographyConditionModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class MetallographyFragment extends CustomFragment {
	TextView title;
	ArrayList<SimilarListModel> list;
	ArrayList<MetallographyConditionModel> conditions;
	int materialId;
	ListView metallographyList;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		metallographyList = (ListView) rootView.findViewById(R.id.similarList);
		title = rootView.findViewById(R.id.title);
		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		list = bundle.getParcelableArrayList("list");

		metallographyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Held by the listener and overwritten by each tap's fetch before it is put in the
			// bundle.
			ArrayList selectedDetails = new ArrayList();

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {

					@Override
					protected Void backgroundThread(Void... arg0) throws Exception {
						WebServices ws = new WebServices(getActivity());
						conditions = ws.getMetallography(list.get(position).materialId, languageId);
						// The first condition is the initial selection the details fragment
						// expects. An empty condition list makes get(0) throw in the background
						// step.
						selectedDetails = ws.getMetallographySelectedCondition(list.get(position).materialId, conditions.get(0).getOrder(), languageId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						MetallographyDetailsFragment fragment = new MetallographyDetailsFragment();
						Bundle bundle = new Bundle();
						// position is final, so the row tapped is the one read here after the
						// fetch. This assumes list was not replaced in between.
						bundle.putInt("materialId", list.get(position).materialId);
						bundle.putParcelableArrayList("list1", conditions);
						bundle.putSerializable("list2", selectedDetails);
						bundle.putParcelable("material", list.get(position));
						// This fragment's own materialId becomes the host id the details fragment
						// uses to refetch this list.
						bundle.putInt("materialIdHost", materialId);
						fragment.setArguments(bundle);
						((CustomTabActivity) getActivity()).showFragment("MetallographyDetailsFragment", fragment);

					}

				};
				asyncModel.execute();

			}
		});

		populateView(list);
	}

	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... arg0) throws Exception {
				WebServices ws = new WebServices(getActivity());
				list = ws.getMetallographySimilar(materialId, languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView(list);
			}

		};
		asyncModel.execute();
	}

	/**
	 * Creates the adapter only once and afterwards replaces its list and notifies it, so the
	 * ListView keeps one adapter.
	 */
	public void populateView(ArrayList<SimilarListModel> list) {
		if (metallographyList.getAdapter() == null) {
			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(), R.layout.tm_metallography_list, list);
			metallographyList.setAdapter(adapter);

		} else {
			SimilarListAdapter adapter = (SimilarListAdapter) metallographyList.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}

		DataMapper dm = new DataMapper(getActivity());

		// Joins four translated texts: the first two separated by a space, then each of the others
		// on a new line.
		String string1 = dm.getTextFor("SimilarMaterials", "locMessageInfo3", languageId) + " " + dm.getTextFor("General", "lblNoDirectProp", languageId) + "\n" + dm.getTextFor("SimilarMaterials", "locMessageInfo1", languageId) + "\n" + dm.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);
		TextView txtList = (TextView) rootView.findViewById(R.id.txtList);
		txtList.setText(string1);

		title.setText(dm.getTranslationFor("Metallography", languageId));

		LinearLayout navigationLabel = (LinearLayout) rootView.findViewById(R.id.l0);
		navigationLabel.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));
	}
}
