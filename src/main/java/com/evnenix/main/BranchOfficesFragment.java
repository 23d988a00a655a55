/*
 * Lists the branch offices of one supplier for one material. firstAppearance shows the list passed
 * in the arguments. A language change refetches it from the service, then populateFragment either
 * creates the list adapter or refills the existing one and retranslates the title.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.models.BranchOfficesModel;
import com.evnenix.models.DispatchAsyncModel;

import java.util.ArrayList;

public class BranchOfficesFragment extends CustomFragment {

    ListView list;
    TextView title;
    Bundle args;
    int materialId;
    int supplierId;
    ArrayList<BranchOfficesModel> branchOfficesList;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_branch_offices_layout, container, false);

        list = (ListView) rootView.findViewById(R.id.branchOfficesList);
        title = (TextView) rootView.findViewById(R.id.title);

        args = getArguments();
        materialId = args.getInt("materialId");
        supplierId = args.getInt("supplierId");
        // The initial rows come from the caller. materialId and supplierId are kept for the
        // refetch in updateAcordingToLanguage.
        branchOfficesList = args.getParcelableArrayList("list");

        populateFragment(branchOfficesList);
    }

    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                // Refetches the offices for the same material and supplier in the new language.
                // The list is redrawn only after the fetch completes.
                branchOfficesList = webServices.getDirectSuppliersBranchOffices(materialId, supplierId, languageId);
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                dialog.dismiss();
                populateFragment(branchOfficesList);
            }
        };
        dispatch.execute();
    }


    /**
     * The first call creates the adapter, and later calls refill it in place, so the ListView
     * keeps a single adapter.
     */
    public void populateFragment(ArrayList<BranchOfficesModel> list2) {
        if (list.getAdapter() == null) {
            BranchOfficesListAdapter adapter = new BranchOfficesListAdapter(getActivity(), R.layout.tm_branch_offices_list_item, list2);
            list.setAdapter(adapter);
        } else {
            BranchOfficesListAdapter adapter = (BranchOfficesListAdapter) list.getAdapter();
            // Copy first: if list2 is the list the adapter already holds, clear() would empty it
            // before addAll.
            ArrayList<BranchOfficesModel> items = new ArrayList<BranchOfficesModel>(list2);
            adapter.clear();
            adapter.addAll(items);
            // getView reads from this field, not from ArrayAdapter's own items, so it must point
            // at the new rows too.
            adapter.list = list2;
            adapter.notifyDataSetChanged();
        }
        DataMapper dataMapper = new DataMapper(getActivity());
        title.setText(dataMapper.getTranslationFor("Branch Office", languageId));
    }
}
