/*
 * Shows a paged list of materials for one material and supplier, ten items per page, starting from
 * a model passed in the arguments and fetching later pages through a web service. firstAppearance
 * reads the arguments, wires the page buttons and list taps, then renders with populateFragment.
 * callService loads the current page on a background thread and calls populateFragment again when
 * it finishes. Tapping a locked item shows an HTML dialog whose links also close it. Tapping an
 * unlocked item loads subgroup data and opens either a details fragment (fewer than two subgroups)
 * or a subgroup list fragment.
 */
package com.evnenix.main;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.SubgroupDetailsFragmentPLUS;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.MaterialsDirectSupplierListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialsDirectSupplierModel;
import com.evnenix.models.MaterialsDirectSupplierModelItem;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

public class MaterialsDirectSupplierFragment extends CustomFragment {

	ListView list;
	Bundle args;
	SubgroupHeaderModel sendModel;
	SubgrupsAndInfoPLUS sendModelPLUS;
	int materialId;
	int supplierId;
	/**
	 * Current page, counted from 1; the button handlers change it before calling callService, and
	 * countPages turns it into a row offset.
	 */
	int pageNumber = 1;
	/**
	 * The page currently on screen; callService replaces it with each fetched page, and item taps
	 * index into it by position.
	 */
	MaterialsDirectSupplierModel model;
	/**
	 * Total page count, set by populateFragment to ceil(totalItems / 10); it is null until
	 * populateFragment has run once.
	 */
	Double count;
	/**
	 * Set by the page buttons so that populateFragment builds a new adapter with the new row
	 * offset; populateFragment resets it to false.
	 */
	boolean navigationButtonPressed = false;
	TextView totalLabel, totalNumPages, btnStart, btnBack, btnForward, btnEnd, selectedPageNum, totalItems;
	TextView title;
	/**
	 * Results of the background fetch for a tapped item, written in backgroundThread and read in
	 * onPostExecute.
	 */
	SubgroupsAndInfoModel subgroupsAndInfo;
	SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
	/**
	 * The locked-item dialog; the wrapped links close it, so it must be assigned before any link
	 * can be tapped.
	 */
	AlertDialog alertDialog;

	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags; the new
	 * span runs the original link action and then dismisses alertDialog.
	 */
	void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				span.onClick(view);
				alertDialog.dismiss();
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	/**
	 * Parses the HTML, wraps every URL span through makeLinkClickable, and sets LinkMovementMethod
	 * so the spans receive taps.
	 */
	void setTextViewHTML(TextView text, String html) {
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.tm_materials_direct_suppliers_fragment, container, false);

		list = (ListView) rootView.findViewById(R.id.materialsDirectSuppliersList);

		title = (TextView) rootView.findViewById(R.id.title);

