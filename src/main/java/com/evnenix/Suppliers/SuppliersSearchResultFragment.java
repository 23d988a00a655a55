/*
 * Shows one page of up to 20 supplier or material search results, received through the fragment
 * arguments, and lets the user page through them, expand rows and open detail screens. The
 * pagination buttons change pageNumber and call callService, which fetches the page again with the
 * stored criteria and hands it to populateView to rebuild or refresh the adapter. Tapping a row
 * either shows a dialog (locked items) or runs animateRow, which builds the collapsed or expanded
 * row through inflateExpamdedView and then syncs selectedRow with the adapter. Buttons inside an
 * expanded row load data in the background and push a detail fragment. The translated labels must
 * be loaded before any row is expanded, since inflateExpamdedView only reads the cached strings.
 */
package com.evnenix.Suppliers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.SubgroupDetailsFragmentPLUS;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.WebServicesSuppliers;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.MaterialListAdapter;
import com.evnenix.adapters.SuppliersSearchResultAdapter;
import com.evnenix.main.CustomFragment;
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
import com.evnenix.models.ResultListModelSuppliers;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;
import com.evnenix.models.SuppliersViewHolder;

import java.util.ArrayList;

/**
 * Keeps the current page's result and every search criterion in fields, so each page request sends
 * the same criteria and only pageNumber changes.
 */
public class SuppliersSearchResultFragment extends CustomFragment
{
    ListView listView;
    TextView totalFound;
    LinearLayout containerView;
    TextView btnStart, btnBack, btnForward, btnEnd, selectedPageNum;
    /**
     * Position within the current page of the expanded row, or -1 when no row is expanded; it is
     * copied into adapter.selectedRow whenever it changes.
     */
    int selectedRow; // expanded row selected
    /**
     * pageNumber is 1-based, count is the total number of pages, and maxWidth is the pixel width
     * of the widest "N. " row label on the page, used as the row number's minimum width so the
     * columns line up.
     */
    int pageNumber, maxWidth, count;
    /**
     * 1 selects the material-oriented fields in expanded rows, and any other value selects the
     * supplier address fields; it is also sent with every page request.
     */
    int tabId;
    /**
     * Never changed here, so the adapter always receives -1.
     */
    int subgroupId = -1;
    ResultListModelSuppliers result;
    /**
     * Read once from the arguments and sent unchanged with every page request in callService.
     */
    String standard, designation, number, group, type, country, name, form;
    /**
     * Set by the pagination buttons so the next populateView builds a fresh adapter instead of
     * updating the existing one; populateView clears it again.
     */
    boolean navigationButtonPressed=false;
    /**
     * Becomes true only when a non-recall row animation ends, and the layout listener clears it
     * after one scroll. This keeps the list from scrolling during the animation frames.
     */
    boolean updateEnded= false;
    /**
     * Translated labels with a trailing colon, filled in firstAppearance and again in
     * updateAcordingToLanguage; expanded rows read them at inflate time.
     */
    String standardString, materialString, commentString, supplierDesignationString, formString, supplierString, countryString, typeString;
    String addressString,zipString, cityString,webSiteString;

    /**
     * The dialog shown for a locked row. Link spans dismiss it at click time, so they act on
     * whichever dialog this field holds when the link is tapped.
     */
    AlertDialog alertDialog;


