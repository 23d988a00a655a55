/*
 * Shows the cross-reference results passed in the arguments and opens a subgroup view for the
 * result the user taps. firstAppearance inflates the view, reads the country and result list, sets
 * up the inherited languageId if it is still null, and builds the list adapter. A tap fetches
 * subgroups and info for that row in the background, then opens SubgroupFragment.
 * updateAcordingToLanguage reruns the original search from the saved arguments in the current
 * languageId and rebuilds the list.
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
import com.evnenix.adapters.SmartCrossListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SmartCrossListModel;
import com.evnenix.models.SubgroupsAndInfoModel;

import java.util.ArrayList;

public class SmartCrossResultsFragment extends CustomFragment
{
    ListView                       listView;
    /**
     * Kept so that updateAcordingToLanguage can repeat the search with the material, subgroup,
     * similarity and bar values stored here.
     */
    Bundle b;
    ArrayList<SmartCrossListModel> list;
    SubgroupsAndInfoModel subgroupsAndInfo;
    String country;
    
    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_smartcross_result_fragment, container, false);
        
        listView = (ListView) rootView.findViewById(R.id.results);
        
        b = getArguments();
        country = b.getString("country");
        // list is replaced wholesale by a language refresh, and row positions index into whichever
        // list is current.
        list = b.getParcelableArrayList("list");
        
        if (languageId == null)
        {
            languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
        }
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                DispatchAsyncModel getSubgroupsAndInfo = new DispatchAsyncModel(getActivity()) 
                {
                    
                    @Override
                    protected Void backgroundThread(Void... arg0) throws Exception
                    {
                        WebServices ws = new WebServices(getActivity());
                        // The standard is cut to the text after its last slash, with spaces
                        // removed: "ISO/EN 10" becomes "EN10", and a value with no slash is used
                        // whole. Spaces are also removed from the material name.
                        subgroupsAndInfo = ws.getSubgroupsAndInfo(list.get(position).materialId, list.get(position).name.replace(" ", ""), list.get(position).standard.substring(list.get(position).standard.lastIndexOf("/") + 1).replace(" ", ""), languageId);
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        dialog.dismiss();
                        Bundle b = new Bundle();
                        
                        final SubgroupFragment subgroupFragment = new SubgroupFragment();
                        b.putInt("materialId", list.get(position).materialId);
                        b.putString("materialName", list.get(position).name);
                        // The same slash cut as the lookup, but spaces are kept here because this
                        // value is passed on for display.
                        b.putString("standard", list.get(position).standard.substring(list.get(position).standard.lastIndexOf("/") + 1));
                        b.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                        subgroupFragment.setArguments(b);
                        
                        ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", subgroupFragment);
                    }
                };
                getSubgroupsAndInfo.execute();
            }
            
        });
        
        createList();
    }

    @Override
    public void updateAcordingToLanguage()
    {
        DispatchAsyncModel searchSmartCross = new DispatchAsyncModel(getActivity())
        {

            @Override
            protected Void backgroundThread(Void... params) throws Exception
            {
                WebServices ws = new WebServices(getActivity());
                // The request uses the new languageId but the country name saved at the first
                // appearance.
                list = ws.getSmartCrossResults(b.getInt("material"), b.getInt("subgroup"), b.getString("similarity"), b.getString("bar"), languageId, country);
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                
                createList();
            }
        };
        searchSmartCross.execute();
    }
    
    public void createList()
    {
        // A new adapter is created on each call, so the view always shows the current contents of
        // list.
        SmartCrossListAdapter adapter = new SmartCrossListAdapter(getActivity(), R.layout.tm_smartcross_result_fragment, list);
        
        listView.setAdapter(adapter);
    }
}
