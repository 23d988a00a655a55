/*
 * Lists curve names given in the arguments and, on a tap, writes the chosen index into the
 * FatigueDatDetails fragment one below it on the activity's stack, then navigates back. The
 * temperature flag decides whether the index picks a temperature or a property. In CreepPLUS mode
 * the names are shown as given; otherwise each is translated, falling back to the raw name.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

public class FatigueDataSelectCurve extends CustomFragment {

    ListView listView;
    ArrayList<String> listOfCueves;
    /**
     * When true, a tap selects a temperature; when false, it selects a property.
     */
    boolean temperature = false;
    TypeOfController typeOfController;
    Bundle args;

    public FatigueDataSelectCurve() {

    }

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_fatigue_data_details_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        args = getArguments();
        listOfCueves = args.getStringArrayList("listOfCurves");
        temperature = args.getBoolean("temperature");
        typeOfController = (TypeOfController) args.get("typeOfController");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pass the choice to the details fragment below this one on the stack
                ArrayList<StackModel> temp = ((CustomTabActivity) getActivity()).activeStack;
                // Requires at least two stack entries, with the one below this fragment being a
                // FatigueDatDetails; otherwise the cast or the index fails.
                FatigueDatDetails details = (FatigueDatDetails)temp.get(temp.size() - 2).Fragment;
                if (temperature){
                    // A refresh is flagged only when the temperature actually changes, while a
                    // property choice always flags repopulation.
                    if (details.selectedTemperature != position){
                        details.shouldrefresh = true;
                    }
                    details.selectedTemperature = position;
                }else {
                    details.shouldPopulate = true;
                    details.selectedProperty = position;
                }
                // Going back pops this fragment, so the details fragment reads the flags set
                // above.
                getActivity().onBackPressed();
            }
        });
        populateListView(listOfCueves);
    }

    @Override
    public void updateAcordingToLanguage() {
        populateListView(listOfCueves);
    }

    public void populateListView(ArrayList<String> list) {
        DataMapper dataMapper = new DataMapper(getActivity());
        String[] tempList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {

            if(typeOfController == TypeOfController.CreepPLUS){
                tempList[i] = list.get(i);
            }else {
                String temp = dataMapper.getTranslationFor(list.get(i),languageId);
                // A null translation falls back to the untranslated name.
                tempList[i] = temp == null ? list.get(i) : temp;
            }

        }
        // The first call creates the adapter; later calls replace its array and notify it.
        if (listView.getAdapter() == null) {
            ArrayStringAdapter adapter = new ArrayStringAdapter(getActivity(), R.layout.tm_fracture_condition_modellist_item, tempList);
            listView.setAdapter(adapter);
        } else {
            ArrayStringAdapter adapter = (ArrayStringAdapter) listView.getAdapter();
            adapter.objects = tempList;
            adapter.notifyDataSetChanged();
        }
    }

}
