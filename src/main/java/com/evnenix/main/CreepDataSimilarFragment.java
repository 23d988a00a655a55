/*
 * Shows materials similar to a host material. Tapping one fetches that material's creep
 * conditions, the creep data for its first condition and its references in the background, then
 * opens a CreepDataFragment with all of it in a bundle. The host id and the first list come from
 * the fragment arguments. A language change refetches the list for the host and redraws it through
 * populateView. The shared fields set in backgroundThread are read by the same task's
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
import com.evnenix.models.ConditionModel;
import com.evnenix.models.CreepTemperatureModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class CreepDataSimilarFragment extends CustomFragment{
	ListView similarList;
	ArrayList<SimilarListModel> list;
	ArrayList<ConditionModel> conditions;
	ArrayList<CreepTemperatureModel> creepTemperatureModelList;
	ArrayList<SelectedReferenceModel> allReferences;
	ArrayList<SelectedReferenceModel> selectedReferences;
	
	/**
	 * Id of the host material. It is used to refetch the similar list and is passed on as
	 * materialIdHost.
	 */
	int materialId;
	TextView title;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
		similarList = (ListView)rootView.findViewById(R.id.similarList);
		title = (TextView) rootView.findViewById(R.id.title);
		Bundle bundle = this.getArguments();
		// The fragment must be created with arguments holding "materialId" and a parcelable
		// "list", or these reads fail.
		materialId = bundle.getInt("materialId"); 
		list = bundle.getParcelableArrayList("list");
		similarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// position is final so the task can still find the tapped row when it finishes.
				DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

					@Override
					protected Void backgroundThread(Void... params)
							throws Exception {
						WebServices webServices = new WebServices(getActivity());
						
						conditions=
								webServices.getCreepDataConditions(list.get(position).materialId,languageId);
						// Only the first condition is loaded in detail; an empty result makes
						// get(0) throw IndexOutOfBoundsException.
						ConditionModel temp = conditions.get(0);
						
						creepTemperatureModelList=webServices.getCreepDataForCondition(list.get(position).materialId,temp.ConditionId,languageId);
						
						allReferences = webServices.getAllReferencesFor(list.get(position).materialId,16);
						// ConditionId is held as a String and parsed here, so a non-numeric id
						// throws NumberFormatException.
						selectedReferences = webServices.getSelectedReferencesFor(list.get(position).materialId, Integer.parseInt(temp.ConditionId),16);
						
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						
						CreepDataFragment nextFragment = new CreepDataFragment();
						Bundle bundle = new Bundle();						
						// The chosen similar material goes under "materialId" and "material",
						// while the host id travels separately as "materialIdHost".
						bundle.putInt("materialId", list.get(position).materialId);
						bundle.putParcelableArrayList("conditions", conditions);
						bundle.putParcelable("material", list.get(position));
						bundle.putInt("materialIdHost", materialId);
						// The creep data for the first condition is sent under the key "list".
						bundle.putParcelableArrayList("list", creepTemperatureModelList);
						bundle.putParcelableArrayList("allReferences", allReferences);
						bundle.putParcelableArrayList("selectedReferences", selectedReferences);
						nextFragment.setArguments(bundle);
						((CustomTabActivity)(getActivity())).showFragment("CreepDataFragment",  nextFragment);
					}
					
				};
				model.execute();
				
			}
		});
		populateView(list);
	}
	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(getActivity());
				// Replacing the field makes later taps index into the refreshed rows, not the ones
				// from the arguments.
				list = webServices.getCreepDataSimilar(materialId,languageId);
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
	
	public void populateView(ArrayList<SimilarListModel>list){
		// The adapter is built only on the first call. Later calls reuse it, swap in the new list
		// and notify, so the ListView keeps the same adapter.
		if(similarList.getAdapter() == null){
			SimilarListAdapter adapter = new SimilarListAdapter(getActivity(), R.layout.tm_similar_list, list);
			similarList.setAdapter(adapter);
		}else{
			SimilarListAdapter adapter = (SimilarListAdapter) similarList.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}

		DataMapper dataMapper = new DataMapper(getActivity());
		TextView txtList=(TextView) rootView.findViewById(R.id.txtList);
		String s1=dataMapper.getTextFor("SimilarMaterials", "locMessageInfo3", languageId);
		String s2=dataMapper.getTextFor("General", "lblNoDirectProp", languageId);
		String s3=dataMapper.getTextFor("SimilarMaterials", "locMessageInfo1", languageId);
		String s4=dataMapper.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);
				
		// Gives two lines below a first line made of s1 and s2 with a space between them: s3, then
		// s4.
		txtList.setText(s1+" "+s2+"\n"+s3+"\n"+s4);
		title.setText(dataMapper.getTranslationFor("Creep Data", languageId));
	
		LinearLayout navigationLabel = (LinearLayout) rootView.findViewById(R.id.l0);
		navigationLabel.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));		
	}
	
	

}
