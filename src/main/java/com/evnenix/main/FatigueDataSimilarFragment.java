/*
 * Lists materials similar to materialId. Tapping one loads both of its fatigue condition
 * categories in the background, then opens FatigueDataFragment with those lists, the tapped
 * material as header, and this fragment's materialId as host. A language change refetches the
 * similar list and redraws through populateView.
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
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class FatigueDataSimilarFragment extends CustomFragment {

	ListView similarList;
	TextView title;
	ArrayList<SimilarListModel> list;
	ArrayList<FatigueDataConditionModel> conditionModelList,conditionModelList2;

	int materialId;

	public FatigueDataSimilarFragment() {
		// Required empty public constructor
	}

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		similarList = (ListView) rootView.findViewById(R.id.similarList);
		title = (TextView) rootView.findViewById(R.id.title);

		Bundle args = getArguments();
		materialId = args.getInt("materialId");
		list = args.getParcelableArrayList("list");

		similarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices webServices = new WebServices(getActivity());
						// Categories 1 and 2 fill the two rows of FatigueDataFragment.
						conditionModelList = webServices.getFatigueDataConditions(list.get(position).materialId, 1,languageId);
						conditionModelList2 = webServices.getFatigueDataConditions(list.get(position).materialId, 2, languageId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						dialog.dismiss();

						FatigueDataFragment fragment = new FatigueDataFragment();
						Bundle args = new Bundle();
						// No typeOfController is passed, so FatigueDataFragment reads null and
						// takes its non-CreepPLUS paths.
						args.putInt("materialId", list.get(position).materialId);
						args.putInt("materialIdHost", materialId);
						args.putParcelable("material", list.get(position));
						args.putParcelableArrayList("list",conditionModelList);
						args.putParcelableArrayList("list2", conditionModelList2);
						fragment.setArguments(args);

						((CustomTabActivity) getActivity()).showFragment("FatiguDataFragment", fragment);
					}
				};
				dispatchAsyncModel.execute();
			}
		});

		populateView(list);
	}

	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices ws = new WebServices(getActivity());
				// The field is replaced, so later taps index into the refetched list shown by the
				// adapter.
				list = ws.getFatigueDataSimilar(materialId, languageId);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView(list);
			}
		};
		model.execute();
	}

	/**
	 * The parameter shadows the field. The first call creates the adapter; later calls swap its
	 * list and notify it.
	 */
	public void populateView(ArrayList<SimilarListModel> list) {
		if (similarList.getAdapter() == null) {
			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(),
					R.layout.tm_similar_list, list);
			similarList.setAdapter(adapter);
		} else {
			SimilarListAdapter adapter = (SimilarListAdapter) similarList
					.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}

		DataMapper dataMapper = new DataMapper(getActivity());
		TextView txtList = (TextView)rootView.findViewById(R.id.txtList);
		String part1 = dataMapper.getTextFor("SimilarMaterials","locMessageInfo3", languageId);
		String part2 = dataMapper.getTextFor("General","lblNoDirectProp", languageId);
		String part3 = dataMapper.getTextFor("SimilarMaterials","locMessageInfo1", languageId);
		String part4 = dataMapper.getTextFor("SimilarMaterials","locMessageInfo2", languageId);
		// Builds the info text: the first two parts on one line separated by a space, then the
		// third and fourth parts each on their own line.
		txtList.setText(part1 + " " + part2 + "\n" + part3 + "\n" + part4);

		title.setText(dataMapper.getTranslationFor("Fatigue Data", languageId));

		LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);
		l0.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));
	}
}
