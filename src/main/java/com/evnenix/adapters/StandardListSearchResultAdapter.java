/*
 * Drives a list of standard search results in which the row whose position equals selectedRow is
 * drawn as an expanded detail card and every other row as a compact summary line. Field labels are
 * translated once through DataMapper for the stored language preference and reused for each
 * expanded card. The card's materials and related-standards buttons run a DispatchAsyncModel task
 * that queries WebServicesSL in backgroundThread and then opens a fragment through
 * CustomTabActivity.showFragment in onPostExecute, so the context must be a CustomTabActivity.
 * selectedRow and subgroupId are public fields set by the caller, and both start at 0.
 */
package com.evnenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.StandardList.StandardListMaterials;
import com.evnenix.StandardList.StandardListSearchResultFragment;
import com.evnenix.WebServices.WebServicesSL;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.ExpandedViewHolder;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.StandardListResultModel;
import com.evnenix.models.StandardListSearchModel;

import java.util.ArrayList;

public class StandardListSearchResultAdapter extends BaseAdapter {
    /**
     * The context is an Activity because it is cast to CustomTabActivity for showing fragments,
     * and it is also used for preferences, resources and inflation.
     */
    Activity context;
    public ArrayList<StandardListResultModel> list;
    /**
     * selectedRow picks the expanded row: left at 0, the first row is expanded, and -2 matches no
     * position, so every row stays compact. subgroupId must be -1 for related-standards buttons to
     * appear; any other value, including the default 0, hides them.
     */
    public int pageNumber, maxWidth, selectedRow, subgroupId;
    /**
     * Set by translateStrings and also sent with the related-standards request.
     */
    String languageId;
    String standardString;
    String standardNumberString;
    String lastVersionString;
    String standarddescriptionString;
    String ICSNumberString;
    String statusString;

    /**
     * Reads the "Language" preference, defaulting to "en", and translates each label key. Every
     * label except the first gets its colon appended after translation, while "Standard:" is
     * looked up with the colon in its key. Calling it again rereads the preference, so labels
     * follow a language change on the next getView.
     */
    public void translateStrings(){
        DataMapper mapper = new DataMapper(context);
        languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        standardString = mapper.getTranslationFor("Standard:", languageId);
        standardNumberString = mapper.getTranslationFor("Standard Number", languageId)+":";
        lastVersionString = mapper.getTranslationFor("Last Version", languageId)+":";
        standarddescriptionString = mapper.getTranslationFor("Standard Description", languageId)+":";
        ICSNumberString = mapper.getTranslationFor("ICS Number", languageId)+":";
        statusString = mapper.getTranslationFor("Status", languageId)+":";
    }

    public StandardListSearchResultAdapter(Activity context, ArrayList<StandardListResultModel> list, int pageNumber, int maxWidt) {
        super();
        this.context = context;
        this.list = list;
        this.pageNumber = pageNumber;
        maxWidth = maxWidt;
        // Runs in the constructor so the labels are filled before the first getView.
        translateStrings();
    }

