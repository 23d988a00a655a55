/*
 * Shows a material's subgroups as a list whose first row is a header, and opens a details screen
 * for a tapped subgroup. firstAppearance inflates the layout, reads the material id, name,
 * standard and a parcelled subgroups model from the fragment arguments, and then populateView
 * builds the adapter list from that model. A tap runs a background request for material info and,
 * once it returns, hands the collected values to a SubgroupDetailsFragment through the tab
 * activity. updateAcordingToLanguage refetches the model in the current language and swaps the
 * adapter's list in place, so it relies on populateView having already set an adapter.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SubgroupListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;

import java.util.ArrayList;

public class SubgroupFragment extends CustomFragment{
	
	ListView subgroupList;
	SubgroupsAndInfoModel model;
	Bundle args;
	int materialId;
	String materialName;
	String standard;
	/**
	 * Material info fetched on the worker thread of the latest tap, and read in onPostExecute of
	 * that same task to fill the details bundle.
	 */
	SubgroupHeaderModel sendModel;
	
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_subgroup_fragment, container, false);
	    subgroupList = (ListView) rootView.findViewById(R.id.subgroupList);
	    
	    args = getArguments();
		materialId = args.getInt("materialId");
		// Spaces are stripped here, so "A B" becomes "AB", and these stripped values are what
		// every later request and the details bundle receive; a missing name or standard argument
		// throws NullPointerException at this call.
		materialName = args.getString("materialName").replace(" ", "");
		standard = args.getString("standard").replace(" ", "");
		model = (SubgroupsAndInfoModel) args.getParcelable("subgroupsAndInfo");
		
		// Falls back to the stored Language preference, with en as the default, only when the base
		// class has not already set a language.
		if(languageId == null){
			languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
		}
		subgroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// the first row is the header, subgroups start at position 1
				if (position != 0) {
				    // This task's local name shadows the fragment's model field, which is why the
				    // field is reached through SubgroupFragment.this inside it.
				    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
				            @Override
				            protected Void backgroundThread(Void... args)
				                    throws Exception {
				                WebServices servises = new WebServices(getActivity());
				                // position - 1 maps the list row to subgroupDetailsList, so
				                // tapping row 3 requests the subgroup at index 2; the result lands
				                // in sendModel for onPostExecute.
				                sendModel = servises.getMaterialInfo(materialId, materialName, standard, SubgroupFragment.this.model.subgroupDetailsList.get(position - 1).getSubgroupId(), SubgroupFragment.this.languageId);
				                return null;	
				            }
	
				            @Override
				            protected void onPostExecute(Void args) {
				                super.onPostExecute(args);
				                dialog.dismiss();
				                SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
				                Bundle bundle = new Bundle();
				                bundle.putInt("materialId", materialId);
				                bundle.putString("materialName", materialName);
				                bundle.putString("standard", standard);
				                bundle.putParcelable("subgroupDetails", SubgroupFragment.this.model.subgroupDetailsList.get(position - 1));
				                bundle.putInt("subgroup", SubgroupFragment.this.model.subgroupDetailsList.get(position - 1).getSubgroupId());
				                bundle.putParcelable("materialInfo", sendModel);
				                detailsFragmnet.setArguments(bundle);
				                ((CustomTabActivity)getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
				            }

				    };

				    model.execute();
				 }
			}
		});
		
		populateView();
		
	}
	
	@Override
	public void updateAcordingToLanguage() {

        // The fragment's model field is replaced on the worker thread, and the UI is only touched
        // in onPostExecute after that assignment.
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                @Override
                protected Void backgroundThread(Void... args)
                        throws Exception {
					WebServices webServices = new WebServices(getActivity());
					SubgroupFragment.this.model = webServices.getSubgroupsAndInfo(materialId, materialName, standard, SubgroupFragment.this.languageId);
                    
                    return null;
                }

                @Override
                protected void onPostExecute(Void args) {
                    super.onPostExecute(args);
                    dialog.dismiss();

                    // Reuses the existing adapter instead of calling populateView, so subgroupList
                    // must already hold a SubgroupListAdapter; the new list again puts the header
                    // model first and the subgroups after it.
                    SubgroupListAdapter adapter = (SubgroupListAdapter) subgroupList.getAdapter();
                    ArrayList<Object> tempList = new ArrayList<>();
                    tempList.add(SubgroupFragment.this.model.model);
                    tempList.addAll(SubgroupFragment.this.model.subgroupList);
                    adapter.list = tempList;
                    adapter.notifyDataSetChanged();
                }

        };

        model.execute();
    }
	
	/**
	 * Builds the row list as the header object at index 0 followed by every subgroup, matching the
	 * position offset used by the click listener.
	 */
	public void populateView() {
        ArrayList<Object> tempList = new ArrayList<>();
        tempList.add(model.model);
        tempList.addAll(model.subgroupList);
        SubgroupListAdapter subgroupAdapter = new SubgroupListAdapter(getActivity(), R.layout.tm_subgroup_list_item, tempList);
        subgroupList.setAdapter(subgroupAdapter);
    }


}
