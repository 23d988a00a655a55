/*
 * Fills a list view whose rows are a mix of object kinds held in one shared list: a material
 * header, supplier rows, button rows, a filter panel, a pager and styled text. getItemViewType
 * maps each element's class to one of six view types, and for supplier models it also checks
 * whether the element sits at position 0. getView then inflates or recycles the matching layout
 * and binds the element to it. The constructor reads the "Language" preference and fetches
 * translated labels once, and getView reuses them for every row. selectCondition and addItem
 * change the shared list in place and call notifyDataSetChanged so the view redraws, and
 * pageNumber offsets the numbers shown on supplier rows.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.DirectSuppliersItemModel;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.PagerViewHolder;
import com.evnenix.models.PagerViewModel;
import com.evnenix.models.SuppliersFiltersViewHolder;

import java.util.ArrayList;

public class DirectSuppliersListAdapter extends ArrayAdapter<Object> {
    /**
     * Offset added to a supplier row's position to get its displayed number; selectCondition
     * shifts it by one whenever it inserts or removes a row, so the suppliers' numbers stay the
     * same.
     */
    int pageNumber;
    /**
     * When true, the filter panel copies spinner adapters, listeners and selections from its list
     * element even onto a recycled view; nothing in this class sets it back to false.
     */
    public boolean reset;
    //Context object for retrieval of strings and language id settings
    Context context;
    /**
     * Layout used for supplier rows (type 3); every other row kind uses a fixed layout.
     */
    int resource;
    /**
     * Minimum width in pixels given to each row-number view, so numbers of different lengths line
     * up.
     */
    int maxWidth;
    /**
     * Elements of mixed classes; getItemViewType decides how each is drawn, and an element of any
     * other class gets type -1.
     */
    public ArrayList<Object> list;
    //Dictionary from database
    public String country;
    /**
     * Each label carries its own separator (a trailing space, ": " or ":") so getView can place it
     * straight before a value; material gets none added.
     */
    public String type;
    public String form;
    public String comment;
    public String material;
    public String standard;
    public String category;

    /**
     * Resolves every label once through DataMapper in the language from the "Language" preference,
     * defaulting to "en", so binding rows needs no further lookups.
     */
    public DirectSuppliersListAdapter(Context context, int resource, ArrayList<Object> list, int pageNumber, int maxWidth) {
        super(context, resource, list);
        DataMapper mapper = new DataMapper(context);
        String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        country = mapper.getTranslationFor("Country:", languageId) + " ";
        type = mapper.getTranslationFor("Type:", languageId) + " ";
        form = mapper.getTranslationFor("Form", languageId) + ": ";
        comment = mapper.getTranslationFor("Comment", languageId) + ": ";
        material = mapper.getTranslationFor("Material:", languageId);
        standard = mapper.getTranslationFor("Standard / Country", languageId) + ":";
        category = mapper.getTranslationFor("Equivalency Category", languageId) + ":";
        this.context = context;
        this.resource = resource;
        this.list = list;
        this.pageNumber = pageNumber;
        this.maxWidth = maxWidth;
    }

    /**
     * The loop records the index of the last SuppliersFiltersViewHolder or ButtonOnClick seen,
     * whichever comes later, and notes whether a filter panel exists. If one exists, the element
     * at that index is removed and pageNumber rises by one. Otherwise the given panel is inserted
     * just after that index, or at position 0 when neither kind is present, and pageNumber falls
     * by one. Example: with pageNumber 10, a supplier at position 3 shows 14; after an insert it
     * sits at 4 and shows 9 + 4 + 1 = 14.
     */
    public void selectCondition(SuppliersFiltersViewHolder selectedCondition) {
        boolean filtersWasAdded = false;
        int index = -1;
        for (Object obj : list) {
            if (obj instanceof SuppliersFiltersViewHolder) {
                // indexOf returns the first element equal to obj, which is this same element
                // unless an earlier one compares equal.
                index = list.indexOf(obj);
                filtersWasAdded = true;
            } else if (obj instanceof ButtonOnClick) {
                index = list.indexOf(obj);
            }
        }
        if (filtersWasAdded) {
            list.remove(index);
            pageNumber += 1;
        } else {
            pageNumber -= 1;
            list.add(index + 1, selectedCondition);
        }
        // Without this the list view keeps drawing the old rows at the old positions.
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and redraws; the new element's class decides what kind of row it becomes.
     */
    public void addItem(Object o) {
        list.add(o);
        notifyDataSetChanged();
    }

    /**
     * Must match the six type values 0 to 5 that getItemViewType returns, so each kind gets its
     * own pool of recycled views.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Model classes are compared exactly, so a subclass of one of them matches none of these
     * branches, while SpannableString is matched with instanceof and so includes its subclasses.
     * Anything else yields -1, which the list view treats as a type it does not recycle.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        Object item = list.get(position);
        if (item.getClass().equals(DirectSuppliersItemModel.class)) {
            // The first supplier model in the list is drawn as the material header rather than as
            // a numbered supplier row.
            if (position == 0) {
                type = 0;
            } else {
                type = 3;
            }
        } else if (item.getClass().equals(ButtonOnClick.class)) {
            type = 1;
        } else if (item.getClass().equals(SuppliersFiltersViewHolder.class)) {
            type = 2;
        } else if (item.getClass().equals(PagerViewModel.class)) {
            type = 4;
        } else if (item instanceof SpannableString) {
            type = 5;
        }
        return type;
    }

    /**
     * Each branch follows one pattern: when convertView is null it inflates its layout and caches
     * the child views in a holder stored as the tag, otherwise it takes the holder from the tag,
     * and then it binds the element. Recycled views are only handed back for the same view type,
     * so the cast of the tag matches the branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            MaterialInfoViewHolder holder;
            if (convertView == null) {
                holder = new MaterialInfoViewHolder();
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so layout parameters declared on the root of this
                // layout are not applied.
                convertView = vi.inflate(R.layout.tm_metallography_material_info, null);
                holder.material = (TextView) convertView.findViewById(R.id.name);
                holder.materialValue = (TextView) convertView.findViewById(R.id.nameValue);
                holder.standard = (TextView) convertView.findViewById(R.id.standard);
                holder.standardValue = (TextView) convertView.findViewById(R.id.standardValue);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.categoryValue = (TextView) convertView.findViewById(R.id.categoryValue);
                holder.categoryInfo = (LinearLayout) convertView.findViewById(R.id.categoryInfo);
                convertView.setTag(holder);
            }
            else{
                holder = (MaterialInfoViewHolder) convertView.getTag();
            }
            DirectSuppliersItemModel materialName = (DirectSuppliersItemModel) list.get(position);
            holder.material.setText(material);
            holder.materialValue.setText(materialName.name);
            holder.standard.setText(standard);
            holder.standardValue.setText(materialName.standard + " / " + materialName.country);
            // A category name of "-" means none, so the whole category block is removed from the
            // layout; the visible case is set too because a recycled header may have been hidden.
            if (!materialName.categoryName.equals("-")) {
                holder.categoryInfo.setVisibility(View.VISIBLE);
                holder.category.setText(category);
                holder.categoryValue.setText(materialName.categoryName);
            } else {
                holder.categoryInfo.setVisibility(View.GONE);
            }
            // Header, button and text rows set this background, which supplier and pager rows do
            // not.
            convertView.setBackgroundColor(Color.parseColor("#ccccff"));
        } else if (type == 1) {
            ButtonOnClick button = (ButtonOnClick) list.get(position);
            // Written in full because the nested ViewHolder below hides the package-level class of
            // the same name inside this adapter.
            com.evnenix.adapters.ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.tm_button_in_cell_view, null);
                holder = new com.evnenix.adapters.ViewHolder();
                holder.button = (Button)convertView.findViewById(R.id.button);
                convertView.setTag(holder);
            }
            else{
                holder = (com.evnenix.adapters.ViewHolder)convertView.getTag();
            }
            holder.button.setText(button.title);
            holder.button.setTypeface(Typeface.DEFAULT_BOLD);
            // The listener comes from the list element and is set on every bind, since a recycled
            // button would otherwise keep the previous element's listener.
            holder.button.setOnClickListener(button.onClickListener);
            convertView.setBackgroundColor(Color.parseColor("#ccccff"));
        } else if (type == 2) {
            // The list element is itself a holder whose spinners, buttons, labels and listeners
            // were prepared elsewhere; this row copies from it into the views of its own layout.
            SuppliersFiltersViewHolder info = (SuppliersFiltersViewHolder) list.get(position);
            SuppliersFiltersViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.tm_suppliers_filters_view, null);
                holder = new SuppliersFiltersViewHolder();
                holder.country = (TextView)convertView.findViewById(R.id.country);
                holder.type = (TextView)convertView.findViewById(R.id.type);
                holder.form = (TextView)convertView.findViewById(R.id.form);
                holder.spCountry = (Spinner)convertView.findViewById(R.id.CountrySpinner);
                holder.spType = (Spinner)convertView.findViewById(R.id.TypeSpinner);
                holder.spForm = (Spinner)convertView.findViewById(R.id.FormSpinner);
                holder.search = (Button)convertView.findViewById(R.id.buttonSearch);
                holder.clear = (Button) convertView.findViewById(R.id.buttonClear);
                convertView.setTag(holder);
            }
            else{
                holder = (SuppliersFiltersViewHolder)convertView.getTag();
                }
            // Adapters, listeners and selections are copied only the first time this view is
            // bound, or when reset is set, so a later rebind leaves the spinners' current state
            // alone. The labels below are copied on every bind.
            if (holder.spCountry.getAdapter() == null || reset) {
                holder.spCountry.setAdapter(info.spCountry.getAdapter());
                holder.spForm.setAdapter(info.spForm.getAdapter());
                holder.spType.setAdapter(info.spType.getAdapter());
                holder.spCountry.setOnItemSelectedListener(info.spCountry.getOnItemSelectedListener());
                holder.spForm.setOnItemSelectedListener(info.spForm.getOnItemSelectedListener());
                holder.spType.setOnItemSelectedListener(info.spType.getOnItemSelectedListener());
                holder.spCountry.setSelection(info.spCountry.getSelectedItemPosition());
                holder.spType.setSelection(info.spType.getSelectedItemPosition());
                holder.spForm.setSelection(info.spForm.getSelectedItemPosition());
                holder.search.setOnClickListener(info.searchListener);
                holder.clear.setOnClickListener(info.clearListener);
            }
            holder.search.setText(info.search.getText());
            holder.clear.setText(info.clear.getText());
            holder.country.setText(info.country.getText());
            holder.type.setText(info.type.getText());
            holder.form.setText(info.form.getText());
        } else if (type == 3) {
            DirectSuppliersItemModel supplier = (DirectSuppliersItemModel) list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Unlike the other layouts, this one is inflated against the parent without
                // attaching, so its root layout parameters take effect.
                convertView = vi.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.rowNumber = (TextView) convertView.findViewById(R.id.rowNum);
                holder.supplier = (TextView) convertView.findViewById(R.id.supplierName);
                holder.country = (TextView) convertView.findViewById(R.id.countrySupplier);
                holder.countryFix = (TextView) convertView.findViewById(R.id.country);
                holder.type = (TextView) convertView.findViewById(R.id.typeSupplier);
                holder.typeFix = (TextView) convertView.findViewById(R.id.type);
                holder.form = (TextView) convertView.findViewById(R.id.formSupplier);
                holder.formFix = (TextView) convertView.findViewById(R.id.form);
                holder.comment = (TextView) convertView.findViewById(R.id.commentSupplier);
                holder.commentFix = (TextView) convertView.findViewById(R.id.comment);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
                }
            // Example: pageNumber 20 at position 1 gives the label "22.".
            int number = pageNumber + position + 1;
            holder.rowNumber.setText(String.valueOf(number) + '.');
            holder.rowNumber.setMinimumWidth(maxWidth);
            holder.supplier.setText(supplier.supplier);
            holder.country.setText(supplier.country);
            holder.countryFix.setText(country);
            // Each value and its label are hidden together when the value is the empty string.
            // Otherwise they are shown again, because the view may be recycled from a row that hid
            // them. A null value throws NullPointerException here.
            if (supplier.country.equals("")) {
                holder.country.setVisibility(View.GONE);
                holder.countryFix.setVisibility(View.GONE);
            } else {
                holder.country.setVisibility(View.VISIBLE);
                holder.countryFix.setVisibility(View.VISIBLE);
            }
            holder.type.setText(supplier.type);
            // this.type is needed because the local int named type declared above hides the label
            // field.
            holder.typeFix.setText(this.type);
            if (supplier.type.equals("")) {
                holder.type.setVisibility(View.GONE);
                holder.typeFix.setVisibility(View.GONE);
            } else {
                holder.type.setVisibility(View.VISIBLE);
                holder.typeFix.setVisibility(View.VISIBLE);
            }
            holder.form.setText(supplier.form);
            holder.formFix.setText(form);
            if (supplier.form.equals("")) {
                holder.form.setVisibility(View.GONE);
                holder.formFix.setVisibility(View.GONE);
            } else {
                holder.form.setVisibility(View.VISIBLE);
                holder.formFix.setVisibility(View.VISIBLE);
            }
            holder.comment.setText(supplier.comment);
            holder.commentFix.setText(comment);
            if (supplier.comment.equals("")) {
                holder.comment.setVisibility(View.GONE);
                holder.commentFix.setVisibility(View.GONE);
            } else {
                holder.comment.setVisibility(View.VISIBLE);
                holder.commentFix.setVisibility(View.VISIBLE);
            }
        } else if (type == 4) {
            PagerViewModel model = (PagerViewModel) list.get(position);
            PagerViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.tm_pager_view, null);
                holder = new PagerViewHolder();
                holder.first = (TextView) convertView.findViewById(R.id.btnStart);
                holder.previous = (TextView) convertView.findViewById(R.id.btnBack);
                holder.current = (TextView) convertView.findViewById(R.id.selectedPageNum);
                holder.total = (TextView) convertView.findViewById(R.id.totalPages);
                holder.next = (TextView) convertView.findViewById(R.id.btnForward);
                holder.last = (TextView) convertView.findViewById(R.id.btnEnd);
                convertView.setTag(holder);
            }
            else{
                holder = (PagerViewHolder) convertView.getTag();
            }
            // current and total go straight to setText; the four navigation views get their click
            // listeners from the model on every bind.
            holder.current.setText(model.current);
            holder.total.setText(model.total);
            holder.first.setOnClickListener(model.first);
            holder.previous.setOnClickListener(model.previous);
            holder.next.setOnClickListener(model.next);
            holder.last.setOnClickListener(model.last);
        } else if (type == 5) {
            SpannableString text = (SpannableString) list.get(position);
            com.evnenix.adapters.ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.tm_fracture_condition_modellist_item, null);
                holder = new com.evnenix.adapters.ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            }
            else {
                holder = (com.evnenix.adapters.ViewHolder) convertView.getTag();
                }
            // BufferType.SPANNABLE keeps the string's styling spans on the displayed text.
            holder.textView.setText(text, TextView.BufferType.SPANNABLE);
            convertView.setBackgroundColor(Color.parseColor("#ccccff"));
        }
        return convertView;
    }

    /**
     * Holder for supplier rows: each plain field shows a value and its Fix partner shows the
     * translated label for it, and getView hides or shows both together.
     */
    static class ViewHolder {
        TextView rowNumber;
        TextView country;
        TextView type;
        TextView form;
        TextView comment;
        TextView supplier;
        TextView countryFix;
        TextView typeFix;
        TextView formFix;
        TextView commentFix;
    }
}
