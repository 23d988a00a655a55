/*
 * Shows a list of cross-reference entries passed in through the fragment arguments, with a spinner
 * of country standards that narrows the list. Selecting a spinner entry rebuilds filteredList and
 * the list adapter. Tapping a row fetches subgroup data in the background, using the PLUS or
 * regular web service according to typeOfController, then opens the matching subgroup fragment. A
 * language change refetches standards and cross references, reselects the previous standard by
 * name and reapplies the filter. filteredList must hold the same rows in the same order as the
 * displayed adapter, because item clicks index into it.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.adapters.CrossReferenceAllAdapter;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.CrossReferenceAllModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

public class CrossReferenceAllFragment extends CustomFragment{
	Spinner spCountry;
	ListView allReferences;
	ArrayList<CountryStandardModel> countryList; 
	TextView noResultLabel, selectStandardLabel; 
	TypeOfController typeOfController;
	ArrayList<CrossReferenceAllModel> filteredList;
	/**
	 * Kept so updateAcordingToLanguage can refetch cross references for the same material and
	 * subgroup.
	 */
	int materialId;
	int subgroupId;
	SubgroupsAndInfoModel subgroupsAndInfo;
	SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
	ArrayList<CrossReferenceAllModel> list = new ArrayList<CrossReferenceAllModel>();
	CountryStandardModel selectedStandard;
	TextView title;
	/**
	 * When 0, the next spinner selection event is swallowed and counter goes back to 1;
	 * updateAcordingToLanguage sets it to 0.
	 */
	int counter;

	/**
	 * Builds the view, reads the arguments, wires both listeners and shows the unfiltered list
	 * before restoring the previously selected standard.
	 */
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.tm_crossreference_all_fragment,
				container, false);
		
		spCountry = (Spinner) rootView.findViewById(R.id.spCountry);
		allReferences = (ListView) rootView.findViewById(R.id.allReferences);
		noResultLabel = (TextView) rootView.findViewById(R.id.noResultLabel);
		selectStandardLabel = (TextView) rootView.findViewById(R.id.selectStandard);
		title = (TextView) rootView.findViewById(R.id.title);
		counter = 1;
		
		//Get arguments from previous fragment
		Bundle args = getArguments();
		// The arguments must contain "allReferences", "selectedStandard" and "country"; a missing
		// list makes the addAll below throw.
		list = args.getParcelableArrayList("allReferences");
		selectedStandard = args.getParcelable("selectedStandard");
		// Starts as a copy of the full list, so clicks map correctly before any filtering.
		filteredList = new ArrayList<CrossReferenceAllModel>();
		filteredList.addAll(list);
		languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
		
		countryList = args.getParcelableArrayList("country");
		
		materialId=args.getInt("materialId");
		subgroupId=args.getInt("subgroupId");
		typeOfController=(TypeOfController)args.get("typeOfController");
		
		// The PLUS mode gets a tinted background to tell it apart.
		if(typeOfController == TypeOfController.CrossRefPLUS)
		{
			rootView.setBackgroundColor(Color.parseColor("#D5EFC5"));
		}
		
		allReferences.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes filteredList, which mirrors the list the adapter
				// currently shows.
				final CrossReferenceAllModel refrence=filteredList.get(position);
				DispatchAsyncModel dispatcAsyncModel=new DispatchAsyncModel(getActivity()) {
					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						if(typeOfController == TypeOfController.CrossRefPLUS)
						{
							webServicesPLUS webServicesPLUS=new webServicesPLUS(getActivity());
							// groupId is passed as a string by appending it to an empty string.
							subgrupsAndInfoPLUS=webServicesPLUS.getSubgroupsAndInfo(refrence.materialId,refrence.groupId+"", languageId);
							
						}
						else
						{
							WebServices webWebServices=new WebServices(getActivity());
							// The standard is the text after the last "/" with spaces removed,
							// e.g. "Germany / DIN" gives "DIN"; with no "/" the whole string is
							// used.
							subgroupsAndInfo=webWebServices.getSubgroupsAndInfo(refrence.materialId, refrence.name.replace(" ", ""), 
									refrence.getCountry().substring(refrence.getCountry().lastIndexOf("/")+1).replace(" ",""), languageId);
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						// Runs after backgroundThread, so the subgroup data fetched there is
						// already stored in the field it bundles.
						if(typeOfController == TypeOfController.CrossRefPLUS)
						{
							Bundle args = new Bundle();
							SubgroupFragmentPLUS subgroupFragment=new SubgroupFragmentPLUS();
							args.putInt("materialId", refrence.getMaterialId());
							args.putString("materialType", refrence.groupId+"");
							// Skips the "/" and the character after it, then drops spaces; for
							// "Germany / DIN" this also yields "DIN".
							args.putString("standard", refrence.getCountry().substring(refrence.getCountry().lastIndexOf("/")+2).replace(" ",""));
							args.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
							subgroupFragment.setArguments(args);
							((CustomTabActivity)getActivity()).showFragment("SubgroupFragment", subgroupFragment);
						
						}
						else							
						{
							Bundle args = new Bundle();
							SubgroupFragment subgroupFragment=new SubgroupFragment();
							args.putInt("materialId", refrence.getMaterialId());
							args.putString("materialName", refrence.getName());
							args.putString("standard", refrence.getCountry().substring(refrence.getCountry().lastIndexOf("/")+1).replace(" ",""));
							args.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
							subgroupFragment.setArguments(args);
							((CustomTabActivity)getActivity()).showFragment("SubgroupFragment", subgroupFragment);
						
						}
					  }
					};
				dispatcAsyncModel.execute();
			}
		});
		
		
		spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// Skips the event fired after updateAcordingToLanguage replaces the spinner
				// adapter, since that method filters the list itself.
				if(counter!=0)
				{
					selectedStandard = countryList.get(position);
					// Entry 0 restores the unfiltered list; any other entry filters by the
					// standard's name.
					if(position!=0){
						filterCrossReferenceList(countryList.get(position).getName());
					}
					else{
						filteredList.clear();
						filteredList.addAll(list);
						// Built from list, which holds the same rows in the same order as the
						// just-refilled filteredList.
						CrossReferenceAllAdapter crossReferenceAllAdapter = new CrossReferenceAllAdapter(getActivity(), R.layout.tm_crossreference_all_item, list);
						crossReferenceAllAdapter.notifyDataSetChanged();
						allReferences.setAdapter(crossReferenceAllAdapter);
						noResultLabel.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					counter++;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		CountryStandardSpinnerAdapter countryStandardSpinnerAdapter = new CountryStandardSpinnerAdapter(getActivity(), R.layout.country_standard_spinner,countryList); 
		spCountry.setAdapter(countryStandardSpinnerAdapter);
		
		// Initially shows the full list, matching filteredList.
		CrossReferenceAllAdapter crossReferenceAllAdapter = new CrossReferenceAllAdapter(getActivity(), R.layout.tm_crossreference_all_item, list);
		allReferences.setAdapter(crossReferenceAllAdapter);
		
		// Restores the standard chosen earlier by matching CountryStandardId; setSelection fires
		// onItemSelected, which applies the filter while counter is 1.
		if(!selectedStandard.equals(countryList.get(0))){
			for(int i = 0; i<countryList.size();i++ ){
				CountryStandardModel countryStandardModel = countryList.get(i);
				if(selectedStandard.CountryStandardId.equals(countryStandardModel.CountryStandardId)){
					spCountry.setSelection(i);
					break;
				}
			}
		}
		noResultLabel.setVisibility(View.INVISIBLE);
		translate();
	}
	
	/**
	 * Sets the three label texts from DataMapper translations for the current languageId.
	 */
	public void translate(){
		DataMapper dataMapper = new DataMapper(getActivity());
		noResultLabel.setText(dataMapper.getTranslationFor("There are no equivalents in this category.", languageId));
		title.setText(dataMapper.getTranslationFor("All", languageId));
		selectStandardLabel.setText(dataMapper.getTranslationFor("Select standard:", languageId));
	}
	
	@Override
	public void updateAcordingToLanguage() {
		// Arms the counter so the selection event caused by replacing the spinner adapter below is
		// ignored.
		counter=0;
		DispatchAsyncModel updateAsyncModel = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {

				WebServices webServices=new WebServices(getActivity());
				webServicesPLUS webServicesPLUS=new webServicesPLUS(getActivity());
				// Replaces countryList, so spinner positions now refer to the new list.
				countryList = webServices.getListOfStandards(languageId);
				ArrayList<CrossReferenceAllModel> tempList=new ArrayList<CrossReferenceAllModel>();
				ArrayList<ArrayList> list1;
				if(typeOfController==TypeOfController.CrossRefPLUS)
				{
					list1=webServicesPLUS.getCrossReference(materialId, languageId);
				}
				else
				{
					list1 = webServices.getCrossReference(materialId, subgroupId, languageId);
				}
					// Only the first inner list of the web service result is used as the
					// cross-reference list.
					tempList=list1.get(0);
				list=tempList;
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				dialog.dismiss();
				// update UI
				CountryStandardSpinnerAdapter countryStandardSpinnerAdapter = new CountryStandardSpinnerAdapter(getActivity(), R.layout.country_standard_spinner,countryList); 
				spCountry.setAdapter(countryStandardSpinnerAdapter);
				int position=0;

				// Swaps in the new-language object with the same Name so the equals check against
				// countryList.get(0) compares objects from the same list; if no Name matches, the
				// old object is kept.
				for(CountryStandardModel csm:countryList){
					if(selectedStandard.Name.equals(csm.Name)){
						selectedStandard= csm;
						break;
					}
				}
				// Finds the index of the matched standard; with no match the spinner falls back to
				// entry 0.
				for(int i=0;i<countryList.size();i++){
					CountryStandardModel countryStandardModel=countryList.get(i);
					if(countryStandardModel.Name.equals(selectedStandard.Name)){
						position=i;
						break;
					}
				}
				spCountry.setSelection(position);	

				// Unlike filterCrossReferenceList, this matches any country string that contains
				// the standard's name rather than the exact text after the slash.
				if(!selectedStandard.equals(countryList.get(0))){

					filteredList.clear();
					for(int i=0;i<list.size();i++){
						if(list.get(i).getCountry().contains(selectedStandard.Name)){
							CrossReferenceAllModel crossReferenceModel = new CrossReferenceAllModel();
							crossReferenceModel.setMaterialId(list.get(i).getMaterialId());
							crossReferenceModel.setName(list.get(i).getName());
							crossReferenceModel.setCountry(list.get(i).getCountry());
							crossReferenceModel.groupId = list.get(i).groupId;
							filteredList.add(crossReferenceModel);
						}
					}       
					// Reuses the current adapter and swaps its list field instead of creating a
					// new adapter.
					CrossReferenceAllAdapter crossReferenceAllAdapter = (CrossReferenceAllAdapter) allReferences.getAdapter();
					crossReferenceAllAdapter.list=filteredList;
					crossReferenceAllAdapter.notifyDataSetChanged();
					// Shows the empty-result label only when no entry matched the standard.
					noResultLabel.setVisibility(filteredList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
				}
				else{
					filteredList.clear();
					filteredList.addAll(list);
					CrossReferenceAllAdapter crossReferenceAllAdapter = (CrossReferenceAllAdapter) allReferences.getAdapter();
					crossReferenceAllAdapter.list=filteredList;
					crossReferenceAllAdapter.notifyDataSetChanged();
					noResultLabel.setVisibility(View.INVISIBLE);
				}
				translate();
			}
		};
		updateAsyncModel.execute();
	}
	
	/**
	 * Keeps entries whose country text after the first "/" and one following character equals the
	 * given name exactly, e.g. "Germany / DIN" matches "DIN". Matches are added as new objects
	 * carrying materialId, name, country and groupId, then shown through a new adapter over
	 * filteredList.
	 */
	public void filterCrossReferenceList(String selectedStandard){
		filteredList.clear();
		for(int i = 0; i<list.size();i++){
			CrossReferenceAllModel xReference = list.get(i);
			String materialStandard = xReference.country.substring(xReference.country.indexOf("/")+2);
			if(materialStandard.equals(selectedStandard)){
				CrossReferenceAllModel crossReferenceAllModel = new CrossReferenceAllModel();
				crossReferenceAllModel.setMaterialId(list.get(i).getMaterialId());
				crossReferenceAllModel.setName(list.get(i).getName());
				crossReferenceAllModel.setCountry(list.get(i).getCountry());
				crossReferenceAllModel.groupId = list.get(i).groupId;
				filteredList.add(crossReferenceAllModel);
			}
		}
		CrossReferenceAllAdapter crossReferenceAllAdapter = new CrossReferenceAllAdapter(getActivity(), R.layout.tm_crossreference_all_item, filteredList);
		crossReferenceAllAdapter.notifyDataSetChanged();
		allReferences.setAdapter(crossReferenceAllAdapter);
		// The label tells the user when the chosen standard has no matching entries.
		if(filteredList.size()==0)
			noResultLabel.setVisibility(View.VISIBLE);
		else 
			noResultLabel.setVisibility(View.INVISIBLE);

		
	}
}
