/*
 * Shows a material's machinability details as one list: an optional material row, then numbered
 * entries with labelled fields, then a block of all references. firstAppearance takes the data
 * from the fragment arguments. updateAcordingToLanguage reloads the same data from WebServices in
 * the background and then calls populateView again. populateView rebuilds every row from the
 * fields listOfDetails, allReferences and material, so those must be set before it runs.
 */
package com.evnenix.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.MachinabilityAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MachinabilityDetailsModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class MachinabilityDetailsFragment extends CustomFragment {

    ArrayList<SelectedReferenceModel> allReferences;
    ArrayList<MachinabilityDetailsModel> listOfDetails;
    ListView listView;
    int materialId;
    int materialIdHost;
    TextView title;
    SimilarListModel material;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_machinability_details_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        title = (TextView) rootView.findViewById(R.id.title);

        // Expects arguments with materialId, materialIdHost, listOfDetails, allReferences and
        // material. When material is absent, getParcelable gives null and no material row is
        // shown.
        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        listOfDetails = bundle.getParcelableArrayList("listOfDetails");
        allReferences = bundle.getParcelableArrayList("allReferences");
        material = bundle.getParcelable("material");
        materialIdHost = bundle.getInt("materialIdHost");

        populateView();
    }

    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                WebServices webServices = new WebServices(MachinabilityDetailsFragment.this.getActivity());
                listOfDetails = webServices.getMachinabilityDetails(materialId, languageId);
                allReferences = webServices.getAllReferencesFor(materialId, 6);
                // The material row is refreshed only if one was given. The similar list for
                // materialIdHost is fetched in the current language, and the entry with the same
                // materialId replaces it; if none matches, the old one is kept.
                if (material != null) {

                    ArrayList<SimilarListModel> listLolac = webServices.getMachinabilitySimilar(materialIdHost, languageId);
                    for (SimilarListModel listModel : listLolac) {
                        if (listModel.materialId == material.materialId) {
                            material = listModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                populateView();
            }
        };
        model.execute();
    }

    public void populateView() {
        DataMapper dataMapper = new DataMapper(getActivity());
        MachinabilityAdapter adapter = new MachinabilityAdapter(getActivity());
        // Labels are translated into the current language, and each ends with ": " so the bold
        // span can stop one character short and leave the space plain.
        String[] prefixes = {dataMapper.getTranslationFor("Machinability", languageId) + " (%): ",
                dataMapper.getTranslationFor("Description", languageId) + ": ",
                dataMapper.getTranslationFor("Comment", languageId) + ": ",
                dataMapper.getTranslationFor("Reference", languageId) + ": "};
        if (material != null)
            adapter.addItem(material);
        // Each detail adds a numbered title such as "1. title", then one row per field whose value
        // is not "-".
        for (int i = 0; i < listOfDetails.size(); i++) {
            MachinabilityDetailsModel model = listOfDetails.get(i);
            adapter.addItem(String.valueOf(i + 1) + ". " + model.title);
            if (!model.machinability.equals("-")) {
                SpannableString spannableProduct = new SpannableString(prefixes[0] + model.machinability);
                // The bold span ends at prefix length minus one. For "Comment: " (9 characters) it
                // covers indexes 0 to 7, "Comment:", and leaves the space and the value in normal
                // weight.
                spannableProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[0].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adapter.addItem(spannableProduct);
            }
            if (!model.description.equals("-")) {
                SpannableString spannableProduct = new SpannableString(prefixes[1] + model.description);
                spannableProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[1].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adapter.addItem(spannableProduct);
            }
            if (!model.comment.equals("-")) {
                SpannableString spannableProduct = new SpannableString(prefixes[2] + model.comment);
                spannableProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[2].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adapter.addItem(spannableProduct);
            }
            if (!model.reference.equals("-")) {
                SpannableString spannableProduct = new SpannableString(prefixes[3] + model.reference);
                spannableProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[3].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adapter.addItem(spannableProduct);
            }
        }
        // A header row with order 0 and a translated title goes before the references, and only
        // when there is at least one reference.
        if (allReferences.size() != 0) {
            SelectedReferenceModel reference = new SelectedReferenceModel();
            reference.order = 0;
            reference.value = dataMapper.getTranslationFor("All references for the selected material", languageId);
            adapter.addItem(reference);
            for (SelectedReferenceModel referenceModel : allReferences) {
                adapter.addItem(referenceModel);
            }
        }
        // The first call installs the adapter. Later calls copy the new rows into the existing
        // adapter's mData and notify it, so the ListView keeps the same adapter object.
        if (listView.getAdapter() == null)
            listView.setAdapter(adapter);
        else {
            MachinabilityAdapter existingAdapter = (MachinabilityAdapter) listView.getAdapter();
            existingAdapter.mData = adapter.mData;
            existingAdapter.notifyDataSetChanged();
        }
        title.setText(dataMapper.getTranslationFor("Machinability", languageId));
    }
}
