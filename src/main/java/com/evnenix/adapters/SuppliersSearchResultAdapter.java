/*
 * Backs a paged list of material or supplier search results, drawing each row either as a compact
 * line or, for the row whose position equals selectedRow, as an expanded detail card. Labels are
 * translated once at construction through DataMapper using the stored "Language" preference, and
 * the same languageId goes with every web-service call. In the card, the material button fetches
 * subgroup data in backgroundThread and then opens either a subgroup list or a subgroup-details
 * fragment, while the supplier button fetches supplier data and opens DirectSuppliersListFragment.
 * The public fields selectedRow and tabId are read on every getView call, so they decide which row
 * expands and which field set is shown.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.SubgroupDetailsFragmentPLUS;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.DirectSuppliersListFragment;
import com.evnenix.main.R;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.models.BranchOfficesModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.HeadOfficeModel;
import com.evnenix.models.MaterialsDirectSupplierModel;
import com.evnenix.models.ResultItemModelSuppliers;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;
import com.evnenix.models.SuppliersViewHolder;

import java.util.ArrayList;

public class SuppliersSearchResultAdapter extends BaseAdapter
{

     /**
      * Translated labels filled by translateStrings; most get a colon appended here, while
      * standardString takes its colon from the lookup key "Standard:" itself.
      */
     private String standardString;
     private String materialString;
     private String commentString;
     private String formString;
     private String supplierDesignationString;
     private String supplierString;
     private String countryString;
     private String typeString;
     private String addressString;
     private String zipString;
     private String cityString;
     private String webSiteString;
     /**
      * Host activity, used for inflation, translation lookups and web services, and cast to
      * CustomTabActivity to show fragments, so it must be a CustomTabActivity or the button
      * handlers throw ClassCastException.
      */
     Activity context;
    /**
     * Rows of the current page only; getCount, getItem and getView index it directly by position.
     */
    public ArrayList<ResultItemModelSuppliers> list;
    /**
     * One-based page index; compact rows use it to show the absolute row number, assuming 20 rows
     * per page.
     */
    public int pageNumber;
    /**
     * Minimum width in pixels given to the row-number text, so numbers of different lengths line
     * up.
     */
    public int maxWidth;
    /**
     * Compared with position in getItemViewType; the value -2 is also the only one that lets
     * getView reuse a recycled row instead of inflating a new one.
     */
    public int selectedRow ; // selected row number
    /**
     * The value 1 shows material fields (standard, material, comment, form) in both row kinds; any
     * other value shows supplier fields (address, ZIP, city, web site) in the same views.
     */
    public int tabId ; // supplier or material name
    /**
     * Set by translateStrings and sent with every web-service request, so translateStrings must
     * run before any button is tapped; the constructor ensures this.
     */
    private String languageId ;
    public int subgroupId;
    /**
     * Reads the "Language" preference, defaulting to "en", and looks up each label in that
     * language; calling it again after the preference changes updates the labels for rows drawn
     * afterwards.
     */
    public void translateStrings() {
        DataMapper dm = new DataMapper(context);
        languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language","en");
        standardString = dm.getTranslationFor("Standard:", languageId);
        materialString = dm.getTranslationFor("Material", languageId)+":";
        commentString = dm.getTranslationFor("Comment", languageId) + ":";
        // The designation label is looked up with getTextFor, using a group and a key, instead of
        // the general getTranslationFor table.
        supplierDesignationString = dm.getTextFor("DirectSuppliers","locgrdMaterialsC2",languageId)+":";
        formString = dm.getTranslationFor("Form", languageId)+":";
        supplierString = dm.getTranslationFor("Supplier", languageId)+":";
        countryString = dm.getTranslationFor("Country", languageId)+":";
        typeString = dm.getTranslationFor("Type", languageId)+":";
        addressString = dm.getTranslationFor("Address", languageId)+":";
        zipString = dm.getTranslationFor("ZIP", languageId)+":";
        cityString = dm.getTranslationFor("City", languageId)+":";
        webSiteString = dm.getTranslationFor("Web Site", languageId)+":";
    }
    /**
     * Stores the page data and translates labels at once; selectedRow and tabId start at 0, so
     * until they are set position 0 is the expanded row and supplier fields are shown.
     */
    public SuppliersSearchResultAdapter(Activity context,ArrayList<ResultItemModelSuppliers> list,int pageNumbe,int maxWidt)
    {
        this.context = context;
        this.list = list ;
        this.pageNumber=pageNumbe;
        this.maxWidth = maxWidt;
        translateStrings();
    }
    /**
     * Every row stays clickable, including the expanded card.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    /**
     * Two layouts, the expanded card and the compact item, so ListView keeps a separate recycle
     * pool for each and never hands a card view to a compact row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only the row equal to selectedRow gets type 0, the card; all others get type 1. Example:
     * selectedRow 3 expands position 3, while -1 or -2 match no position, so every row is compact.
     */
    @Override
    public int getItemViewType(int position) {

        return position == selectedRow ? 0 : 1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so it does not follow a row if the list contents change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the card or the compact row for this position, fills it from list and wires the card
     * buttons; the holder pattern only takes effect while selectedRow is -2.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if(type == 0)
        {
            final SuppliersViewHolder holder;
            // A recycled view is reused only when one exists and selectedRow is -2; any other
            // selectedRow inflates a fresh view, so visibility changes made for an earlier row
            // never carry over.
            if (convertView == null || selectedRow != -2) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the parent does not apply layout params from the
                // XML root.
                convertView = inflater.inflate(
                        R.layout.suppliers_expanded_row_view, null);
                holder = new SuppliersViewHolder();


                holder.standardLabel = (TextView) convertView
                        .findViewById(R.id.standardLabel);
                holder.standardValue = (TextView) convertView
                        .findViewById(R.id.standardValue);

                holder.nameLabel = (TextView) convertView
                        .findViewById(R.id.supplierLabel);
                holder.nameValue = (TextView) convertView
                        .findViewById(R.id.supplierValue);
                holder.materialLabel = (TextView) convertView
                        .findViewById(R.id.materialLabel);
                holder.materialValue = (TextView) convertView
                        .findViewById(R.id.materialValue);

                holder.commentLayout = (LinearLayout) convertView
                        .findViewById(R.id.commentLayout);
                holder.commentLabel = (TextView) convertView
                        .findViewById(R.id.commentLabel);
                holder.commentValue = (TextView) convertView
                        .findViewById(R.id.commentValue);

                holder.formLayout = (LinearLayout) convertView
                        .findViewById(R.id.formLayout);
                holder.formLabel = (TextView) convertView
                        .findViewById(R.id.formLabel);
                holder.formValue = (TextView) convertView
                        .findViewById(R.id.formValue);

                // This row shows the supplier designation on material cards but the ZIP code on
                // supplier cards.
                holder.supplierDeignationLayout = (LinearLayout) convertView.findViewById(R.id.supDsgnLayout);

                holder.supplierDesignationLabel = (TextView) convertView
                        .findViewById(R.id.supDsgnLabel);
                holder.supplierDesignationValue = (TextView) convertView
                        .findViewById(R.id.supDsgnValue);

                holder.countryLabel = (TextView) convertView
                        .findViewById(R.id.countryLabel);
                holder.countryValue = (TextView) convertView
                        .findViewById(R.id.countryValue);

                holder.typeLabel = (TextView) convertView
                        .findViewById(R.id.typeLabel);
                holder.typeValue = (TextView) convertView
                        .findViewById(R.id.typeValue);

                holder.material = (Button)convertView.findViewById(R.id.materialButton);
                holder.supplier = (Button)convertView.findViewById(R.id.supplierButton);
                // Storing the holder as the tag lets a reused view skip all the findViewById calls
                // above.
                convertView.setTag(holder);
            }
            else {
                holder = (SuppliersViewHolder) convertView.getTag();
            }
            final ResultItemModelSuppliers resultItemModel = (ResultItemModelSuppliers)list.get(position);

             // Material card: fills standard, material, supplier, type and country, and hides the
             // comment, form and designation rows whenever their value is missing.
             if(tabId == 1) {
                 holder.standardLabel.setText(standardString);
                 holder.standardValue.setText(resultItemModel.standard);
                 holder.materialLabel.setText(materialString);
                 holder.materialValue.setText(resultItemModel.material);
                 // The literal text "null" counts as missing, the same as an empty string; for
                 // example a comment of "null" hides commentLayout.
                 if (resultItemModel.comment.length() == 0 || resultItemModel.comment.equals("null")) {
                     holder.commentLayout.setVisibility(View.GONE);
                 } else {
                     holder.commentLayout.setVisibility(View.VISIBLE);
                     holder.commentLabel.setText(commentString);
                     holder.commentValue.setText(resultItemModel.comment);
                 }

                 holder.nameLabel.setText(supplierString);
                 holder.nameValue.setText(resultItemModel.name);
                 if (resultItemModel.form.length() == 0 || resultItemModel.form.equals("null")) {
                     holder.formLayout.setVisibility(View.GONE);
                 } else {
                     holder.formLayout.setVisibility(View.VISIBLE);
                     holder.formLabel.setText(formString);
                     holder.formValue.setText(resultItemModel.form);
                 }
                 if (resultItemModel.supplierDesignation.length() == 0 || resultItemModel.supplierDesignation.equals("null")) {
                     holder.supplierDeignationLayout.setVisibility(View.GONE);
                 } else {
                     holder.supplierDeignationLayout.setVisibility(View.VISIBLE);
                     holder.supplierDesignationLabel.setText(supplierDesignationString);
                     holder.supplierDesignationValue.setText(resultItemModel.supplierDesignation);
                 }
                 holder.typeLabel.setText(typeString);
                 holder.typeValue.setText(resultItemModel.category);
                 holder.countryLabel.setText(countryString);
                 holder.countryValue.setText(resultItemModel.country);

                 // A new listener replaces any earlier one on every getView call, so the handler
                 // always uses this position's row model.
                 holder.material.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // The fields below are written in backgroundThread and read in
                         // onPostExecute; only the pair that matches the row's typeId is ever
                         // filled, and the other pair stays null.
                         DispatchAsyncModel dispatchAsyncModelSearch = new DispatchAsyncModel(context) {
                             SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
                             SubgrupsAndInfoPLUS sendModelPLUS;

                             SubgroupsAndInfoModel subgroupsAndInfo;
                             SubgroupHeaderModel sendModel;

                             // Captured from the row when the task is created, so both steps use
                             // the same id.
                             int materialId = resultItemModel.materialId;

                             @Override
                             protected Void backgroundThread(Void... params) throws Exception {
                                 // A non-zero typeId selects the webServicesPLUS API keyed by the
                                 // type id as text; zero selects WebServices keyed by material
                                 // name and standard.
                                 if(resultItemModel.typeId!= 0){
                                     webServicesPLUS webServices = new webServicesPLUS(SuppliersSearchResultAdapter.this.context);
                                     subgrupsAndInfoPLUS = webServices.getSubgroupsAndInfo(materialId,
                                             String.valueOf(resultItemModel.typeId),languageId);
                                     // With exactly one subgroup, material info is prefetched
                                     // for it so the details screen can open directly.
                                     // get(0) needs at least one subgroup.
                                     if (subgrupsAndInfoPLUS.subgroupList.size() == 1) {
                                         sendModelPLUS = webServices.getMaterialInfo(
                                                 materialId,
                                                 String.valueOf(resultItemModel.typeId),
                                                 subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId,languageId);
                                     }
                                 }else{
                                     WebServices webServices = new WebServices(SuppliersSearchResultAdapter.this.context);
                                     // Spaces are removed from material and standard before the
                                     // request, e.g. "EN 10088" becomes "EN10088"; the same
                                     // stripped standard is later put into the fragment bundles.
                                     subgroupsAndInfo = webServices.getSubgroupsAndInfo(
                                             materialId,
                                             resultItemModel.material.replace(" ", ""),
                                             resultItemModel.standard.replace(" ",""),languageId);
                                     // With fewer than two subgroups material info is also
                                     // fetched, using the id from the first entry of
                                     // subgroupDetailsList rather than subgroupList, so that list
                                     // must hold at least one entry.
                                     if (subgroupsAndInfo.subgroupList.size() < 2) {
                                         sendModel = webServices.getMaterialInfo(
                                                 materialId,
                                                 resultItemModel.material.replace(" ",""),
                                                 resultItemModel.standard.replace(" ",""),
                                                 subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(),languageId);
                                     }
                                 }
                                 return null;
                             }

                             @Override
                             protected void onPostExecute(Void aVoid) {
                                 super.onPostExecute(aVoid);
                                 // dialog belongs to DispatchAsyncModel and is dismissed before
                                 // any fragment is shown.
                                 dialog.dismiss();
                                 // This repeats the same typeId and size checks as
                                 // backgroundThread, so the fragment chosen always matches what
                                 // was fetched. Otherwise no material info was
                                 // loaded and the subgroup list is shown instead.
                                 if(resultItemModel.typeId != 0)
                                 {
                                     // PLUS path with exactly one subgroup: the details fragment
                                     // receives both fetched models and that subgroup's id.
                                     if(subgrupsAndInfoPLUS.subgroupList.size() == 1) {
                                         SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
                                         Bundle data = new Bundle();
                                         data.putInt("materialId", materialId);
                                         data.putString("materialType",String.valueOf(resultItemModel.typeId));
                                         data.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                         data.putParcelable("materialInfo", sendModelPLUS);
                                         data.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);
                                         detailsFragmnet.setArguments(data);
                                         ((CustomTabActivity) SuppliersSearchResultAdapter.this.context).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                     }
                                     else {
                                         // PLUS path with zero or several subgroups: only the
                                         // subgroup list and the stripped standard are passed, and
                                         // sendModelPLUS stays unused.
                                         Bundle data = new Bundle();
                                         SubgroupFragmentPLUS Fragment = new SubgroupFragmentPLUS();
                                         data.putInt("materialId", materialId);
                                         data.putString("materialType",String.valueOf(resultItemModel.typeId));
                                         data.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                         data.putString("standard", resultItemModel.standard.replace(" ",""));
                                         Fragment.setArguments(data);
                                         ((CustomTabActivity) SuppliersSearchResultAdapter.this.context).showFragment("SubgroupFragment", Fragment);
                                     }
                                 }
                                 else{
                                // Plain path with fewer than two subgroups: the details fragment
                                // gets the first subgroupDetailsList entry, its id under the key
                                // "subgroup", and the fetched material info.
                                if(subgroupsAndInfo.subgroupList.size()<2) {
                                    SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                    Bundle data = new Bundle();
                                    data.putInt("materialId", materialId);
                                    data.putString("materialName", resultItemModel.material);
                                    data.putString("standard", resultItemModel.standard.replace(" ",""));
                                    data.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                    data.putInt("subgroup",subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                    data.putParcelable("materialInfo",sendModel);
                                    detailsFragmnet.setArguments(data);
                                    ((CustomTabActivity) SuppliersSearchResultAdapter.this.context).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                }
                                else {
                                    // Two or more subgroups: SubgroupFragment receives the whole
                                    // subgroupsAndInfo so the user can pick one.
                                    Bundle data = new Bundle();
                                    SubgroupFragment Fragment = new SubgroupFragment();
                                    data.putInt("materialId", materialId);
                                    data.putString("materialName", resultItemModel.material);
                                    data.putString("standard", resultItemModel.standard.replace(" ",""));
                                    data.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                                    Fragment.setArguments(data);
                                    ((CustomTabActivity) SuppliersSearchResultAdapter.this.context).showFragment("SubgroupFragment", Fragment);
                                }
                            }
                            }
                        };
                        // A new task is created on each click, so repeated taps start separate
                        // request sequences.
                        dispatchAsyncModelSearch.execute();
                     }
                 });

             }else{
                 // Supplier card: reuses the material card's rows with other labels, putting the
                 // name in the material row, address in the standard row, ZIP in the designation
                 // row, city in the form row, country in the comment row and web site in the name
                 // row.
                 holder.materialLabel.setText(supplierString);
                 holder.materialValue.setText(resultItemModel.name);
                 // The whole address row is hidden through the label's parent view, since this row
                 // has no layout field in the holder.
                 final View addressParent = (View)holder.standardLabel.getParent();
                 if (resultItemModel.address.isEmpty() || resultItemModel.address.equals("null")) {
                     addressParent.setVisibility(View.GONE);
                 } else {
                     addressParent.setVisibility(View.VISIBLE);
                     holder.standardLabel.setText(addressString);
                     holder.standardValue.setText(resultItemModel.address);
                 }


                 if (resultItemModel.zip.length() == 0 || resultItemModel.zip.equals("null")) {
                     holder.supplierDeignationLayout.setVisibility(View.GONE);
                 } else {
                     holder.supplierDeignationLayout.setVisibility(View.VISIBLE);
                     holder.supplierDesignationLabel.setText(zipString);
                     holder.supplierDesignationValue.setText(resultItemModel.zip);
                 }
                 if (resultItemModel.place.length() == 0 || resultItemModel.place.equals("null")) {
                     holder.formLayout.setVisibility(View.GONE);
                 } else {
                     holder.formLayout.setVisibility(View.VISIBLE);
                     holder.formLabel.setText(cityString);
                     holder.formValue.setText(resultItemModel.place);
                 }
                     // Country reuses the comment row; its visibility is not touched here, so it
                     // stays as inflated.
                     holder.commentLabel.setText(countryString);
                     holder.commentValue.setText(resultItemModel.country);

                 final View parent1 = (View)holder.nameLabel.getParent();
                 if (resultItemModel.webSite.isEmpty() || resultItemModel.webSite.equals("null")) {
                     parent1.setVisibility(View.GONE);
                 } else {
                     parent1.setVisibility(View.VISIBLE);
                     holder.nameLabel.setText(webSiteString);
                     holder.nameValue.setText(resultItemModel.webSite);
                 }

                 holder.typeLabel.setText(typeString);
                 holder.typeValue.setText(resultItemModel.category);

                 // The country row and the material button's row are hidden for suppliers; country
                 // already appears in the comment row.
                 View view = (View)holder.countryLabel.getParent();
                 view.setVisibility(View.GONE);
                 ((View)holder.material.getParent()).setVisibility(View.GONE);



             }
            // Wired in both tabs: fetches head office details, branch offices and materials for
            // this row's materialId and supplierId, one call after another, then opens
            // DirectSuppliersListFragment with all three results and the supplier name.
            holder.supplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DispatchAsyncModel dispatchAsyncModelSearch = new DispatchAsyncModel(context) {
                        ArrayList<HeadOfficeModel> listHeadOffice;
                        ArrayList<BranchOfficesModel> branchOfficesList;
                        MaterialsDirectSupplierModel model;

                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {
                            WebServices webServices = new WebServices(SuppliersSearchResultAdapter.this.context);
                            listHeadOffice = webServices.getDirectSuppliersDetails(resultItemModel.materialId, resultItemModel.supplierId,languageId);
                            branchOfficesList = webServices.getDirectSuppliersBranchOffices(resultItemModel.materialId, resultItemModel.supplierId,languageId);
                            model = webServices.getDirectSuppliersMaterials(resultItemModel.materialId, resultItemModel.supplierId, 1,languageId);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // The task's dialog is dismissed before the fragment is built and
                            // shown.
                            dialog.dismiss();
                            Bundle data = new Bundle();
                            DirectSuppliersListFragment fragment = new DirectSuppliersListFragment();
                            data.putInt("materialId", resultItemModel.materialId);
                            data.putInt("supplierId", resultItemModel.supplierId);
                            data.putString("supplierName", resultItemModel.name);
                            data.putParcelableArrayList("list", listHeadOffice);
                            data.putParcelableArrayList("branchOfficeList", branchOfficesList);
                            data.putParcelable("materialList", model);
                            fragment.setArguments(data);
                            ((CustomTabActivity) SuppliersSearchResultAdapter.this.context).showFragment("DirectSuppliersListFragment", fragment);
                        }
                    };
                    dispatchAsyncModelSearch.execute();
                }
            });
        }
        else
        {
            // Compact row: uses the tm_material_list_item layout with the holder class from
            // MaterialListAdapter.
            MaterialListAdapter.ViewHolder holder;
            if (convertView == null || selectedRow != -2) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_material_list_item, null);
                holder = new MaterialListAdapter.ViewHolder();

                holder.rowNumber = ((TextView) convertView
                        .findViewById(R.id.rowNum));

                holder.materialName = ((TextView) convertView
                        .findViewById(R.id.matName));

                holder.standard = ((TextView) convertView
                        .findViewById(R.id.standard));

                holder.materialType = ((TextView) convertView
                        .findViewById(R.id.materialType));

                holder.disclosure = ((TextView) convertView
                        .findViewById(R.id.disclosure));

                holder.lock = ((ImageView) convertView
                        .findViewById(R.id.lock));

                convertView.setTag(holder);
            }
            else {
                holder = (MaterialListAdapter.ViewHolder) convertView.getTag();
            }
            // Turns the page-relative position into an absolute index assuming 20 rows per page:
            // pageNumber 3, position 4 gives 44, shown as "45."; pageNumber 1 keeps the position
            // unchanged.
            int currentPosition = ((pageNumber - 1) * 20) + position;
            holder.rowNumber.setText(String.valueOf(currentPosition + 1) + ".");
            holder.rowNumber.setMinimumWidth(maxWidth);

            final ResultItemModelSuppliers resultItemModel = (ResultItemModelSuppliers)list.get(position);
            // The material tab shows material and standard; any other tab puts the supplier name
            // and country into the same two views.
            if(tabId == 1) {
                holder.materialName.setText(resultItemModel.material);
                holder.standard.setText(resultItemModel.standard);
            }else {
                holder.materialName.setText(resultItemModel.name);
                holder.standard.setText(resultItemModel.country);
            }
            // Visibility is set both ways on every call, so a reused view never keeps the lock
            // icon of an earlier row.
            holder.lock.setVisibility(resultItemModel.lock?View.VISIBLE:View.GONE);
            holder.materialType.setText(resultItemModel.category);


        }

        // Either the reused view or the one freshly inflated above.
        return convertView;
    }

}
