/*
 * Shows the materials similar to a host material for formability, starting from the "materialId"
 * and "list" arguments. Tapping a row loads that material's formability data on a background task
 * through DispatchAsyncModel, then opens FormabilityDataFragment with the tapped material, its
 * data and the host id. A language change fetches the similar list again for the host id and hands
 * it to populateView, which reuses the existing adapter after the first call and refreshes the
 * translated header text.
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
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class FormabilitySimilarFragment extends CustomFragment {
	
	/**
	 * Similar materials currently on screen; the click handler indexes it by row position, so it
	 * must stay in step with the adapter's list.
	 */
	ArrayList<SimilarListModel> list;
	/**
	 * Formability data for the tapped material, written by the background step and read in
	 * onPostExecute.
	 */
	ArrayList<ArrayList<StressStrainConditionModel>> arrayList;
	
	ListView similarList;
	TextView title;
	
	/**
	 * Host material id; used to refetch the similar list and forwarded as "materialIdHost".
	 */
	int materialId;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		similarList=(ListView)rootView.findViewById(R.id.similarList);
		title=(TextView)rootView.findViewById(R.id.title);
		
		Bundle bundle=getArguments();
		// getArguments must return a bundle holding "materialId" and "list", or these reads fail.
		materialId=bundle.getInt("materialId");
		
		list=bundle.getParcelableArrayList("list");
		
		similarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				DispatchAsyncModel model=new DispatchAsyncModel(getActivity()) {
					
					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices webServices=new WebServices(getActivity());
						// Runs off the main thread; the result is kept in a field because
						// backgroundThread returns nothing.
						arrayList=webServices.getFormability(list.get(position).materialId, languageId);
						return null;
					}
					
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						FormabilityDataFragment fragment=new FormabilityDataFragment();
						
						Bundle bundle=new Bundle();
						bundle.putInt("materialId", list.get(position).materialId);
						bundle.putSerializable("list", arrayList);
						// The host id travels separately from the tapped material's id so the next
						// screen knows which material the comparison began from.
						bundle.putInt("materialIdHost", materialId);
						bundle.putParcelable("material", list.get(position));
						fragment.setArguments(bundle);
						((CustomTabActivity)getActivity()).showFragment("FormabilityDataFragment", fragment);
					};
				};
				model.execute();
			}

		});
		
		populateView(list);
	}



	@Override
	public void updateAcordingToLanguage() {
		
		DispatchAsyncModel model=new DispatchAsyncModel(getActivity()) {
			
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices=new WebServices(getActivity());
				list=webServices.getFormabilitySimilar(materialId, languageId);
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateView(list);
			};
		};
		model.execute();
		
	}



	public void populateView(ArrayList<SimilarListModel> list) {
		// The first call creates the adapter; later calls swap the list into the same adapter and
		// notify it instead of replacing it.
		if (similarList.getAdapter()==null) {
			SimilarListAdapter adapter=new SimilarListAdapter(getActivity(), R.layout.tm_similar_list, list);
			similarList.setAdapter(adapter);
		}
		else {
			SimilarListAdapter adapter=(SimilarListAdapter) similarList.getAdapter();
			adapter.list=list;
			adapter.notifyDataSetChanged();
		}
		DataMapper dataMapper=new DataMapper(getActivity());
		TextView txtList=(TextView)rootView.findViewById(R.id.txtList);
		// Joins four translated strings: the first two on one line separated by a space, then each
		// remaining one on its own line.
		String text=dataMapper.getTextFor("SimilarMaterials", "locMessageInfo3", languageId)+" "+dataMapper.getTextFor("General", "lblNoDirectProp", languageId)+"\n"+dataMapper.getTextFor("SimilarMaterials", "locMessageInfo1", languageId)+"\n"+dataMapper.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);
		txtList.setText(text);
		title.setText(dataMapper.getTranslationFor("Formability", languageId));
		
		LinearLayout navigationLabel=(LinearLayout)rootView.findViewById(R.id.l0);
		navigationLabel.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));
	}

}
