/*
 * Shows the details of one fracture mechanics condition for a material as a single list:
 * bold-prefixed header lines, then either property values or a graph row, a comment, and two
 * blocks of references. firstAppearance reads the condition, details, graph and reference lists
 * from the fragment arguments and calls populateView. updateAcordingToLanguage refetches the same
 * data from WebServices in the background for the current languageId, then calls populateView
 * again once it finishes. Both paths share the fields below, so populateView renders whatever they
 * last stored. Tapping the graph row opens a GraphPreview through the hosting CustomTabActivity.
 */
package com.evnenix.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.FatigueDataSelectedAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.FractureMechanicsDetailsModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

public class FractureMechanicsDetailsFragment extends CustomFragment
{
    ListView	listView;
    Bundle		args;

    int		materialId;
    /**
     * Compound identifier; updateAcordingToLanguage expects a ';' in it and uses the part before
     * the ';' as an integer.
     */
    String	conditionId;
    String	experimentS;
    String	specimenS;
    String	productS;
    ArrayList<SelectedReferenceModel>	allReferences;
    ArrayList<SelectedReferenceModel>	selectedReferences;
    HeatTreatmentModel graph;
    FractureMechanicsDetailsModel detailsModel;
    FractionConditionModel	condition;
    /**
     * Optional label that populateView puts first in the header, but only when it is present and
     * not already one of the titles.
     */
    String conditionNo;


    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container)
    {
        rootView = inflater.inflate(R.layout.tm_fatigue_data_details_fragment, container, false);

        listView = (ListView)rootView.findViewById(R.id.listView);

        // The arguments must hold a "condition" parcelable, whose fields seed the product,
        // experiment and specimen strings. The remaining keys fill the details, graph and
        // reference fields that populateView reads.
        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        condition = bundle.getParcelable("condition");
        conditionId = condition.conditionId;
        experimentS = condition.conditionExperiment;
        specimenS = condition.specimen;
        productS = condition.conditionProduct;
        allReferences = bundle.getParcelableArrayList("allReferences");
        selectedReferences = bundle.getParcelableArrayList("selectedReferences");
        graph = bundle.getParcelable("graph");
        detailsModel = bundle.getParcelable("details");
        conditionNo = bundle.getString("conditionNo");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a row whose exact class is HeatTreatmentModel reacts to taps, and
                // populateView adds that row for the graph; subclasses would not match this
                // comparison.
                if(listView.getItemAtPosition(position).getClass().equals(HeatTreatmentModel.class)){
                    HeatTreatmentModel temp = (HeatTreatmentModel) listView.getItemAtPosition(position);
                    //add graph preview
                    GraphPreview fragment = new GraphPreview();
                    Bundle bundle = new Bundle();
                    bundle.putString("url",temp.Url);
                    fragment.setArguments(bundle);
                    ((CustomTabActivity)getActivity()).showFragment("GraphPreview",fragment);
                }
            }
        });


        populateView();
    }


    @Override
    public void updateAcordingToLanguage() {
        // The fetch runs in backgroundThread and only onPostExecute touches the views, so
        // populateView runs after every field has been replaced.
        DispatchAsyncModel async = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices ws = new WebServices(getActivity());
                ArrayList<FractionConditionModel> conditionModels = ws.getFractureMechanicsConditions(materialId,languageId);
                // Finds the freshly translated copy of the current condition by conditionId; if
                // none matches, the old condition and its strings are kept.
                for(FractionConditionModel temp:conditionModels){
                    if(condition.conditionId.equals(temp.conditionId)){
                        condition = temp;
                        experimentS = condition.conditionExperiment;
                        specimenS = condition.specimen;
                        productS = condition.conditionProduct;
                        break;
                    }
                }
                allReferences = ws.getAllReferencesFor(materialId, 15);
                // Takes the text before the first ';', e.g. "12;3" gives 12. Without a ';',
                // indexOf returns -1 and substring throws.
                String tempConditionId = conditionId.substring(0,conditionId.indexOf(";"));
                selectedReferences = ws.getSelectedReferencesFor(materialId,Integer.parseInt(tempConditionId), 15);
                detailsModel = ws.getFractureMechanicsDetails(materialId,conditionId,getActivity());
                graph = ws.getFractureMechanicsGraph(materialId,conditionId);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                populateView();
            }
        };
        async.execute();
    }

    public void populateView()
    {
        // A fresh adapter is built on every call, so repeated calls replace the rows rather than
        // append to them.
        DataMapper mapper = new DataMapper(getActivity());
        FatigueDataSelectedAdapter adapter = new FatigueDataSelectedAdapter(getActivity());

        //Add data regarding the fatigue data item
        String[] prefixes = new String[]{
                mapper.getTranslationFor("Product", languageId) + ": ",
                mapper.getTranslationFor("Experiment", languageId) + ": ",
                mapper.getTranslationFor("Specimen", languageId) + ": ",
                mapper.getTranslationFor("Monotonic Properties", languageId) + ": ",
                mapper.getTranslationFor("Comment", languageId) + ": "}; //Must have corresponding values to the number of prefixes and the order

        // Titles are matched to prefixes by index: product, experiment and specimen, then
        // monotonic only when it is not null, "-" or empty.
        ArrayList<String> headerTitles = new ArrayList<>();
        headerTitles.add(productS);
        headerTitles.add(experimentS);
        headerTitles.add(specimenS);
        if (!(detailsModel.monotonic == null || detailsModel.monotonic.equals("-") || detailsModel.monotonic.equals("")))
            headerTitles.add(detailsModel.monotonic);

        // The prefixes are shifted by one here only when conditionNo is not already among the
        // titles and is inserted.
        if(conditionNo!=null && !headerTitles.contains(conditionNo)){
            if(!headerTitles.contains(conditionNo)){
                headerTitles.add(0,conditionNo);
            }
            String[] temp = new String[prefixes.length+1];
            temp[0] = "ConditionNo: ";
            for(int i = 0 ; i < prefixes.length ; i++){
                temp[i+1] = prefixes[i];
            }
            prefixes = temp;
        }

        // Titles equal to "-" are skipped but still use up their prefix index, which keeps later
        // titles aligned. The bold span stops one character before the prefix ends, leaving the
        // trailing space plain; for "Product: " (9 chars) it bolds the first 8, "Product:".
        for (int position = 0; position < headerTitles.size(); position++) {
            String title = headerTitles.get(position);
            if (!title.equals("-")) {
                SpannableString productText = new SpannableString(prefixes[position] + title);
                productText.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[position].length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                adapter.addItem(productText);
            }
        }

        // Individual properties are listed only when there is no graph, and values "", "-" and "0"
        // are left out.
        if(graph==null){
            for(int i = 0 ; i < detailsModel.properties.size(); i++){
                FatiguePropertyModel temp = detailsModel.properties.get(i);
                if(!(temp.value.equals("")||temp.value.equals("-")||temp.value.equals("0")))
                    adapter.addItem(temp);
            }
        }

        if (!(detailsModel.comment == null || detailsModel.comment.equals("-")))
        {
            String comment = detailsModel.comment;
            // The comment always takes the last prefix, so it keeps the Comment label whether or
            // not conditionNo shifted the array.
            SpannableString commentText = new SpannableString(prefixes[prefixes.length - 1] + comment);
            commentText.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[prefixes.length - 1].length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            adapter.addItem(commentText);
        }

        if(graph!=null)
            adapter.addItem(graph);

        if(selectedReferences.size()!=0){
            // Each reference block starts with a header row, built as a SelectedReferenceModel
            // with order 0 and translated text. An empty list adds neither the header nor any
            // rows.
            SelectedReferenceModel temp = new SelectedReferenceModel();
            temp.order = 0;
            temp.value = mapper.getTranslationFor("Reference for the selected material and condition",languageId);
            adapter.addItem(temp);
            for(SelectedReferenceModel tempModel:selectedReferences){
                adapter.addItem(tempModel);
            }
        }
        if(allReferences.size() != 0) {
            SelectedReferenceModel temp = new SelectedReferenceModel();
            temp.order = 0;
            temp.value = mapper.getTranslationFor("All references for the selected material", languageId);
            adapter.addItem(temp);
            for (SelectedReferenceModel tempModel:allReferences){
                adapter.addItem(tempModel);
            }
        }


        //Set the adapter for the list view
        if (listView.getAdapter() == null)
            listView.setAdapter(adapter);
        else
        {
            // On later calls the existing adapter is kept and only receives the new row list
            // before refreshing the ListView.
            FatigueDataSelectedAdapter temp = (FatigueDataSelectedAdapter)listView.getAdapter();
            temp.mData = adapter.mData;
            temp.notifyDataSetChanged();
        }
    }
}