    /**
     * Every row accepts clicks, including the expanded card.
     */
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the ListView separate recycling pools, so an expanded card is never
        // handed back for a compact row; getItemViewType must stay within 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the expanded row, so with selectedRow 3 only position 3 gets type 0.
        return position == selectedRow ? 0 : 1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);

        if (type == 0) {
            // This branch runs only when selectedRow equals this position, so the card is inflated
            // anew on each call, and the button states and listeners set below start from the
            // layout's defaults.
            ExpandedViewHolder holder;
            // Recycled views are only reused while selectedRow is -2
            if (view == null || selectedRow != -2) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.sl_expanded_row_view, null);
                // Do some initialization
                holder = new ExpandedViewHolder();
                holder.standardLabel = (TextView) view.findViewById(R.id.standardLabel);
                holder.standardValue = (TextView) view.findViewById(R.id.standardValue);
                holder.standardNumberLabel = (TextView) view.findViewById(R.id.standardNumberLabel);
                holder.standardNumberValue = (TextView) view.findViewById(R.id.standardNumberValue);
                holder.lastVersionLabel = (TextView) view.findViewById(R.id.lastVersionLabel);
                holder.lastVersionValue = (TextView) view.findViewById(R.id.lastVersionValue);
                holder.standardDescriptionLabel = (TextView) view.findViewById(R.id.standardDescriptionLabel);
                holder.standarddescriptionValue = (TextView) view.findViewById(R.id.standardDescriptionValue);
                holder.ICSNumberLabel = (TextView) view.findViewById(R.id.ICSNumberLabel);
                holder.ICSNumberValue = (TextView) view.findViewById(R.id.ICSNumberValue);
                holder.statusLabel = (TextView) view.findViewById(R.id.statusLabel);
                holder.statusValue = (TextView) view.findViewById(R.id.statusValue);
                holder.lastVersionLayout = (LinearLayout) view.findViewById(R.id.lastVersionLayout);
                holder.ICSNumberLayout = (LinearLayout) view.findViewById(R.id.ICSNumberLayout);
                holder.statusLayout = (LinearLayout) view.findViewById(R.id.statusLayout);
                holder.materials = (Button) view.findViewById(R.id.materialsButton);
                holder.dimensions = (Button) view.findViewById(R.id.dimensionsButton);
                holder.coatings = (Button) view.findViewById(R.id.coatingsButton);
                holder.relatedStandards = (Button) view.findViewById(R.id.relatedstandardsButton);
                holder.Rlabel = (TextView) view.findViewById(R.id.Rlabel);

                view.setTag(holder);
            }else {
                holder = (ExpandedViewHolder) view.getTag();
            }

            // The card always shows the standard, number and description; the three optional
            // fields below are hidden when empty.
            StandardListResultModel model = list.get(position);
            holder.standardLabel.setText(standardString);
            holder.standardValue.setText(model.standard);

            holder.standardNumberLabel.setText(standardNumberString);
            holder.standardNumberValue.setText(model.standardNumber);
            // An empty lastVersion hides its whole layout, label included, and the VISIBLE branch
            // restores it; ICSNumber and status follow the same pattern.
            if(model.lastVersion.length()==0){
                holder.lastVersionLayout.setVisibility(View.GONE);

            }else{
                holder.lastVersionLayout.setVisibility(View.VISIBLE);
                holder.lastVersionLabel.setText(lastVersionString);
                holder.lastVersionValue.setText(model.lastVersion);
            }

            holder.standardDescriptionLabel.setText(standarddescriptionString);
            holder.standarddescriptionValue.setText(model.standardDescription);
            if(model.ICSNumber.length()==0){
                holder.ICSNumberLayout.setVisibility(View.GONE);
            }else{
                holder.ICSNumberLayout.setVisibility(View.VISIBLE);
                holder.ICSNumberLabel.setText(ICSNumberString);
                holder.ICSNumberValue.setText(model.ICSNumber);
            }
            if(model.status.length()==0){
                holder.statusLayout.setVisibility(View.GONE);

            }else{
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusLabel.setText(statusString);
                holder.statusValue.setText(model.status);
            }

            // Each count is shown on its button as text, so 12 becomes "12".
            holder.materials.setText(model.materials + "");
            holder.dimensions.setText(model.dimensions + "");
            holder.coatings.setText(model.coatings + "");
            holder.relatedStandards.setText(model.relatedStandards + "");

            // Only a positive material count gets the active background and a click handler; a
            // count of zero grays out and disables the button.
            if(model.materials>0){
                holder.materials.setBackground(context.getResources().getDrawable(R.drawable.custom_button));
                holder.materials.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The anonymous task keeps its result in listModel, which backgroundThread
                        // writes and onPostExecute reads.
                        DispatchAsyncModel model1 = new DispatchAsyncModel(StandardListSearchResultAdapter.this.context){
                            MaterialListModel listModel;
                            @Override
                            protected Void backgroundThread(Void... voids) throws Exception {

                                WebServicesSL webServices = new WebServicesSL(StandardListSearchResultAdapter.this.context);
                                // Uses the subgroupId of the row captured when the listener was
                                // set, not the adapter's own subgroupId field.
                                listModel = webServices.getListOfMaterials(model.subgroupId, 1, StandardListSearchResultAdapter.this.context);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Dismisses the dialog inherited from DispatchAsyncModel before
                                // switching fragments.
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                StandardListMaterials fragment = new StandardListMaterials();
                                // The new StandardListMaterials fragment receives the subgroup id
                                // under "subgroupId" and the fetched list under "model".
                                bundle.putInt("subgroupId", model.subgroupId);
                                bundle.putParcelable("model", listModel);
                                fragment.setArguments(bundle);
                                ((CustomTabActivity)StandardListSearchResultAdapter.this.context).showFragment("SubgroupFragment", fragment);

                            }
                        };
                        model1.execute();
                    }
                });
            }else{
                holder.materials.setBackground(context.getResources().getDrawable(R.drawable.custom_button_gray));
                holder.materials.setEnabled(false);
            }
            // Dimensions and coatings only get an active or gray background here; neither gets a
            // click handler.
            if(model.dimensions>0){
                holder.dimensions.setBackground(context.getResources().getDrawable(R.drawable.custom_button));
            }else{
                holder.dimensions.setBackground(context.getResources().getDrawable(R.drawable.custom_button_gray));
                holder.dimensions.setEnabled(false);
            }
            if(model.coatings>0){
                holder.coatings.setBackground(context.getResources().getDrawable(R.drawable.custom_button));
            }else{
                holder.coatings.setBackground(context.getResources().getDrawable(R.drawable.custom_button_gray));
                holder.coatings.setEnabled(false);
            }
            // Any adapter subgroupId other than -1 hides the related-standards button and its
            // label; INVISIBLE keeps their space, so the card layout does not shift.
            if(subgroupId!=-1){
                holder.relatedStandards.setVisibility(View.INVISIBLE);
                holder.Rlabel.setVisibility(View.INVISIBLE);
            }else if (model.relatedStandards>0){
                // A positive related-standards count activates the button. Its task fetches
                // related standards for the row's subgroup in the stored language and shows them
                // in a new StandardListSearchResultFragment.
                holder.relatedStandards.setBackground(context.getResources().getDrawable(R.drawable.custom_button));
                holder.relatedStandards.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DispatchAsyncModel helper = new DispatchAsyncModel(StandardListSearchResultAdapter.this.context){
                            StandardListSearchModel searchModel;
                            @Override
                            protected Void backgroundThread(Void... voids) throws Exception {
                                WebServicesSL wss = new WebServicesSL(StandardListSearchResultAdapter.this.context);
                                searchModel = wss.getRelatedStandards(model.subgroupId, 1, StandardListSearchResultAdapter.this.languageId);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                dialog.dismiss();
                                StandardListSearchResultFragment fragment = new StandardListSearchResultFragment();
                                Bundle bundle = new Bundle();
                                // The fragment receives the search result under "result" and the
                                // subgroup id under "subgroupId".
                                bundle.putParcelable("result", searchModel);
                                bundle.putInt("subgroupId", model.subgroupId);
                                fragment.setArguments(bundle);
                                ((CustomTabActivity)StandardListSearchResultAdapter.this.context).showFragment("SubgroupFragment", fragment);
                            }
                        };
                        helper.execute();
                    }
                });
            }else{
                holder.relatedStandards.setBackground(context.getResources().getDrawable(R.drawable.custom_button_gray));
                holder.relatedStandards.setEnabled(false);
            }
        }else{
            // Compact rows borrow MaterialListAdapter's holder and fill its five text views with
            // standard data.
            final MaterialListAdapter.ViewHolder holder;
            if(view == null || selectedRow != -2) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.tm_material_list_item, null);
                // Do some initialization
                holder = new MaterialListAdapter.ViewHolder();
                holder.rowNumber = (TextView) view.findViewById(R.id.rowNum);
                holder.materialName = (TextView) view.findViewById(R.id.matName);
                holder.standard = (TextView) view.findViewById(R.id.standard);
                holder.materialType = (TextView) view.findViewById(R.id.materialType);
                holder.disclosure = (TextView) view.findViewById(R.id.disclosure);

                view.setTag(holder);
            }else{
                holder = (MaterialListAdapter.ViewHolder)view.getTag();
            }
            // Row numbers assume 1-based pages of 20 rows, so pageNumber 2 at position 0 gives
            // (2-1)*20+0+1 = 21.
            int number = (pageNumber-1) * 20 + position +1;
            holder.rowNumber.setText(number+".");
            holder.rowNumber.setMinimumWidth(maxWidth);

            StandardListResultModel model = list.get(position);
            // The name line joins standard, number and lastVersion with "; ", so an empty
            // lastVersion leaves a trailing "; ".
            holder.materialName.setText(model.standard + "; " + model.standardNumber + "; " + model.lastVersion);
            holder.standard.setText(model.standardDescription);
            // materialType is cleared because standard rows have nothing to show there, and a
            // reused view could otherwise keep old text.
            holder.materialType.setText("");
            // The disclosure marker appears when any of the four counts is nonzero.
            if(model.materials == 0 && model.dimensions == 0 && model.coatings == 0 && model.relatedStandards == 0){
                holder.disclosure.setVisibility(View.INVISIBLE);
            }else{
                holder.disclosure.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }


}
