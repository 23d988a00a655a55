/*
 * Shows a list of similar materials passed in the arguments and lets the user open one of them.
 * Tapping a row starts a background job that loads machinability details and references for that
 * row's material. The job then opens MachinabilityDetailsFragment with those results and the host
 * materialId. updateAcordingToLanguage reloads the similar list for materialId from the web
 * service and refreshes the same ListView through populateView. The fields list, listOfDetails and
 * allReferences are written in backgroundThread and read in onPostExecute, so results reach the UI
 * only after the background step returns.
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
import com.evnenix.models.MachinabilityDetailsModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class MachinabilitySimilarListFragment extends CustomFragment {

    /**
     * Rows currently shown. This starts as the "list" argument and is replaced by
     * updateAcordingToLanguage, and click handling indexes into it by position.
     */
    ArrayList<SimilarListModel> list;
    /**
     * Id of the host material whose similar materials are listed; it is used to reload the list
     * and is forwarded to the details screen as "materialIdHost".
     */
    int materialId;
    /**
     * Filled by the click job's background step and handed to the details fragment in
     * onPostExecute, together with allReferences.
     */
    ArrayList<MachinabilityDetailsModel> listOfDetails;
    ArrayList<SelectedReferenceModel> allReferences;

    ListView similarList;
    TextView title;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_similar_list, container, false);
        similarList = (ListView) rootView.findViewById(R.id.similarList);
        title = (TextView) rootView.findViewById(R.id.title);

        // Arguments must contain "materialId" and "list"; the list is shown at once without a
        // network call.
        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        list = bundle.getParcelableArrayList("list");

        similarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {

                DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                    @Override
                    protected Void backgroundThread(Void... params) throws Exception {
                        WebServices service = new WebServices(getActivity());
                        // Both requests use the clicked row's materialId, not the host materialId
                        // held in the field.
                        listOfDetails = service.getMachinabilityDetails(list.get(position).materialId, languageId);
                        allReferences = service.getAllReferencesFor(list.get(position).materialId, 6);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        dialog.dismiss();

                        // The selected row's id and the host id are sent under separate keys,
                        // alongside the row model itself and both fetched lists.
                        Bundle bundle = new Bundle();
                        bundle.putInt("materialId", list.get(position).materialId);
                        bundle.putParcelable("material", list.get(position));
                        bundle.putInt("materialIdHost", materialId);
                        bundle.putParcelableArrayList("listOfDetails", listOfDetails);
                        bundle.putParcelableArrayList("allReferences", allReferences);

                        MachinabilityDetailsFragment details = new MachinabilityDetailsFragment();
                        details.setArguments(bundle);

                        ((CustomTabActivity) getActivity()).showFragment("MachinabilityDetailsFragment", details);
                    }
                };
                model.execute();
            }

        });

        // The first fill uses the argument list; later fills come from updateAcordingToLanguage.
        populateView(list);
    }

    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                WebServices service = new WebServices(getActivity());
                // Replaces the whole list field; populateView then swaps it into the existing
                // adapter.
                list = service.getMachinabilitySimilar(materialId, languageId);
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
     * Creates the adapter on the first call and afterwards swaps its list and calls
     * notifyDataSetChanged, so the same ListView and its click listener are kept. Header texts and
     * the title are rebuilt on each call from languageId.
     */
    public void populateView(ArrayList<SimilarListModel> list) {
        if (similarList.getAdapter() == null) {
            SimilarListAdapter adapter = new SimilarListAdapter(getActivity(), R.layout.tm_similar_list, list);
            similarList.setAdapter(adapter);
        } else {
            SimilarListAdapter adapter = (SimilarListAdapter) similarList.getAdapter();
            adapter.list = list;
            adapter.notifyDataSetChanged();
        }

        DataMapper mapper = new DataMapper(getActivity());
        TextView txtList = (TextView) rootView.findViewById(R.id.txtList);
        String s3 = mapper.getTextFor("SimilarMaterials", "locMessageInfo3", languageId);
        String s4 = mapper.getTextFor("General", "lblNoDirectProp", languageId);
        String s = mapper.getTextFor("SimilarMaterials", "locMessageInfo1", languageId);
        String s2 = mapper.getTextFor("SimilarMaterials", "locMessageInfo2", languageId);
        // Joined as info3 and the no-direct-property label on one line, then info1 and info2 each
        // on its own line.
        txtList.setText(s3 + " " + s4 + "\n" + s + "\n" + s2);
        title.setText(mapper.getTranslationFor("Machinability", languageId));

        LinearLayout l0 = (LinearLayout) rootView.findViewById(R.id.l0);
        l0.setBackgroundColor(getResources().getColor(R.color.LightestBuleBackground));
    }

}