    /**
     * Replaces a URLSpan with a ClickableSpan covering the same range and using the same flags.
     * The new span first runs the URL span's own click and then dismisses alertDialog, so
     * following a link also closes the dialog.
     */
    void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Range and flags are read before the span is removed, because a detached span reports -1
        // for its start and end.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {
            public void onClick(View view)
            {
                span.onClick(view);
                alertDialog.dismiss();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into styled text and rewraps every link with makeLinkClickable before the
     * text is set.
     */
    void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan objects.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inflates the layout, reads the first page and the search criteria from the arguments, loads
     * the labels and registers all listeners before the first populateView. The arguments must
     * contain the "model" parcelable, because the page count and first render read it directly.
     */
    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.sl_search_result_fragment, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.suppliersPurple));
        listView = (ListView) rootView.findViewById(R.id.listView);
        totalFound = (TextView) rootView.findViewById(R.id.totalItems);
        containerView = (LinearLayout) rootView.findViewById(R.id.containerView);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        selectedPageNum = (TextView) rootView.findViewById(R.id.selectedPageNum);

        Bundle bundle = this.getArguments();

        result = bundle.getParcelable("model");
        standard = bundle.getString("standard");
        designation = bundle.getString("designation");
        number = bundle.getString("standardNumber");
        group = bundle.getString("group");
        type = bundle.getString("type");
        country = bundle.getString("country");
        name = bundle.getString("supplierName");
        form = bundle.getString("form");
        tabId = bundle.getInt("tabId");

        // The page count below is the ceiling of totalItems / 20, matching the page size that the
        // row number formulas assume. For example, 45 items give 2 + 1 = 3 pages, 40 give exactly
        // 2, and 0 give 0.
        pageNumber = 1;

        //get total no. of pages
        count = (result.totalItems % 20 == 0) ? (result.totalItems / 20) : (result.totalItems / 20 + 1);



        // These lookups duplicate updateAcordingToLanguage, minus the reload. One label uses
        // getTextFor with a section key instead of getTranslationFor.
        DataMapper dataMapper = new DataMapper(getActivity());
        standardString = dataMapper.getTranslationFor("Standard:", languageId);
        materialString = dataMapper.getTranslationFor("Material",languageId)+ ":";
        commentString = dataMapper.getTranslationFor("Comment",languageId) + ":";
        supplierDesignationString = dataMapper.getTextFor("DirectSuppliers", "locgrdMaterialsC2", languageId) + ":";
        formString = dataMapper.getTranslationFor("Form",languageId) + ":";
        supplierString = dataMapper.getTranslationFor("Supplier",languageId) + ":";
        countryString = dataMapper.getTranslationFor("Country",languageId) + ":";
        typeString = dataMapper.getTranslationFor("Type",languageId) + ":";

        addressString = dataMapper.getTranslationFor("Address",languageId) + ":";
        zipString = dataMapper.getTranslationFor("ZIP",languageId) + ":";
        cityString = dataMapper.getTranslationFor("City",languageId) + ":";
        webSiteString = dataMapper.getTranslationFor("Web Site",languageId) + ":";

        // -1 means no row is expanded when the list first appears.
        selectedRow = -1; // highlighted row

        //register listeners
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //increment page number with 1
                if (pageNumber < count) {
                    // Advances only while below count, so the tap does nothing on the last page or
                    // when there are no pages.
                    pageNumber++;
                    //update list view
                    navigationButtonPressed = true;
                    // The flag makes populateView create a new adapter for the new page once
                    // callService finishes.
                    callService();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //decrease page number with 1
                if (pageNumber != 1) {
                    // Page 1 is the lower bound, so Back is ignored on the first page.
                    pageNumber--;
                    //update list view
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set page number to 1 (start - first page)
                if(pageNumber != 1) {
                    // Skipped when already on page 1, to avoid a needless request.
                    pageNumber = 1;
                    //update list view
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set page number to last page
                if(count > 0 && pageNumber != count){
                    // The count > 0 check stops pageNumber from dropping to 0 when the search
                    // found nothing.
                    pageNumber = count;
                    //update list view
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id)
            {
                // view is row that was clicked
                int visibility = (selectedRow == position) ? 1 : 0;

                // Remembers the tapped position so the layout listener can scroll that row fully
                // into view after the animation.
                checkRowVisibility = position;
                // The visible range decides below whether the currently expanded row still has an
                // on-screen child view that can be collapsed.
                final int last = listView.getLastVisiblePosition();
                final int first = listView.getFirstVisiblePosition();

                // The position is an index into the current page's list, which holds at most 20
                // items.
                ResultItemModelSuppliers tempModel = result.materialList.get(position);
                // Locked items never expand; instead a dialog shows a fixed HTML text whose links
                // close the dialog.
                if (tempModel.lock)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


                    final TextView tv = new TextView(getActivity());
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    FrameLayout container = new FrameLayout(getActivity());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.bottomMargin  = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    tv.setLayoutParams(params);
                    container.addView(tv);
                    DataMapper map = new DataMapper(getActivity());

                    // The text is fetched from DataMapper with the keys "Any", "Any" and rendered
                    // as HTML.
                    setTextViewHTML(tv, map.getTextFor("Any", "Any", languageId));
                    builder.setView(container);

                    // A null listener means OK only dismisses the dialog.
                    builder.setPositiveButton(map.getTranslationFor("OK", languageId), null);

                    // Assigned before show, so the link spans created above find this dialog in
                    // alertDialog when a link is clicked.
                    alertDialog = builder.create();
                    alertDialog.show();

                }
                else if(visibility == 0 && selectedRow <= last && selectedRow >= first ) {
                    // Another row is expanded and still on screen, so it is collapsed first: type
                    // 1 builds the collapsed layout, and recall makes animateRow start expanding
                    // the tapped row as soon as the collapse begins. The child index is relative
                    // to the first visible row; for example, with first 3 and selectedRow 5 the
                    // child is 2. A selectedRow of -1 fails the first-visible check, so the code
                    // goes to the else branch.
                    animateRow(position, listView.getChildAt(selectedRow - first), 1, true);
                }else {
                    // Either the tapped row is the expanded one (visibility 1, so it collapses),
                    // or no expanded row is on screen (visibility 0, so the tapped row expands
                    // directly).
                    animateRow(position, view, visibility, false);
                }
            }
        });
        // is used to check if the row is visible
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Converts the remembered adapter position into a child index. For example, with
                // position 12, first visible 8 and no headers, the child is 4. An off-screen row
                // gives a null child, so nothing scrolls.
                int firstListItemPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                int wantedChild = checkRowVisibility - firstListItemPosition;

                View childView = listView.getChildAt(wantedChild);

                // Scrolls only once per finished animation, and only when the row is partly or
                // fully clipped, because updateEnded is cleared right here.
                if(childView != null && !isViewVisible(childView) && updateEnded) {
                    updateEnded= false;
                    listView.smoothScrollToPosition(checkRowVisibility);
                }
            }
        });
        // Runs last, so the labels, maxWidth inputs and listeners are ready when the first page is
        // drawn.
        populateView();
    }
    /**
     * Position of the most recently tapped row. callService resets it to 0.
     */
    int checkRowVisibility  =0;
    /**
     * Measured height of the replacement layout. The global layout listener in animateRow writes
     * it, and the posted runnable and the animator read it.
     */
    int newHeight;

    /**
     * Swaps a row between the collapsed layout (type 1) and the expanded layout (type 0) with a
     * height animation. It first inflates a copy into the hidden containerView only to measure
     * newHeight. A posted runnable then inflates a second copy inside the row itself and animates
     * the row's height by newHeight - oldHeight over 400 ms, sliding the old and new inner
     * containers through their top margins. When recall is true, the model comes from selectedRow
     * (the row being collapsed), and the tapped row's expansion starts when this animation starts.
     */
    public void animateRow(final int position, final View oldView, final int type, final boolean recall) {
        final int oldHeight = oldView.getHeight();
        final ResultItemModelSuppliers model = result.materialList.get(recall?selectedRow: position);

        // This copy is never shown in the row; it exists only so its laid-out height can be read.
        final View newView = inflateExpamdedView(model, containerView,type, recall?selectedRow:position);

        newView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        newHeight = newView.getHeight();
                        // The listener removes itself after the first layout so later layouts
                        // cannot overwrite newHeight.
                        newView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // Deferred onto the UI thread's queue, after the current call, because the code inside
        // needs the newHeight assigned by the layout listener.
        newView.post(new Runnable() {
            public void run() {
                // The second copy is added inside the row view itself, so oldView must be a
                // ViewGroup. It starts at height 0 and is sized when the animation starts.
                final View view = inflateExpamdedView(model, (ViewGroup)oldView, type, recall?selectedRow:position);
                view.getLayoutParams().height = 0;

                // The animated value is the change in row height: positive when expanding,
                // negative when collapsing. For example, an old height of 80 and a new height of
                // 200 animate from 0 to 120, growing the row from 80 to 200.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, newHeight - oldHeight);
                valueAnimator.setDuration(400);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateEnded = false;
                        RelativeLayout rl = (RelativeLayout) oldView.findViewById(R.id.container);
                        RelativeLayout rl2 = (RelativeLayout) view.findViewById(R.id.container);

                        Integer test;
                        float temp = (Integer) animation.getAnimatedValue();
                        if (type == 0) {
                            // Expanding: progress is scaled to the new height. With old 80 and new
                            // 200, halfway gives temp 60 and test 100, so the new content sits at
                            // margin -100 and slides down, while the old content moves down to
                            // margin 100.
                            test = Math.round((temp/(newHeight - oldHeight))*newHeight);
                            ((ViewGroup.MarginLayoutParams) rl2.getLayoutParams()).topMargin = test -newHeight;
                        } else {
                            // Collapsing: with old 200 and new 80, values run from 0 to -120.
                            // Halfway, temp -60 gives test -100, so the old content slides up to
                            // -100, the new content sits at margin 100, and the inner view is 140
                            // high.
                            test = Math.round((temp/(oldHeight - newHeight))*oldHeight);
                            ((ViewGroup.MarginLayoutParams) rl2.getLayoutParams()).topMargin = oldHeight + test;
                            view.getLayoutParams().height = oldHeight + (Integer) animation.getAnimatedValue();
                        }
                        ((ViewGroup.MarginLayoutParams) rl.getLayoutParams()).topMargin = test;
                        // The row height follows the animated value on every frame, and
                        // requestLayout makes the list apply it.
                        oldView.getLayoutParams().height = oldHeight + (Integer) animation.getAnimatedValue();
                        oldView.requestLayout();
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The inner copy gets its full measured height at once, so its content is
                        // laid out at final size while the margins slide it into view.
                        view.getLayoutParams().height = newHeight;

                        // The collapse of the old row and the expansion of the tapped row run at
                        // the same time. The child index is the position minus the first visible
                        // position.
                        if(recall){
                            int firstPos = listView.getFirstVisiblePosition();
                            int index = position-firstPos;
                            animateRow(position, listView.getChildAt(index), 0, false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only the non-recall animation commits state; in a collapse and expand
                        // pair, the expansion's end does this.
                        if(!recall) {
                            //change the type of row(expanded becomes collapsed and viceversa)
                            containerView.removeAllViews();

                            //change the selectedRow
                            selectedRow = (selectedRow == position) ? -1 : position;

                            //notify adapter for a change
                            SuppliersSearchResultAdapter adapter = (SuppliersSearchResultAdapter) listView.getAdapter();
                            adapter.selectedRow = selectedRow;
                            // Rebuilding the rows from the adapter replaces the animated inner
                            // views with the adapter's own layouts for the new selectedRow.
                            adapter.notifyDataSetChanged();
                            updateEnded = true;

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                valueAnimator.start();
            }
        });
    }

    /**
     * Builds the collapsed row layout for type 1 or the expanded layout for any other type, fills
     * it from the model according to tabId, adds it to parent and returns it. row is the position
     * within the page and is only used for the row number. The expanded layout's buttons each
     * start a background load and then push a detail fragment.
     */
    public View inflateExpamdedView(final ResultItemModelSuppliers model,ViewGroup parent, int type, final int row){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view;
        if(type == 1) {
            // Inflated without a parent; the view is attached by addView at the end of the method.
            view = inflater.inflate(R.layout.tm_material_list_item, null);
            MaterialListAdapter.ViewHolder holder = new MaterialListAdapter.ViewHolder();

            //retrieve dynamic labels, values and buttons
            holder.rowNumber = (TextView) view.findViewById(R.id.rowNum);
            holder.materialName = (TextView) view.findViewById(R.id.matName);
            holder.standard = (TextView) view.findViewById(R.id.standard);
            holder.materialType = (TextView) view.findViewById(R.id.materialType);
            holder.disclosure = (TextView) view.findViewById(R.id.disclosure);

            //change row Number
            int number = (pageNumber - 1) * 20 + row + 1;
            // The number continues across pages. For example, page 3 row 4 gives (3 - 1) * 20 + 4
            // + 1 = 45.
            holder.rowNumber.setText(String.valueOf(number) + ".");
            // Uses the same minimum width that populateView computed for the adapter rows, so the
            // animated copy lines up with them.
            holder.rowNumber.setMinimumWidth(maxWidth);
            // Tab 1 shows material and standard in these slots; other tabs reuse them for supplier
            // name and country.
            if(tabId == 1)
            {
                holder.materialName.setText(model.material);
                holder.standard.setText(model.standard);
            }
            else
            {
                holder.materialName.setText(model.name);
                holder.standard.setText(model.country);
            }
            holder.materialType.setText(model.category);


        }else {

            view = inflater.inflate(R.layout.suppliers_expanded_row_view, null);

            //retrieve dynamic labels, values and buttons
            SuppliersViewHolder holder = new SuppliersViewHolder();
            holder.standardLabel = (TextView) view.findViewById(R.id.standardLabel);
            holder.standardValue = (TextView) view.findViewById(R.id.standardValue);
            holder.nameLabel = (TextView) view.findViewById(R.id.supplierLabel);
            holder.nameValue = (TextView) view.findViewById(R.id.supplierValue);
            holder.materialLabel = (TextView) view.findViewById(R.id.materialLabel);
            holder.materialValue = (TextView) view.findViewById(R.id.materialValue);

            holder.commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
            holder.commentLabel = (TextView) view.findViewById(R.id.commentLabel);
            holder.commentValue = (TextView) view.findViewById(R.id.commentValue);
            holder.formLayout = (LinearLayout) view.findViewById(R.id.formLayout);
            holder.formLabel = (TextView) view.findViewById(R.id.formLabel);
            holder.formValue = (TextView) view.findViewById(R.id.formValue);
            holder.supplierDeignationLayout = (LinearLayout) view.findViewById(R.id.supDsgnLayout);
            holder.supplierDesignationLabel = (TextView) view.findViewById(R.id.supDsgnLabel);
            holder.supplierDesignationValue = (TextView) view.findViewById(R.id.supDsgnValue);

            holder.countryLabel = (TextView) view.findViewById(R.id.countryLabel);
            holder.countryValue = (TextView) view.findViewById(R.id.countryValue);
            holder.typeLabel = (TextView) view.findViewById(R.id.typeLabel);
            holder.typeValue = (TextView) view.findViewById(R.id.typeValue);


            holder.material = (Button) view.findViewById(R.id.materialButton);
            holder.supplier = (Button) view.findViewById(R.id.supplierButton);


            if(tabId == 1) {
                holder.standardLabel.setText(standardString);
                holder.standardValue.setText(model.standard);
                holder.materialLabel.setText(materialString);
                holder.materialValue.setText(model.material);
                // Comment, form and supplier designation are optional. Each one's row is hidden
                // when the value is empty or is the literal text "null".
                if(model.comment.length() == 0 || model.comment.equals("null")) {
                    holder.commentLayout.setVisibility(View.GONE);
                }
                else{
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.commentLabel.setText(commentString);
                    holder.commentValue.setText(model.comment);
                }
                holder.nameLabel.setText(supplierString);
                holder.nameValue.setText(model.name);
                if(model.form.length() == 0 || model.form.equals("null")) {
                    holder.formLayout.setVisibility(View.GONE);
                }
                else{
                    holder.formLayout.setVisibility(View.VISIBLE);
                    holder.formLabel.setText(formString);
                    holder.formValue.setText(model.form);
                }
                if(model.supplierDesignation.length() == 0 || model.supplierDesignation.equals("null")) {
                    holder.supplierDeignationLayout.setVisibility(View.GONE);
                }
                else{
                    holder.supplierDeignationLayout.setVisibility(View.VISIBLE);
                    holder.supplierDesignationLabel.setText(supplierDesignationString);
                    holder.supplierDesignationValue.setText(model.supplierDesignation);
                }
                holder.typeLabel.setText(typeString);
                holder.typeValue.setText(model.category);
                holder.countryLabel.setText(countryString);
                holder.countryValue.setText(model.country);

                // Loads the material's subgroups in the background, then opens either the details
                // of its only subgroup or the subgroup list.
                holder.material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // backgroundThread fills the fields below, and onPostExecute reads them
                        // after dismissing the dialog inherited from DispatchAsyncModel.
                        DispatchAsyncModel model1 = new DispatchAsyncModel(getActivity()) {

                            SubgroupsAndInfoModel subgroupsAndInfo;
                            SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
                            SubgroupHeaderModel sendModel;
                            SubgrupsAndInfoPLUS sendModelPLUS;

                            int materialId = model.materialId;
                            @Override
                            protected Void backgroundThread(Void... param) throws Exception
                            {
                                // A nonzero typeId selects the PLUS services keyed by the type id.
                                // Otherwise the regular services are used, keyed by the material
                                // and standard with spaces removed.
                                if(model.typeId != 0)
                                {
                                    webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
                                    subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(materialId, String.valueOf(model.typeId), languageId);
                                    // With fewer than two subgroups, the first subgroup's material
                                    // info is also fetched, so the details screen can open
                                    // directly instead of a list.
                                    if (subgrupsAndInfoPLUS.subgroupList.size() < 2)
                                        sendModelPLUS = webServicesPLUS.getMaterialInfo(materialId, String.valueOf(model.typeId), subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
                                }
                                else
                                {
                                    WebServices webServices = new WebServices(getActivity());
                                    subgroupsAndInfo = webServices.getSubgroupsAndInfo(materialId, model.material.replace(" ", ""), model.standard.replace(" ", ""), languageId);
                                    if (subgroupsAndInfo.subgroupList.size() < 2)
                                        sendModel = webServices.getMaterialInfo(materialId, model.material.replace(" ", ""), model.standard.replace(" ", ""), subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result)
                            {
                                super.onPostExecute(result);
                                dialog.dismiss();

                                // Repeats the typeId test from backgroundThread, so the branch
                                // taken reads the same fields that the background work filled.
                                if(model.typeId != 0)
                                {
                                    if (subgrupsAndInfoPLUS.subgroupList.size() < 2)
                                    {
                                        SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
                                        Bundle bundle = new Bundle();

                                        bundle.putInt("materialId", materialId);
                                        bundle.putString("materialType", String.valueOf(model.typeId));
                                        bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                        bundle.putParcelable("materialInfo", sendModelPLUS);
                                        bundle.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);

                                        detailsFragmnet.setArguments(bundle);
                                        ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                    }
                                    else
                                    {
                                        Bundle bundle = new Bundle();
                                        SubgroupFragmentPLUS fragment = new SubgroupFragmentPLUS();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putString("materialType", String.valueOf(model.typeId));
                                        bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                        bundle.putString("standard", model.standard.replace(" ", ""));
                                        fragment.setArguments(bundle);
                                        ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                                    }
                                }
                                else
                                {
                                    // The subgroup count comes from subgroupList, while the id and
                                    // details passed on come from subgroupDetailsList.
                                    if (subgroupsAndInfo.subgroupList.size() < 2)
                                    {
                                        SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                        Bundle bundle = new Bundle();

                                        bundle.putInt("materialId", materialId);
                                        bundle.putString("materialName", model.material);
                                        bundle.putString("standard", model.standard.replace(" ", ""));
                                        bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                        bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                        bundle.putParcelable("materialInfo", sendModel);

                                        detailsFragmnet.setArguments(bundle);
                                        ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                    }
                                    else
                                    {
                                        Bundle bundle = new Bundle();
                                        SubgroupFragment fragment = new SubgroupFragment();

                                        bundle.putInt("materialId", materialId);
                                        bundle.putString("materialName", model.material);
                                        bundle.putString("standard", model.standard.replace(" ", ""));
                                        bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);

                                        fragment.setArguments(bundle);

                                        ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                                    }
                                }
                            }
                        };
                        model1.execute();
                    }
                });

            }else{

                // On other tabs the expanded layout's slots are reused for supplier data: material
                // shows the supplier name, standard shows the address, supplier designation the
                // ZIP, form the city, comment the country, and name the web site.
                holder.materialLabel.setText(supplierString);
                holder.materialValue.setText(model.name);

                // The label's parent is that field's whole row, so hiding it removes both label
                // and value.
                View vwLayout = (View) holder.standardLabel.getParent();
                if(model.address.isEmpty() || model.address.equals("null")){

                    vwLayout.setVisibility(View.GONE);
                }
                else{
                    vwLayout.setVisibility(View.VISIBLE);
                    holder.standardLabel.setText(addressString);
                    holder.standardValue.setText(model.address);
                }
                if(model.zip.length() == 0 || model.zip.equals("null")) {
                    holder.supplierDeignationLayout.setVisibility(View.GONE);
                }
                else{
                    holder.supplierDeignationLayout.setVisibility(View.VISIBLE);
                    holder.supplierDesignationLabel.setText(zipString);
                    holder.supplierDesignationValue.setText(model.zip);
                }
                if(model.place.length() == 0|| model.place.equals("null")) {
                    holder.formLayout.setVisibility(View.GONE);
                }
                else{
                    holder.formLayout.setVisibility(View.VISIBLE);
                    holder.formLabel.setText(cityString);
                    holder.formValue.setText(model.place);
                }
                holder.commentLabel.setText(countryString);
                holder.commentValue.setText(model.country);
                vwLayout = (View) holder.nameLabel.getParent();
                if(model.webSite.isEmpty() || model.webSite.equals("null")){
                    vwLayout.setVisibility(View.GONE);
                }
                else{
                    vwLayout.setVisibility(View.VISIBLE);
                    holder.nameLabel.setText(webSiteString);
                    holder.nameValue.setText(model.webSite);
                }

                holder.typeLabel.setText(typeString);
                holder.typeValue.setText(model.category);
                // The country row and the material button's row are always hidden on these tabs,
                // because the country is shown in the comment slot.
                vwLayout = (View) holder.countryLabel.getParent();
                vwLayout.setVisibility(View.GONE);
                vwLayout = (View) holder.material.getParent();
                vwLayout.setVisibility(View.GONE);

            }

            // Shown on every tab. It loads the supplier's head office details, branch offices and
            // materials (with the fixed argument 1) one after another, then opens
            // DirectSuppliersListFragment with all three.
            holder.supplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DispatchAsyncModel model1 = new DispatchAsyncModel(getActivity()) {

                        ArrayList<HeadOfficeModel> listHeadOffice;
                        ArrayList<BranchOfficesModel> branchOfficesList;
                        MaterialsDirectSupplierModel model123;
                        @Override
                        protected Void backgroundThread(Void... param) throws Exception {

                            WebServices webServices = new WebServices(getActivity());
                            listHeadOffice = webServices.getDirectSuppliersDetails(model.materialId, model.supplierId, languageId);
                            branchOfficesList = webServices.getDirectSuppliersBranchOffices(model.materialId, model.supplierId, languageId);
                            model123 = webServices.getDirectSuppliersMaterials(model.materialId, model.supplierId, 1, languageId);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dialog.dismiss();

                            Bundle bundle = new Bundle();
                            DirectSuppliersListFragment fragment = new DirectSuppliersListFragment();

                            bundle.putInt("materialId",model.materialId);
                            bundle.putInt("supplierId",model.supplierId);
                            bundle.putString("supplierName", model.name);
                            bundle.putParcelableArrayList("list",listHeadOffice);
                            bundle.putParcelableArrayList("branchOfficeList",branchOfficesList);

                            bundle.putParcelable("materialList", model123);

                            fragment.setArguments(bundle);
                            ((CustomTabActivity) getActivity()).showFragment("DirectSuppliersListFragment", fragment);
                        }
                    };
                    model1.execute();
                }
            });
        }

        // The caller chooses the parent: the hidden containerView when measuring, or the row
        // itself during the animation.
        parent.addView(view);

        return view;
    }
    /**
     * True only when the row lies strictly between the top and bottom of the list's own bounds.
     * A row that is partly cut off counts as not visible.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollBounds.set(0, 0, listView.getWidth(), listView.getHeight());

        // getY is relative to the list, so the row can be compared with bounds starting at 0. For
        // example, with a list height of 1000, a row at top 900 with height 150 ends at 1050 and
        // is not visible.
        float top = view.getY();
        float bottom = top + view.getHeight();
        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests the current pageNumber with the stored criteria, replaces result and redraws
     * through populateView. Any expansion is cleared beforehand because row positions refer to the
     * old page.
     */
    void callService(){
        checkRowVisibility = 0;
        selectedRow = -1;
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... param) throws Exception {
                WebServicesSuppliers webServices = new WebServicesSuppliers(getActivity());
                // Runs in backgroundThread; populateView reads the new result only after
                // onPostExecute.
                result = webServices.getListOfMaterials(tabId,  designation, group, type, standard, form, country, number, name, pageNumber, languageId);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                // populateView reads the field result, not this Void parameter of the same name.
                populateView();
            }
        };
        model.execute();
    }

    /**
     * Reloads every label in the current language, then fetches the current page again so the rows
     * come back translated. Because navigationButtonPressed is false, the existing adapter is
     * updated and asked to translate its strings.
     */
    @Override
    public void updateAcordingToLanguage()
    {
        DataMapper dataMapper = new DataMapper(getActivity());
        standardString = dataMapper.getTranslationFor("Standard:", languageId);
        materialString = dataMapper.getTranslationFor("Material",languageId)+ ":";
        commentString = dataMapper.getTranslationFor("Comment",languageId) + ":";
        supplierDesignationString = dataMapper.getTextFor("DirectSuppliers", "locgrdMaterialsC2", languageId) + ":";
        formString = dataMapper.getTranslationFor("Form",languageId) + ":";
        supplierString = dataMapper.getTranslationFor("Supplier",languageId) + ":";
        countryString = dataMapper.getTranslationFor("Country",languageId) + ":";
        typeString = dataMapper.getTranslationFor("Type",languageId) + ":";

        addressString = dataMapper.getTranslationFor("Address",languageId) + ":";
        zipString = dataMapper.getTranslationFor("ZIP",languageId) + ":";
        cityString = dataMapper.getTranslationFor("City",languageId) + ":";
        webSiteString = dataMapper.getTranslationFor("Web Site",languageId) + ":";


        callService();
    }

    /**
     * Computes maxWidth by measuring each row's "N. " label with a throwaway TextView's paint. For
     * example, page 5 holds numbers 81 to 100, so "100. " is normally the widest. It then either
     * builds a new adapter or updates the current one, and refreshes the page and total labels.
     */
    public void populateView() {

        DataMapper dataMapper = new DataMapper(getActivity());

        //get the max width
        maxWidth = 0;
        for(int i = 0; i < result.materialList.size(); i++)
        {
            Rect bounds = new Rect();

            int number = (pageNumber-1)*20 + i + 1;
            TextView textView = new TextView(getActivity());
            textView.setText(String.valueOf(number)+". ");
            Paint textPaint = textView.getPaint();
            textPaint.getTextBounds(textView.getText().toString(), 0, textView.getText().length(), bounds);
            if(bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }

        // A new adapter is created on first display and after page navigation. Otherwise, for
        // example after a language change, the existing adapter is updated in place.
        if (listView.getAdapter() == null || navigationButtonPressed) {
            navigationButtonPressed = false;
            SuppliersSearchResultAdapter adapter = new SuppliersSearchResultAdapter(getActivity(), result.materialList, pageNumber, maxWidth);
            adapter.selectedRow = -1;
            adapter.subgroupId = subgroupId;
            adapter.tabId= tabId;
            listView.setAdapter(adapter);
        } else {
            SuppliersSearchResultAdapter adapter = (SuppliersSearchResultAdapter) listView.getAdapter();
            adapter.list = result.materialList;
            adapter.pageNumber = pageNumber;
            adapter.maxWidth = maxWidth;
            // After callService this is always -1, so any expansion is dropped.
            adapter.selectedRow = selectedRow;
            adapter.subgroupId = subgroupId;
            adapter.translateStrings();
            adapter.notifyDataSetChanged();
        }
        // Shows "current / total", for example "2 / 3".
        selectedPageNum.setText(String.valueOf(pageNumber) + " / " + count);
        // When the service flags an overload, a template is shown instead, with "<br />" turned
        // into line breaks and "###" replaced by the total count.
        if(result.overload) {

            totalFound.setText(dataMapper.getTextFor("Smart", "TooManyResults", languageId).replace("<br />", "\n").replace("###", String.valueOf(result.totalItems)));
        }else{
            totalFound.setText(dataMapper.getTranslationFor("Total items found:", languageId) + " " + result.totalItems);
        }
    }

}
