/*
 * Shows a direct supplier's head office details and a two-row menu that leads to its branch
 * offices and materials. On first appearance it reads the IDs, lists, material model and supplier
 * name from the fragment arguments. On a language change it fetches the three data sets again in
 * the background and then rebuilds the screen. Both paths call transalte, populateView and
 * populateFragment in that order, because the row labels must be filled before the adapter is
 * built. Row taps hand the matching data to the next fragment through the hosting
 * CustomTabActivity, but only when that data is non-empty.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.BranchOfficesModel;
import com.evnenix.models.DirectSupplierInfoRowModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.HeadOfficeModel;
import com.evnenix.models.MaterialsDirectSupplierModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectSuppliersListFragment extends CustomFragment {

	ListView directSupplierListD;
	/**
	 * Row labels: index 0 is branch offices and index 1 is materials; these positions must match
	 * the click handler and the control flags.
	 */
	String names[] = new String[2];
	int materialId;
	int supplierId;
	ArrayList<HeadOfficeModel> listHeadOffice;
	ArrayList<BranchOfficesModel> branchOfficesList;
	MaterialsDirectSupplierModel model;
	TextView directSupplierName;
	TextView tvHead;
	Bundle args;
	LinearLayout detailsLayout;

	final List<String> list = new ArrayList<String>();

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_direct_suppliers_list_fragment,
				container, false);
		
		detailsLayout = (LinearLayout) rootView.findViewById(R.id.dsl1);
		directSupplierName = (TextView) rootView
				.findViewById(R.id.directSupplierName);

		// Kept as a field because populateView reads supplierName from it again after each
		// language refresh.
		args = getArguments();
		materialId = args.getInt("materialId");
		supplierId = args.getInt("supplierId");

		listHeadOffice = args.getParcelableArrayList("list");
		branchOfficesList = args.getParcelableArrayList("branchOfficeList");
		model = args.getParcelable("materialList");
		directSupplierListD = (ListView) rootView
				.findViewById(R.id.directSuppliersListD);
		// Position 0 opens branch offices and position 1 opens materials; tapping a row whose data
		// is empty does nothing, which matches the control flags set in populateFragment.
		directSupplierListD.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					if (branchOfficesList.size() > 0) {
						BranchOfficesFragment nextFragment = new BranchOfficesFragment();
						Bundle bundle = new Bundle();
						nextFragment.setArguments(bundle);
						bundle.putInt("materialId", materialId);
						bundle.putInt("supplierId", supplierId);
						bundle.putParcelableArrayList("list",
								branchOfficesList);
						((CustomTabActivity) getActivity()).showFragment(
								"BranchOfficesFragment", nextFragment);
					}
				} else if (position == 1) {
					if (model.materialList.size() > 0) {
						MaterialsDirectSupplierFragment nextFragment = new MaterialsDirectSupplierFragment();
						Bundle bundle = new Bundle();
						nextFragment.setArguments(bundle);
						bundle.putInt("materialId", materialId);
						bundle.putInt("supplierId", supplierId);
						bundle.putParcelable("model", model);
						((CustomTabActivity) getActivity()).showFragment(
								"MaterialsDirectSupplierFragment",
								nextFragment);
					}
				}

			}

		});
		// transalte must run first because populateFragment passes the names array it fills to the
		// adapter.
		transalte();
		populateView();
		populateFragment();

	}

	@Override
	public void updateAcordingToLanguage() {
		// This local shadows the model field, so the background thread assigns the field through
		// DirectSuppliersListFragment.this.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				// The three web calls run off the UI thread and overwrite the fields; the views
				// are rebuilt from them only in onPostExecute.
				WebServices webServices = new WebServices(getActivity());

				listHeadOffice = webServices.getDirectSuppliersDetails(
						materialId, supplierId, languageId);

				branchOfficesList = webServices.getDirectSuppliersBranchOffices(
						materialId, supplierId, languageId);

				DirectSuppliersListFragment.this.model = webServices
						.getDirectSuppliersMaterials(materialId, supplierId,
								1, languageId);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The base class's dialog is dismissed before the views are redrawn.
				dialog.dismiss();

				transalte();
				populateView();
				populateFragment();
			}
		};

		model.execute();

	}

	void transalte() {

		DataMapper dataMapper = new DataMapper(getActivity());
		// The branch label comes from a plain translation lookup, while the material label comes
		// from a screen and label key pair.
		names[0] = dataMapper.getTranslationFor("Branch Office", languageId);
		names[1] = dataMapper.getTextFor("StandardList", "lblMaterial",
				languageId);

	}

	public void populateFragment() {
		Collections.addAll(list, names);

		// Holds one flag per row, in the same order as names; for example, no branch offices and
		// three materials gives [false, true].
		ArrayList<Boolean> control = new ArrayList<Boolean>();
		control.add(branchOfficesList.size() > 0);
		control.add(model.materialList.size() > 0);

		ArrayStringAdapter adapter = new ArrayStringAdapter(getActivity(),
				R.layout.tm_direct_supplier_list_items, names);
		adapter.controlArray = control;
		directSupplierListD.setAdapter(adapter);

	}

	public void populateView() {
		DataMapper dataMapper = new DataMapper(getActivity());
		DirectSupplierInfoRowModel InfoRowModel;
		DirectSupplierInfoRowModel addressRowModel;
		TextView web;
		LinearLayout webLayout;
		LinearLayout headLayout;
		listHeadOffice.size();
		
		
		directSupplierName.setText(args
				.getString("supplierName"));
		// Clearing first means a refresh after a language change replaces the earlier rows instead
		// of adding to them.
		detailsLayout.removeAllViews();
		// The header is built once and added only before the first office, so an empty
		// listHeadOffice shows no header at all.
		headLayout = new LinearLayout(getActivity());
		headLayout.setOrientation(LinearLayout.HORIZONTAL);
		tvHead = new TextView(getActivity());
		tvHead.setPadding(5, 25, 0, 0);
		tvHead.setTextSize(18);
		tvHead.setText(dataMapper.getTranslationFor("Head Office", languageId));
		tvHead.setTypeface(null, Typeface.BOLD);
		headLayout.addView(tvHead);

		for (HeadOfficeModel headOfficeModel : listHeadOffice) {
			InfoRowModel = new DirectSupplierInfoRowModel(getActivity());
			InfoRowModel.label.setText(dataMapper.getTranslationFor("Type:",
					languageId));
			InfoRowModel.value.setText(headOfficeModel.type);

			addressRowModel = new DirectSupplierInfoRowModel(getActivity());
			addressRowModel.label.setText(dataMapper.getTranslationFor("Address",
					languageId)
					+ ":");
			addressRowModel.value.setText(headOfficeModel.adress);

			webLayout = new LinearLayout(getActivity());
			webLayout.setOrientation(LinearLayout.HORIZONTAL);
			web = new TextView(getActivity());
			web.setPadding(10, 20, 0, 0);
			web.setTypeface(null, Typeface.BOLD);
			web.setText((Html.fromHtml("<a href=\""
					+ ("http://" + headOfficeModel.site) + "\">"
					+ headOfficeModel.site + "</a> ")));
			// Without this movement method the anchor would not respond to taps.
			web.setMovementMethod(LinkMovementMethod.getInstance());
			web.setTextColor(Color.parseColor("#00BFFF"));
			webLayout.addView(web);

			// the header view can only have one parent
			if (headLayout.getParent() == null) {
				detailsLayout.addView(headLayout);
			}
			// Each office adds three rows in order: type, address, then web link.
			detailsLayout.addView(InfoRowModel);
			detailsLayout.addView(addressRowModel);
			detailsLayout.addView(webLayout);

		}
	}
}
