/*
 * Shows bendability results for one material as a single flat list. Each condition row is
 * followed, for each of its details, by the test-condition text and one label/value row for each
 * detail field that is not the text "null". The bundle read at first appearance supplies the
 * material, the conditions and the per-condition detail lists. On a language change the details
 * are fetched again off the main thread, swapped into the shared list, and the list is rebuilt
 * when the task finishes.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.FormabilityBendabilityAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FormabilityBendabilityConditionDetails;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class FormabilityBendabilityFragment extends CustomFragment {

	ListView listView;
	ArrayList<StressStrainConditionModel> conditions;
	/**
	 * Parallel to conditions: entry i holds the details of condition i, and populateView reads
	 * both with the same index.
	 */
	ArrayList<ArrayList<FormabilityBendabilityConditionDetails>> detailList;
    TextView title;
    int materialId, category;

    
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		this.rootView = inflater.inflate(R.layout.tm_stress_strain_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.stressStrainList);
        title = (TextView) rootView.findViewById(R.id.title);
  	  	Bundle bundle = getArguments();
  	  	category = bundle.getInt("category");
  	  	materialId = bundle.getInt("materialId");
  	  	this.conditions = bundle.getParcelableArrayList("conditions");
  	  	detailList = (ArrayList<ArrayList<FormabilityBendabilityConditionDetails>>) bundle.get("detailList");
  	  	// The first display uses only the bundle data, with no network fetch.
  	  	populateView();

	}
	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webService = new WebServices(getActivity());
				ArrayList<FormabilityBendabilityConditionDetails> details;
				// Fetch into a fresh list so the previous language's details are replaced, not appended to
				ArrayList<ArrayList<FormabilityBendabilityConditionDetails>> fetched = new ArrayList<ArrayList<FormabilityBendabilityConditionDetails>>();
				for (int i = 0;i < conditions.size(); i++) {
					details = webService.getFormabilitybendabilityDetails(
							materialId,
							conditions.get(i).conditionId,
							conditions.get(i).subgroupId,
							languageId);

					fetched.add(details);

				}
				// The shared list is changed only after every fetch has returned, so an exception
				// part-way through the loop leaves the previous details untouched.
				detailList.clear();
				detailList.addAll(fetched);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Rebuilds every row from the refreshed detailList, so labels and values both
				// appear in the new language.
				populateView();
			}
		};
		
		asyncModel.execute();
	}
	
	public void populateView() {
		DataMapper dataMapper = new DataMapper(getActivity());
		String titleString = dataMapper.getTranslationFor("Bendability", languageId);
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < conditions.size(); i++) {
			StressStrainConditionModel condition = conditions.get(i);
			list.add(condition);
			// A detail list shorter than conditions makes this get throw.
			ArrayList<FormabilityBendabilityConditionDetails> model = detailList.get(i);
			FatiguePoint point;
			for (FormabilityBendabilityConditionDetails pointModel : model) {
				list.add(pointModel.testCondition);
				// Fields holding the literal text "null" get no row. For example, angle "90",
				// comment "null", radius "2" and testPiece "null" yield the test condition, then
				// Angle 90, then Radius 2.
				if (!pointModel.angle.equals("null")) {	
					point = new FatiguePoint();
					point.xData = dataMapper.getTranslationFor("Angle", languageId);
					point.yData = pointModel.angle;
					list.add(point);
				}
				if (!pointModel.comment.equals("null")) {	
					point = new FatiguePoint();
					point.xData = dataMapper.getTranslationFor("Comment", languageId);
					point.yData = pointModel.comment;
					list.add(point);
				}
				if (!pointModel.radius.equals("null")) {	
					point = new FatiguePoint();
					point.xData = dataMapper.getTranslationFor("Radius", languageId);
					point.yData = pointModel.radius;
					list.add(point);
				}
				if (!pointModel.testPiece.equals("null")) {	
					point = new FatiguePoint();
					point.xData = dataMapper.getTranslationFor("Test piece", languageId);
					point.yData = pointModel.testPiece;
					list.add(point);
				}
			}
		}
		
		// Only the first call creates an adapter. Later calls give the existing adapter the new
		// list and notify it, so the ListView keeps the same adapter.
		if (listView.getAdapter() == null) {
			FormabilityBendabilityAdapter adapter = new FormabilityBendabilityAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		} else {
			FormabilityBendabilityAdapter adapter = (FormabilityBendabilityAdapter) listView.getAdapter();
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}
        title.setText(titleString);

	}
}
