/*
 * Shows one page of a material list, at 20 items per page, and lets the user page through it or
 * open a material's metallography data. The first page and the total count arrive in the fragment
 * arguments. Later pages come from callService, which replaces model in the background and then
 * calls populateFragment on completion. The page buttons change pageNumber, set
 * navigationButtonPressed and call callService. Tapping a row loads subgroup and metallography
 * data in the background, pushes subgroup screens onto the activity's active stack and shows the
 * matching metallography fragment.
 */
package com.evnenix.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.MaterialListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.MetallographyConditionModel;
import com.evnenix.models.StackModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupMetalsItemModel;
import com.evnenix.models.SubgroupsAndInfoModel;

import java.util.ArrayList;

public class MetallographyMaterialListFragment extends CustomFragment
{

  TextView btnBack, btnForward, btnStart, btnEnd, selectedPageNum, totalItemsLabel;
  ListView listView;
  TextView totalItems, totalNumPages;
  MaterialListModel model;
  String material = "";
  String standard = "";
  String group = "";
  /**
   * Read from the "directData" argument and passed unchanged to every page request.
   */
  boolean direcData;
  /**
   * One-based page index shown in selectedPageNum; countPages turns it into the offset of the
   * page's first item.
   */
  int pageNumber = 1;
  /**
   * Set by the page buttons so that the next populateFragment builds a new adapter instead of
   * updating the existing one; populateFragment clears it again.
   */
  boolean navigationButtonPressed = false;
  /**
   * Page total, computed by populateFragment as ceil(totalItems / 20); it stays null until
   * populateFragment first runs.
   */
  Double count;
  Bundle args;
  SubgroupsAndInfoModel subgroupsAndInfo;
  /**
   * Material info for the tapped row, written by the background task and read in its
   * onPostExecute.
   */
  SubgroupHeaderModel sendModel;

  @Override
  public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
    rootView = inflater.inflate(R.layout.tm_material_list, container, false);
    totalItems = (TextView)rootView.findViewById(R.id.totalItems);
    listView = (ListView)rootView.findViewById(R.id.materialsList);
    totalNumPages = (TextView)rootView.findViewById(R.id.totalPages);
    btnStart = (TextView)rootView.findViewById(R.id.btnStart);
    btnBack = (TextView)rootView.findViewById(R.id.btnBack);
    btnForward = (TextView)rootView.findViewById(R.id.btnForward);
    btnEnd = (TextView)rootView.findViewById(R.id.btnEnd);
    selectedPageNum = (TextView)rootView.findViewById(R.id.selectedPageNum);
    totalItemsLabel = (TextView)rootView.findViewById(R.id.totalItemsLabel);


    // The arguments supply the filters for later page requests, and also the first page and the
    // total item count, so no request is made on first display.
    args = getArguments();
    material = args.getString("designation");
    standard = args.getString("standard");
    direcData = args.getBoolean("directData");
    group = args.getString("group");
    model = new MaterialListModel();
    model.materialList = args.getParcelableArrayList("materialList");
    model.totalItems = args.getDouble("totalNumber");

