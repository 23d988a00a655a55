/*
 * Feeds a list view from one mixed list holding three row kinds, picked per position by the exact
 * runtime class of each item. getView asks getItemViewType for the kind, then reuses or inflates
 * that kind's layout, keeps its widgets in a holder stored as the view tag, and fills them from
 * the item. Header items have their standard name and value pairs rebuilt as text views on every
 * bind, plus a subgroup label translated through DataMapper in the language saved in default
 * shared preferences. The id set through setSelectedSubgroup picks which producer a header may
 * show.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.SubgroupDetailsModel;
import com.evnenix.models.SubgroupHeaderRow;
import com.evnenix.models.SubgroupModelPLUS;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

public class SubgroupListAdapterPLUS extends ArrayAdapter<Object> {
    Context context;
    int resource;
    /**
     * Compared against the subgroupId of each entry in a header item's subgroupList; stays 0 until
     * setSelectedSubgroup is called.
     */
    int subgroupId;
    public ArrayList<Object> list;
    /**
     * When true, header rows are inflated again from resource instead of reusing convertView;
     * nothing in this class sets it back to false.
     */
    public boolean languageChanged = false;
    int checkNumber;

    /**
     * getCount and getItem read list directly, so the adapter follows later changes made to this
     * same list object.
     */
    public SubgroupListAdapterPLUS(Context context, int resource, ArrayList<Object> recordList) {
        super(context, resource, recordList);
        this.context = context;
        this.resource = resource;
        this.list = recordList;
    }

    public void setSelectedSubgroup(int id) {
        this.subgroupId = id;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the values 0 to 2 that getItemViewType returns, so the list view keeps a separate
        // recycle pool for each row kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Exact class match: a subclass of either model gets 0, and getView then casts every type
        // 0 item to SubgrupsAndInfoPLUS.
        if (list.get(position).getClass().equals(SubgroupModelPLUS.class)) {
            type = 1;
        } else if (list.get(position).getClass().equals(SubgroupDetailsModel.class)) {
            type = 2;
        }
        return type;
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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Producer row, which shows only the producer text.
        if (type == 1) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_direct_supplier_list_items, null);

                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.description);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubgroupModelPLUS record = (SubgroupModelPLUS) list.get(position);

            holder.textView.setText(record.producer);

        } else if (type == 0) {
            SubgroupHeaderRow holder2 = new SubgroupHeaderRow();
            if (convertView == null || languageChanged) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout params on the root of resource are not
                // applied.
                convertView = inflater.inflate(resource, null);
                holder2.tvMaterialName = (TextView) convertView.findViewById(R.id.materialName);
                holder2.subgroup = (TextView) convertView.findViewById(R.id.subgroup);
                holder2.viewGroup = (LinearLayout) convertView.findViewById(R.id.l1);
                convertView.setTag(holder2);
            } else {
                holder2 = (SubgroupHeaderRow) convertView.getTag();
            }
            SubgrupsAndInfoPLUS record = (SubgrupsAndInfoPLUS) list.get(position);
            holder2.tvMaterialName.setText(record.materialName);
            // Rows added on an earlier bind are cleared, then standard info rows are added while the layout holds just its initial child
            if (holder2.viewGroup.getChildCount() > 1) {
                holder2.viewGroup.removeViews(1, holder2.viewGroup.getChildCount() - 1);
            }
            // Each otherInfo entry adds two views, a bold name and a value, so two entries leave
            // five children: the initial child plus four.
            if (holder2.viewGroup.getChildCount() == 1 && record.otherInfo.size() > 0) {
                int size = record.otherInfo.size();
                for (int i = 0; i < size; i++) {
                    TextView tvStandard = new TextView(context);
                    tvStandard.setText(record.otherInfo.get(i).standardName);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 5;
                    tvStandard.setLayoutParams(params);
                    tvStandard.setTypeface(null, Typeface.BOLD);
                    TextView valueStandard = new TextView(context);
                    // Values are parsed as HTML, so they can carry tags; a value containing <sub>
                    // also gets a minimum height from text_with_subscript_height.
                    Spanned spannedHTML = Html.fromHtml(record.otherInfo.get(i).standardValue);
                    valueStandard.setText(spannedHTML);
                    if(record.otherInfo.get(i).standardValue.contains("<sub>")) {
                        valueStandard.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
                    }

                    holder2.viewGroup.addView(tvStandard);
                    holder2.viewGroup.addView(valueStandard);
                }
            }
            // Stored on the adapter, not the holder, so it holds the count from the header
            // bound last.
            checkNumber = holder2.viewGroup.getChildCount();
            DataMapper dbMapper = new DataMapper(context);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Falls back to en when no Language preference is stored; the translation for Subgroup
            // is looked up on every header bind.
            String locale = sharedPref.getString("Language","en");
            String subgroup = dbMapper.getTranslationFor("Subgroup", locale);
            // If the layout has a subgroup label, the translated word goes there. Otherwise a
            // label and producer pair is appended for the first subgroupList entry whose id equals
            // subgroupId and whose standard is not PROPRIETARY, and the loop stops at that entry.
            if(holder2.subgroup != null){
                holder2.subgroup.setText(subgroup);
            } else {
                if(holder2.viewGroup.getChildCount() == checkNumber) {
                    for (SubgroupModelPLUS subgroupModel : record.subgroupList) {
                        // equals is called on standard, so every subgroupModel in the list needs a
                        // non-null standard.
                        if (subgroupModel.subgroupId == subgroupId && !subgroupModel.standard.equals("PROPRIETARY")){
                            TextView tvStandard = new TextView(context);
                            tvStandard.setText(subgroup);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 5;
                            tvStandard.setLayoutParams(params);
                            tvStandard.setTypeface(null, Typeface.BOLD);
                            TextView valueStandard = new TextView(context);
                            valueStandard.setText(subgroupModel.producer);

                            holder2.viewGroup.addView(tvStandard);
                            holder2.viewGroup.addView(valueStandard);
                            break;
                        }
                    }
                }
            }
        } else if (type == 2) {
            ViewHolderRow holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against parent without attaching, so the root's layout params apply and
                // the list view adds the row itself.
                convertView = inflater.inflate(R.layout.tm_subgroup_details_list_item, parent, false);

                holder = new ViewHolderRow();
                holder.name = (TextView) convertView.findViewById(R.id.subgroup);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.disclosure = (TextView) convertView.findViewById(R.id.disclosure);
                holder.lock = (ImageView) convertView.findViewById(R.id.lock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderRow) convertView.getTag();
            }
            SubgroupDetailsModel record = (SubgroupDetailsModel) list.get(position);
            holder.name.setText(record.getName());
            holder.name.setTextColor(record.getColor());
            // The number is shown in brackets, for example 12 becomes (12). "*" and an empty
            // string are shown unchanged, and the literal text null is shown as empty.
            if (!record.getNumber().equals("*") && !record.getNumber().equals("")) {
                if(record.getNumber().equals("null")){
                    holder.number.setText("");
                } else {
                String string = "(" + record.getNumber() + ")";
                holder.number.setText(string);
                }
            } else {
                holder.number.setText(record.getNumber());

            }

            // Rows in this color show no disclosure indicator and no lock.
            if (Color.parseColor("#525252") == record.getColor()) {
                holder.lock.setVisibility(View.GONE);
                holder.disclosure.setVisibility(View.GONE);
            } else {
                // The lock follows the item's lock flag, while the disclosure is always shown for
                // rows in any other color.
                if (record.lock) {
                    holder.lock.setVisibility(View.VISIBLE);
                } else {
                    holder.lock.setVisibility(View.GONE);
                }
                holder.disclosure.setVisibility(View.VISIBLE);
            }


        }
        return convertView;
    }
    /**
     * Widget cache for detail rows, kept as the row's tag so findViewById runs only when a row is
     * first inflated.
     */
    public class ViewHolderRow {
        TextView name;
        TextView number;
        TextView disclosure;
        ImageView lock;
    }

}
