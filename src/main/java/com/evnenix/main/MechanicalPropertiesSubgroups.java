/*
 * Shows the subgroups of one chosen material for a mechanical-property group and routes a tapped
 * subgroup to the right detail screen. Arguments carry the material, its subgroups, the group and
 * the controller type. A tap fetches the subgroup's conditions in a DispatchAsyncModel. When
 * exactly one condition comes back, it is filled in full in the same background step. With more
 * than one condition the conditions list opens; otherwise a single-condition screen opens, the
 * allowable-stress one for group 4. A language change re-resolves the material and its subgroups
 * before populateView redraws.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SubgroupListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.SubgroupListModel;

import java.util.ArrayList;

public class MechanicalPropertiesSubgroups extends CustomFragment {
	
	ListView listView;
	TextView title;
	TextView subtitle;

	int materialId;
	int group;
	/**
	 * Tapped entry from the similar list; its materialId, not the materialId field, drives every
	 * fetch here.
	 */
	SimilarListModel material;
	ArrayList<SubgroupListModel>subgroupList;
	ArrayList<MechanicalPropertiesConditionModel>conditions;
	TypeOfController typeOfController;
	/**
	 * Tapped row index, kept in a field so the background step and onPostExecute can both read it
	 * after onItemClick returns.
	 */
	int positionGlobal;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_mechanical_properties_conditions_fragment, container, false);
		listView = (ListView)rootView.findViewById(R.id.conditionsList);
		subtitle = (TextView)rootView.findViewById(R.id.totalLabel);
		title = (TextView)rootView.findViewById(R.id.title);
		
		Bundle args = getArguments();
		materialId = args.getInt("materialId");
		group = args.getInt("group");
		subgroupList = args.getParcelableArrayList("subgroupList");
		typeOfController = (TypeOfController)args.get("typeOfController");
		material = args.getParcelable("material");
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				positionGlobal = position;
				
				DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
					// Set only when exactly one condition is returned; with zero conditions it
					// stays null and is still put in the bundle below.
					MechanicalPropertiesConditionModel selectedCondition;
					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices webServices = new WebServices(getActivity());
						conditions = webServices.getMechanicalPropertiesConditionsFor(material.materialId, subgroupList.get(positionGlobal).Id, group, languageId);
						
						// A single condition is loaded in full so it can be shown directly
						if(conditions.size() == 1){
							
							MechanicalPropertiesConditionModel condition = conditions.get(0);
							selectedCondition = condition;
							
							// Group 4 takes both properties and notes from the allowable-stress
							// call; other groups replace only the properties.
							if(group == 4){
								MechanicalPropertiesConditionModel tempCondition = webServices.getMechanicalPropertiesAllowableStress(material.materialId, subgroupList.get(positionGlobal).Id, condition.id, languageId);
								condition.properties = tempCondition.properties;
								condition.notes = tempCondition.notes;
							}else{
								
								condition.properties = webServices.getMechanicalPropertiesSelectedCondition(material.materialId, subgroupList.get(positionGlobal).Id, condition.id, group, languageId);
							}	
							
							// References are attached after the properties so the condition handed
							// to the next screen is complete.
							webServices.setReferencesForCondition(condition, material.materialId, subgroupList.get(positionGlobal).Id, group);	
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						
						CustomFragment fragment;
						Bundle bundle = new Bundle();
						
						// Zero and one condition both fall to the else branch; only more than one
						// opens the conditions list.
						if(conditions.size() > 1){
							
							fragment = new MechanicalPropertiesConditions();
							bundle.putParcelableArrayList("conditions", conditions);
							bundle.putInt("materialId", material.materialId);
							bundle.putInt("subgroupId", subgroupList.get(positionGlobal).Id);
							bundle.putInt("group", group);
							bundle.putSerializable("typeOfController", typeOfController);
							fragment.setArguments(bundle);
							((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesConditions", fragment);
						}else{
							// Group 4 picks the allowable-stress screen; both choices are shown
							// under the same "MechanicalPropertiesSelectedCondition" tag.
							if(group == 4){
								fragment = new MechanicalPropertiesAllowableStress();
							}else{
								fragment = new MechanicalPropertiesSelectedCondition();
							}
							bundle.putParcelable("condition", selectedCondition);
							bundle.putInt("subgroupId", subgroupList.get(positionGlobal).Id);
							bundle.putInt("materialId", material.materialId);
							bundle.putInt("group", group);
							bundle.putSerializable("typeOfController", typeOfController);
							fragment.setArguments(bundle);
							((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesSelectedCondition", fragment);
						}
						
					}
					
				};
				model.execute();		
			}
			
		});
		
		populateView();
		
	}

	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
			
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				
				WebServices webServices = new WebServices(getActivity());
				// The similar list is refetched in the new language to get a translated copy of
				// the current material.
				ArrayList<SimilarListModel>tempList = webServices.getMechanicalSimilar(materialId, group, languageId);
				
				// Matching is by materialId; with several matches the last one wins, and with none
				// the old material object is kept.
				for(SimilarListModel m :tempList){
					if(m.materialId == material.materialId){
						material = m;
					}
				}
				// Subgroups are reloaded for the re-resolved material after the loop, so they use
				// its id.
				subgroupList = webServices.getSubgroupsForMechanical(material.materialId, group, getActivity());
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
		// The adapter is given a new Object list holding the subgroup entries, not the
		// subgroupList field itself.
		ArrayList<Object>tempList = new ArrayList<Object>();
		tempList.addAll(subgroupList);
		
		if(listView.getAdapter() == null){
			SubgroupListAdapter subgroupAdapter = new SubgroupListAdapter(getActivity(), R.layout.tm_subgroup_list_item, tempList);
			listView.setAdapter(subgroupAdapter);
		}else{
			SubgroupListAdapter adapter = (SubgroupListAdapter)listView.getAdapter();
			adapter.list = tempList;
			adapter.notifyDataSetChanged();
		}
		DataMapper dataMapper = new DataMapper(getActivity());
		
		// This local TextView shadows the material field, so the model below is reached through
		// this.material.
		TextView material = (TextView)rootView.findViewById(R.id.name);
		TextView materialValue = (TextView)rootView.findViewById(R.id.nameValue);
		TextView standard = (TextView)rootView.findViewById(R.id.standard);
		TextView standardValue = (TextView)rootView.findViewById(R.id.standardValue);
		
		material.setText(dataMapper.getTranslationFor("Material:", languageId));
		materialValue.setText(this.material.name);
		standard.setText(dataMapper.getTranslationFor("Standard / Country", languageId)+":");
		standardValue.setText(this.material.standard+" / "+this.material.country);
		
		LinearLayout categoryInfo = (LinearLayout)rootView.findViewById(R.id.categoryInfo);
		
		// A category of "-" hides the whole category row; any other value shows it with its label.
		if(this.material.category.equals("-")){
			categoryInfo.setVisibility(View.GONE);
		}else{
			categoryInfo.setVisibility(View.VISIBLE);
			TextView category = (TextView)rootView.findViewById(R.id.category);
			TextView categoryValue = (TextView)rootView.findViewById(R.id.categoryValue);
			category.setText(dataMapper.getTranslationFor("Equivalency Category", languageId)+":");
			categoryValue.setText(this.material.category);
		}
		
		
		// The totalLabel view is reused as a section header: size 20, opaque white background,
		// centered.
		subtitle.setText(dataMapper.getTranslationFor("Subgroups", languageId));
		subtitle.setTextSize(20);
		subtitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
		subtitle.setGravity(Gravity.CENTER);
		
		String titleString = "";
		
		// Same group-to-title mapping as the similar list screen; outside the Mechanical
		// controller or groups 1 to 4, titleString keeps its initial value.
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
		
	}

}