		// The arguments must hold materialId, supplierId and a parcelable model holding the first
		// page; no fetch happens before the first render.
		args = getArguments();
		materialId = args.getInt("materialId");
		supplierId = args.getInt("supplierId");
		model = args.getParcelable("model");
		totalLabel = (TextView) rootView.findViewById(R.id.totalLabel);
		totalNumPages = (TextView) rootView.findViewById(R.id.totalPages);
		btnStart = (TextView) rootView.findViewById(R.id.btnStart);
		btnBack = (TextView) rootView.findViewById(R.id.btnBack);
		btnForward = (TextView) rootView.findViewById(R.id.btnForward);
		btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
		selectedPageNum = (TextView) rootView.findViewById(R.id.selectedPageNum);
		totalItems = (TextView) rootView.findViewById(R.id.totalItems);

		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the page count held as a Double; with count 3.0 and page 3, the
				// button does nothing.
				if (pageNumber < count) {
					pageNumber++;
					navigationButtonPressed = true;
					callService();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at page 1, so the page number never drops below 1.
				if (pageNumber != 1) {
					pageNumber--;
					navigationButtonPressed = true;
					callService();
				}
			}
		});

		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNumber = 1;
				navigationButtonPressed = true;
				callService();
			}
		});

		btnEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Math.max keeps the page at 1 when there are no items and count is 0.
				pageNumber = Math.max(1, count.intValue());
				navigationButtonPressed = true;
				callService();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				
				// The position indexes the page that was on screen when the item was tapped.
				final MaterialsDirectSupplierModelItem tempModel = model.getMaterialList().get(position);

				if (tempModel.lock) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					TextView tv = new TextView(getActivity());
					tv.setTextSize(18);
					tv.setClickable(true);
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					tv.setMovementMethod(LinkMovementMethod.getInstance());
					FrameLayout container = new FrameLayout(getActivity());
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
					params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
					params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
					params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
					tv.setLayoutParams(params);
					container.addView(tv);
					DataMapper dataMapper = new DataMapper(getActivity());
					// The dialog body is localized HTML; its links are wrapped so that tapping one
					// also closes the dialog.
					setTextViewHTML(tv, dataMapper.getTextFor("Any", "Any", languageId));
					builder.setView(container);
					builder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
					alertDialog = builder.create();

					alertDialog.show();
				} else {
					DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {

						@Override
						protected Void backgroundThread(Void... params) throws Exception {

							// A non-zero typeId selects the PLUS service and fragments; otherwise
							// WebServices is queried with the name and standard, with spaces
							// stripped.
							if (tempModel.typeId != 0) {
								webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
								subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(tempModel.materialId, String.valueOf(tempModel.typeId), languageId);
								// With fewer than two subgroups, the material info for the first
								// subgroup is fetched here as well, so the details screen can open
								// directly.
								if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
									sendModelPLUS = webServicesPLUS.getMaterialInfo(tempModel.materialId, String.valueOf(tempModel.typeId), subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
								}
							} else {
								WebServices webServices = new WebServices(getActivity());
								// Spaces are removed before the call; for example, "A B" is sent
								// as "AB".
								subgroupsAndInfo = webServices.getSubgroupsAndInfo(model.getMaterialList().get(position).materialId, model.getMaterialList().get(position).name.replace(" ", ""),
										model.getMaterialList().get(position).getStandard().replace(" ", ""), languageId);

								// This branch takes the subgroup id from subgroupDetailsList,
								// while the PLUS branch takes it from subgroupList.
								if (subgroupsAndInfo.subgroupList.size() < 2) {
									sendModel = webServices.getMaterialInfo(model.getMaterialList().get(position).materialId, model.getMaterialList().get(position).name.replace(" ", ""), model
											.getMaterialList().get(position).getStandard().replace(" ", ""), subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);

							// Dismisses the dialog field of DispatchAsyncModel before navigating.
							dialog.dismiss();

							// Repeats the branching from backgroundThread so that each path reads
							// only the fields that its own fetch filled.
							if (tempModel.typeId != 0) {
								if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
									SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
									Bundle bundle = new Bundle();
									bundle.putInt("materialId", tempModel.materialId);
									bundle.putString("materialType", String.valueOf(tempModel.typeId));
									bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
									bundle.putParcelable("materialInfo", sendModelPLUS);
									bundle.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);
									detailsFragmnet.setArguments(bundle);
									((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
								} else {
									Bundle bundle = new Bundle();
									SubgroupFragmentPLUS fragment = new SubgroupFragmentPLUS();
									bundle.putInt("materialId", tempModel.materialId);
									bundle.putString("materialType", String.valueOf(tempModel.typeId));
									bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
									bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
									fragment.setArguments(bundle);
									((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
								}
							} else {

								if (subgroupsAndInfo.subgroupList.size() < 2) {
									SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
									bundle.putString("materialName", model.getMaterialList().get(position).name);
									bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
									bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
									bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
									bundle.putParcelable("materialInfo", sendModel);
									detailsFragmnet.setArguments(bundle);
									((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
								} else {
									Bundle bundle = new Bundle();
									SubgroupFragment fragment = new SubgroupFragment();
									bundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
									bundle.putString("materialName", model.getMaterialList().get(position).name);
									bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
									bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
									fragment.setArguments(bundle);
									((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
								}
							}
						}
					};
					asyncModel.execute();
				}
			}
		});

		// The first render uses the model from the arguments.
		populateFragment();
	}

	@Override
	public void updateAcordingToLanguage() {
		// Refetches the current page so the texts and data arrive in the newly selected language.
		callService();
	}

	public void populateFragment() {

		DataMapper dataMapper = new DataMapper(getActivity());
		totalLabel.setText(dataMapper.getTranslationFor("Total items found:", languageId) + " ");
		totalItems.setText(String.valueOf(model.getTotalItems().intValue()));

		// Row offset for the numbering; page 3 gives 20, so the rows show 21. to 30.
		int num = countPages();
		int width = 0;
		// Measures each "N. " label at text size 15 and keeps the widest width plus 10 pixels; the
		// adapter gets it so the numbers line up.
		for (int i = 0; i < model.getMaterialList().size(); i++) {
			Rect bounds = new Rect();

			int number = num + i + 1;
			TextView text = new TextView(getActivity());
			text.setText(Integer.toString(number) + ". ");
			text.setTextSize(15);
			text.getPaint().getTextBounds(text.getText().toString(), 0, text.getText().length(), bounds);

			if ((bounds.width() + 10) > width) {
				width = bounds.width() + 10;
			}
		}
		// Ten items per page: 23 items give 2.3, which is rounded up to 3 pages.
		Double d = model.getTotalItems().doubleValue() / 10;

		count = Math.ceil(d);

		totalNumPages.setText("/" + String.valueOf(count.intValue()));
		selectedPageNum.setText(String.valueOf(pageNumber));

		// When an adapter exists and no page button was pressed, as on a language refresh, only
		// its list is swapped. Otherwise, including the first render, a new adapter is built with
		// the current offset and label width.
		if (list.getAdapter() != null && navigationButtonPressed == false) {
			MaterialsDirectSupplierListAdapter adapter = (MaterialsDirectSupplierListAdapter) list.getAdapter();
			adapter.list = model.getMaterialList();
			adapter.notifyDataSetChanged();
		} else {
			navigationButtonPressed = false;
			MaterialsDirectSupplierListAdapter adapter = new MaterialsDirectSupplierListAdapter(getActivity(), R.layout.tm_material_list_item, model.getMaterialList(), num, width);
			list.setAdapter(adapter);
		}
		title.setText(dataMapper.getTextFor("StandardList", "lblMaterial", languageId));
	}

	/**
	 * Number of items before the current page at ten per page: page 1 gives 0 and page 4 gives 30.
	 */
	public int countPages() {
		int num;
		if (pageNumber != 1) {
			num = (pageNumber - 1) * 10;
		} else {
			num = 0;
		}
		return num;
	}

	public void callService() {
		// This local variable named model shadows the field, so the result is stored through
		// MaterialsDirectSupplierFragment.this.model.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(getActivity());
				// Assigned on the background thread; populateFragment reads it only after
				// onPostExecute runs.
				MaterialsDirectSupplierFragment.this.model = webServices.getDirectSuppliersMaterials(materialId, supplierId, pageNumber, languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				populateFragment();

			}
		};
		model.execute();
	}
}