    btnForward.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // pageNumber is unboxed against the Double count, so with count 3.0 the user can move
        // forward only from pages 1 and 2.
        if (pageNumber < count) {
          pageNumber = pageNumber + 1;
          navigationButtonPressed = true;
          callService();
        }
      }
    });

    btnBack.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        if (pageNumber != 1) {
          pageNumber = pageNumber - 1;
          navigationButtonPressed = true;
          callService();
        }
      }
    });

    btnStart.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        if (pageNumber != 1) {
          pageNumber = 1;
          navigationButtonPressed = true;
          callService();
        }
      }
    });

    btnEnd.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // The check for a count above zero keeps an empty result, where count is 0.0, from setting
        // pageNumber to 0.
        if (count.intValue() > 0 && pageNumber != count.intValue()) {
          pageNumber = count.intValue();
          navigationButtonPressed = true;
          callService();
        }
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
        DispatchAsyncModel detailsTask = new DispatchAsyncModel(getActivity())
        {

          ArrayList metallographyList, selectedConditionList;
          SubgroupMetalsItemModel detailsModel;

          @Override
          protected Void backgroundThread(Void... params) throws Exception {

            WebServices webServices = new WebServices(getActivity());
            // Spaces are removed from the name and the standard before each request; the request
            // and the bundles that follow always use the first subgroup.
            subgroupsAndInfo = webServices.getSubgroupsAndInfo(model.getMaterialList().get(position).materialId,
                    model.getMaterialList().get(position).materialName.replace(" ", ""),
                    model.getMaterialList().get(position).getStandard().replace(" ", ""), languageId);


            sendModel = webServices.getMaterialInfo(model.getMaterialList().get(position).materialId,
                    model.getMaterialList().get(position).materialName.replace(" ", ""),
                    model.getMaterialList().get(position).getStandard().replace(" ", ""),
                    subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);


            detailsModel = subgroupsAndInfo.subgroupDetailsList.get(0);
            // MetallographyHasDirect is a numeric string. A positive value means the material has
            // its own metallography, so the task also loads the selected condition for the first
            // entry's order. Otherwise only the metallography of similar materials is loaded and
            // selectedConditionList stays null.
            if (Integer.parseInt(detailsModel.MetallographyHasDirect) > 0) {
              metallographyList = webServices.getMetallography(model.getMaterialList().get(position).materialId, languageId);
              selectedConditionList = webServices.getMetallographySelectedCondition(model.getMaterialList().get(position).materialId, ((MetallographyConditionModel)metallographyList.get(0)).getOrder(), languageId);

            } else {
              metallographyList = webServices.getMetallographySimilar(model.getMaterialList().get(position).materialId, languageId);
            }
            return null;
          }

          @Override
          protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The task's dialog is closed before any navigation.
            dialog.dismiss();

            SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
            bundle.putString("materialName", model.getMaterialList().get(position).getMaterialName());
            bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
            bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
            bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
            bundle.putParcelable("materialInfo", sendModel);
            detailsFragmnet.setArguments(bundle);

            StackModel subgroupDetailsStackModel = new StackModel();
            subgroupDetailsStackModel.name = "SubgroupDetailsFragment";
            subgroupDetailsStackModel.Fragment = detailsFragmnet;


            // The subgroup list screen is stacked only when there are at least two subgroups, and
            // it goes in before the details entry. With one subgroup, only the details screen sits
            // beneath the metallography fragment.
            if (subgroupsAndInfo.subgroupList.size() > 1) {
              Bundle subgroupBundle = new Bundle();
              SubgroupFragment fragment = new SubgroupFragment();
              subgroupBundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
              subgroupBundle.putString("materialName", model.getMaterialList().get(position).getMaterialName());
              subgroupBundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
              subgroupBundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
              fragment.setArguments(subgroupBundle);

              StackModel subgroupSstackModel = new StackModel();
              subgroupSstackModel.name = "SubgroupFragment";
              subgroupSstackModel.Fragment = fragment;

              ((CustomTabActivity)getActivity()).activeStack.add(subgroupSstackModel);
            }
            ((CustomTabActivity)getActivity()).activeStack.add(subgroupDetailsStackModel);

            // The same flag as in backgroundThread picks the screen: the details fragment receives
            // both lists, the plain fragment only the similar-materials list.
            if (Integer.parseInt(detailsModel.MetallographyHasDirect) > 0) {
              MetallographyDetailsFragment details = new MetallographyDetailsFragment();
              Bundle detailsBundle = new Bundle();
              detailsBundle.putInt("materialId", model.getMaterialList().get(position).materialId);
              detailsBundle.putParcelableArrayList("list1", metallographyList);
              detailsBundle.putSerializable("list2", selectedConditionList);
              details.setArguments(detailsBundle);
              ((CustomTabActivity)getActivity()).showFragment("MetallographyDetailsFragment", details);
            } else {
              MetallographyFragment nextFragment = new MetallographyFragment();
              Bundle nextBundle = new Bundle();
              nextBundle.putInt("materialId", model.getMaterialList().get(position).materialId);
              nextBundle.putParcelableArrayList("list", metallographyList);
              nextFragment.setArguments(nextBundle);
              ((CustomTabActivity)getActivity()).showFragment("MetallographyFragment", nextFragment);
            }


          }
        };
        detailsTask.execute();
      }

    });

    populateFragment();
  }

  @Override
  public void updateAcordingToLanguage() {
    // Reloads the current page with the current pageNumber; navigationButtonPressed stays false,
    // so populateFragment reuses the existing adapter.
    callService();
  }

  public void translate() {
    DataMapper dataMapper = new DataMapper(getActivity());
    // Only the total-items label is translated here, through DataMapper for the current
    // languageId.
    totalItemsLabel.setText(dataMapper.getTranslationFor("Total items found:", languageId));
  }

  //Fills the views from the current model
  public void populateFragment() {
    // Runs after the first inflation and after every page load, so it must cope with either a new
    // model or a replaced one.
    translate();
    totalItems.setText(String.valueOf(model.getTotalItems().intValue()));
    // Offset of this page's first item, used both for row numbering and by the adapter.
    int num = countPages();

    //calculate the width of the numbering for the list
    int maxWidth = 0;

    ArrayList<MaterialItemModel> list = model.getMaterialList();
    // Measures every row label the page will show to find the widest, so the numbers can line up.
    // On page 3 the labels run from "41. " upward, and the adapter gets the largest pixel width
    // among them.
    for (int i = 0; i < list.size(); i++) {
      Rect bounds = new Rect();
      int number = num + i + 1;
      TextView textView = new TextView(getActivity());
      textView.setText(String.valueOf(number) + ". ");
      textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), bounds);
      if (bounds.width() > maxWidth) {
        maxWidth = bounds.width();
      }
    }

    // When the list is reloaded without a page button, for example after a language change, the
    // existing adapter gets the new list, offset and width in place. A page change, or the first
    // display when no adapter exists yet, builds a new adapter instead.
    if (listView.getAdapter() != null && !navigationButtonPressed) {
      MaterialListAdapter adapter = (MaterialListAdapter)listView.getAdapter();
      adapter.list = model.getMaterialList();
      adapter.pageNumber = num;
      adapter.maxWidth = maxWidth;
      adapter.notifyDataSetChanged();
    } else {
      navigationButtonPressed = false;
      MaterialListAdapter adapter = new MaterialListAdapter(getActivity(), R.layout.tm_material_list_item, model.getMaterialList(), num, maxWidth);
      listView.setAdapter(adapter);
    }

    // The division is done on a Double, so 45 items give 2.25 and then a page count of 3, not 2.
    Double pageCount = model.getTotalItems() / 20;
    // count is refreshed here on every populate, so the Forward and End buttons always use the
    // total from the latest response.
    count = Math.ceil(pageCount);

    totalNumPages.setText("/" + String.valueOf(count.intValue()));
    selectedPageNum.setText(String.valueOf(pageNumber));
  }

  public int countPages() {
    // Page 1 gives offset 0 and page 4 gives 60, so numbering continues across pages.
    int num = 0;
    if (pageNumber != 1) {
      num = (pageNumber - 1) * 20;
    }
    return num;
  }

  public void callService() {
    DispatchAsyncModel loadTask = new DispatchAsyncModel(getActivity())
    {

      @Override
      protected Void backgroundThread(Void... params) throws Exception {


        WebServices webServices = new WebServices(getActivity());
        // Replaces model as a whole with the page for the stored filters and the current
        // pageNumber; the rows and totalItems both come from this response.
        model = webServices.getMetallographyListOfMaterials(material, group, standard, direcData, pageNumber, getActivity());
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialog.dismiss();
        // Runs after the background load, so the views show the new model and the count recomputed
        // from it.
        populateFragment();

      }
    };
    loadTask.execute();
  }

}
