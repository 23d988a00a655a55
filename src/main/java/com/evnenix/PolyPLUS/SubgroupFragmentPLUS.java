package com.evnenix.PolyPLUS;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.SubgroupListAdapterPLUS;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

public class SubgroupFragmentPLUS extends CustomFragment {
	ListView subgroupList;
	SubgrupsAndInfoPLUS model;
	SubgrupsAndInfoPLUS sendModel;
	String materialType;
	int materialId;
	Bundle args;
	String standard;
	
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_subgroup_fragment, container, false);
		rootView.setBackgroundColor(Color.parseColor("#D5EFC5"));
		
		subgroupList = (ListView)rootView.findViewById(R.id.subgroupList);
		
		//get materialId and materialType
		args = getArguments();
		materialId = args.getInt("materialId");;
		materialType = args.getString("materialType");
		model =  args.getParcelable("subgroupsAndInfo");
		standard =  args.getString("standard");
		
		//when we click the array list the good subgroup fragment appears
		
		subgroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long duration) {
				//if we click other thing than the header, the details fragment of the click subgroup will appear
				if(position != 0){
					// This local named model hides the field, so the field is reached as
					// SubgroupFragmentPLUS.this.model below.
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){
						@Override
						protected Void backgroundThread(Void... arg) throws Exception {
							webServicesPLUS webServices = new webServicesPLUS(getActivity());
							
							// List row n shows subgroupList entry n-1 because of the header at row
							// 0, e.g. row 3 is entry 2.
							sendModel = webServices.getMaterialInfo(materialId,
									materialType,
		        					SubgroupFragmentPLUS.this.model.subgroupList.get(position-1).subgroupId,
		        					languageId);
							return null;
						}
						@Override
						protected void onPostExecute(Void v) {
							super.onPostExecute(v);
							
							//hide progress dialog bar
		        			dialog.dismiss();
		        			
		        			//instead of start new activity,
		        			//we crete a bundle and add the material id and type and the subgroups id
		        			SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
							Bundle bundle = new Bundle();
							bundle.putInt("materialId", materialId);
							bundle.putString("materialType", materialType);
							bundle.putParcelable("subgroupsAndInfo", SubgroupFragmentPLUS.this.model);
			        		// sendModel is filled on the background thread and read only here,
			        		// after backgroundThread has returned.
			        		bundle.putParcelable("materialInfo", sendModel);
							bundle.putInt("subgroupId", SubgroupFragmentPLUS.this.model.subgroupList.get(position-1).subgroupId);
							detailsFragmnet.setArguments(bundle);
							
							((CustomTabActivity)getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
						}
					};
					
					//start the dispatch async
		        	model.execute();
				}
			}
		});
		
		//populate the views
		populateView();
	}
	
	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel model;
		
		model = new DispatchAsyncModel(getActivity()){
			@Override
			protected Void backgroundThread(Void... arg) throws Exception {
				webServicesPLUS webServices = new webServicesPLUS(getActivity());
				
				// Replaces the field on the background thread; the list is rebuilt from it in
				// onPostExecute.
				SubgroupFragmentPLUS.this.model = webServices.getSubgroupsAndInfo(materialId,
						materialType,
						languageId);
				
				return null;
			}
			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				
				//hide progress dialog bar
    			dialog.dismiss();
    			
				//create the new list array and prepare the adapter
				SubgroupListAdapterPLUS adapter = (SubgroupListAdapterPLUS)subgroupList.getAdapter();
				
				// Same layout as in populateView: header model first, then every subgroup, keeping
				// the row n to entry n-1 mapping.
				ArrayList<Object> tempList = new ArrayList<Object>();
				
				tempList.add(SubgroupFragmentPLUS.this.model);
				tempList.addAll(SubgroupFragmentPLUS.this.model.subgroupList);
					
				adapter.list = tempList;
				
				adapter.notifyDataSetChanged();
			}
		};
		
		//start the dispatch async
    	model.execute();
	}
	
	//populates the views with the data recived from the server
	public void populateView(){
		// The adapter gets a mixed list, so its element type is Object rather than one model type.
		ArrayList<Object> tempList = new ArrayList<Object>();
		
		//add the head model
		tempList.add(model);
		
		//add the list
		tempList.addAll(model.subgroupList);
		
		SubgroupListAdapterPLUS subgroupAdapter = new SubgroupListAdapterPLUS(getActivity(), 
				R.layout.plus_subgroup_header_row,
				tempList);
		
		subgroupList.setAdapter(subgroupAdapter);
	}
}
