/*
 * Lists materials similar to one material within a mechanical-property group and lets the user
 * drill into one of them. The material id, group, starting similar list and controller type come
 * from the fragment arguments. Tapping a row fetches that material's subgroups in a
 * DispatchAsyncModel background step, then opens MechanicalPropertiesSubgroups with them. A
 * language change refetches the similar list. populateView then refreshes the list, the info text
 * and the group title. The click callback, the language refresh and populateView all share the
 * list, subgroupList, materialId and group fields.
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
import com.evnenix.models.SubgroupListModel;

import java.util.ArrayList;

public class MechanicalPropertiesSimilar extends CustomFragment {
	
	ListView similarList;
	/**
	 * Rows of the list, first read from the "similarMaterials" argument and replaced after a
	 * language change; a tapped position indexes into it.
	 */
	ArrayList<SimilarListModel>list;
	/**
	 * Subgroups of the tapped material, written by the background step and read by its
	 * onPostExecute when building the next fragment's arguments.
	 */
	ArrayList<SubgroupListModel>subgroupList;
	int materialId;
	int group;
	TextView title;
	TypeOfController typeOfController;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		similarList = (ListView)rootView.findViewById(R.id.similarList);
		title = (TextView)rootView.findViewById(R.id.title);
		
		Bundle bundle = getArguments();
		
		group = bundle.getInt("group");
		materialId = bundle.getInt("materialId");
		list = bundle.getParcelableArrayList("similarMaterials");
		typeOfController = (TypeOfController) bundle.get("typeOfController");
		
		// Each tap starts its own async model, so the network fetch and the fragment switch happen
		// per tap, after the fetch completes.
		similarList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices webServices = new WebServices(getActivity());
						// position is final so the anonymous callbacks can read it; the tapped
						// entry's materialId, not this screen's materialId, selects the subgroups.
						subgroupList = webServices.getSubgroupsForMechanical(list.get(position).materialId, group, getActivity());
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						Bundle bundle = new Bundle();
						// Two materials travel on: materialId is the one this screen was opened
						// for, while the tapped entry goes as "material" for the next screen.
						bundle.putInt("materialId", materialId);
						bundle.putParcelable("material", list.get(position));
						bundle.putInt("group", group);
						bundle.putParcelableArrayList("subgroupList", subgroupList);
						bundle.putSerializable("typeOfController", typeOfController);
						
						MechanicalPropertiesSubgroups fragment = new MechanicalPropertiesSubgroups();
						fragment.setArguments(bundle);
						((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesSubgroup", fragment);
					}
				};
				model.execute();
			
			}
			
		});

		// Fills the list from the argument data without a network call.
		populateView();
		
	}

	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(getActivity());
				// Only the list is replaced here; populateView on the main side then pushes it
				// into the existing adapter and re-reads the localized texts.
				list = webServices.getMechanicalSimilar(materialId, group, languageId);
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

	public void populateView() {
		
		// The first call creates the adapter; later calls swap the adapter's list and notify it,
		// so scroll state and listener stay attached.
		if(similarList.getAdapter() == null){
			
			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(), R.layout.tm_similar_list, list);
			similarList.setAdapter(adapter);
		}else{
			
			SimilarListAdapter adapter = (SimilarListAdapter)similarList.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}
		
		DataMapper dataMapper = new DataMapper(getActivity());
		
		TextView txtList = (TextView)rootView.findViewById(R.id.txtList);
		
		String s1 = dataMapper.getTextFor("SimilarMaterials", "locMessageInfo3", languageId);
		String s2 = dataMapper.getTextFor("General", "lblNoDirectProp", languageId);
		String s3 = dataMapper.getTextFor("SimilarMaterials", "locMessageInfo1", languageId);
		String s4 = dataMapper.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);
		
		// Gives three lines: the first two texts joined by a space, then the third, then the
		// fourth.
		txtList.setText(s1+" "+s2+"\n"+s3+"\n"+s4);
		
		String titleString = "";
		
		// Only the Mechanical controller with group 1 to 4 gets a title key; any other case leaves
		// titleString as its initial value, which is still passed to getTranslationFor.
		if (typeOfController == TypeOfController.Mechanical){
			
			switch (group) {
			case 1:
				titleString = "Room Temperature";
				break;
			case 2:
				titleString = "High Temperatures";
				break;
			case 3:
				titleString = "Low Temperatures";
				break;
			case 4:
				titleString = "Allowable Stress";
				break;
			}
			
		}
		
		title.setText(dataMapper.getTranslationFor(titleString, languageId));
		
		
		LinearLayout navigationLabel = (LinearLayout)rootView.findViewById(R.id.l0);
		navigationLabel.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));
	}

}
