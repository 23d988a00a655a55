/*
 * Lists materials similar to a host material for stress-strain diagrams, under a fixed explanatory
 * text, a title and a background colour. Tapping an entry fetches that material's conditions and
 * filters on a background thread and opens StressStrainFragment with the entry as its header and
 * this materialId as its host. updateAcordingToLanguage refetches the list in languageId and
 * redraws it through populateView.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SimilarListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class StressStrainSimilar extends CustomFragment {

	int materialId;
	TextView title;
	ListView similarList;
	ArrayList<SimilarListModel> list;
	ArrayList<StressStrainConditionModel> conditionModelList;
	ArrayList<ArrayList<SearchFiltersModel>> wholeFilterList;


	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		similarList = (ListView) rootView.findViewById(R.id.similarList);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_similar));
		title = (TextView) rootView.findViewById(R.id.title);

		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		// Click positions index into this field; updateAcordingToLanguage replaces it, so taps
		// after a language change use the new entries.
		list = bundle.getParcelableArrayList("list");
		similarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
					protected Void backgroundThread(Void... params) throws Exception {

						WebServices ws = new WebServices(getActivity());
						// Both calls use the tapped entry's materialId, and the results are kept
						// in fields for onPostExecute.
						conditionModelList = (ArrayList<StressStrainConditionModel>) ws.getStressStrainConditions(list.get(position).materialId,languageId);
						wholeFilterList = ws.getStressStrainFilters(list.get(position).materialId,languageId);

						return null;
					}

					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();

						StressStrainFragment fragment = new StressStrainFragment();
						Bundle bundle = new Bundle();
						// Keys must match those read in StressStrainFragment.firstAppearance,
						// "coditionList" spelled as here; materialIdHost lets that fragment
						// refresh its header from this material's similar list.
						bundle.putInt("materialId", list.get(position).materialId);
						bundle.putInt("materialIdHost", materialId);
						bundle.putParcelableArrayList("coditionList", conditionModelList);
						bundle.putParcelable("material", list.get(position));
						bundle.putSerializable("filterList", wholeFilterList);
						fragment.setArguments(bundle);
						((CustomTabActivity) getActivity()).showFragment("StressStrainFragment", fragment);
					}
				};

				model.execute();

			}
		});
		populateView(list);
	}

	public void updateAcordingToLanguage() {


		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
			protected Void backgroundThread(Void... params) throws Exception {

				WebServices ws = new WebServices(getActivity());
				list = (ArrayList<SimilarListModel>) ws.getStressStrainSimilar(materialId,languageId);

				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView(list);

			}
		};
		model.execute();


	}

	/**
	 * The first call creates the adapter; later calls give the existing adapter the new list and
	 * notify it. The parameter hides the field of the same name.
	 */
	public void populateView(ArrayList<SimilarListModel> list) {

		if (similarList.getAdapter() == null) {
			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(), R.layout.tm_similar_list, list);
			similarList.setAdapter(adapter);
		} else {
			SimilarListAdapter adapter = (SimilarListAdapter) similarList.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}

		DataMapper dm = new DataMapper(getActivity());
		TextView txtList = (TextView) rootView.findViewById(R.id.txtList);

		String txt1= dm.getTextFor("SimilarMaterials", "locMessageInfo3", languageId);
		String txt2= dm.getTextFor("General", "lblNoDirectProp", languageId);
		String txt3= dm.getTextFor("SimilarMaterials", "locMessageInfo1", languageId);
		String txt4= dm.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);

		// The first two texts share a line, separated by a space, and the other two follow on
		// lines of their own.
		txtList.setText(txt1+" "+txt2+"\n"+txt3+"\n"+txt4);
		title.setText(dm.getTranslationFor("Stress Strain Diagrams", languageId));
		LinearLayout ll = (LinearLayout)rootView.findViewById(R.id.l0);
		ll.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));

	}

}
