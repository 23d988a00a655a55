/*
 * Shows one selected PMI material as a clickable row and lets the user remove it after confirming.
 * Each constructor inflates the row layout into this view. A click builds a dialog showing the
 * material's name and standard, and confirming calls the web service on a background thread
 * through DispatchAsyncModel. Only when that call reports success is the entry dropped from the
 * shared selectedMaterials list and this view detached from its parent. Callers must set material
 * and selectedMaterials before the row is clicked, and the context must be an Activity.
 */
package com.evnenix.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServicesSC;
import com.evnenix.main.R;

import java.util.ArrayList;

public class PmiMaterialView extends LinearLayout {
    /**
     * The entry this row represents; its materialId is sent to the removal call, and the object
     * itself is removed from selectedMaterials.
     */
    public SmartCompPmiMaterialItemModel material;
    public TextView materialName;
    /**
     * List owned by the caller and shared with other rows; a successful removal changes it in
     * place.
     */
    public ArrayList<SmartCompPmiMaterialItemModel> selectedMaterials;

    public PmiMaterialView(Context context)
    {
        super(context);
        initial(context);
    }

    public PmiMaterialView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initial(context);
    }

    public PmiMaterialView(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initial(context);
    }

    private void initial(final Context context){

        inflate(context, R.layout.sc_pmi_material, this);
        materialName = (TextView)this.findViewById(R.id.materialName);
        // Captured because inside the anonymous listeners this refers to the listener, not the
        // view.
        final PmiMaterialView pmiView = this;
        // Read once per row, defaulting to "en", so a later language change affects only rows
        // built afterwards.
        final String languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DataMapper on each click supplies the translated dialog texts.
                final DataMapper dbContext = new DataMapper(context);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout infoView = (RelativeLayout)vi.inflate(R.layout.sc_pmi_material_remove_item, null);
                // This local shadows the field of the same name and refers to the dialog's text
                // view.
                TextView materialName = (TextView) infoView.findViewById(R.id.matName);
                TextView standard = (TextView) infoView.findViewById(R.id.standard);
                materialName.setText(material.materialName);
                // A country of "-" shows the standard alone; otherwise, for example, country DE
                // and standard EN give "DE / EN".
                if(material.country.equals("-"))
                    standard.setText(material.standard);
                else
                    standard.setText(material.country +" / "+ material.standard);

                alertDialog.setView(infoView);
                alertDialog.setMessage(dbContext.getTranslationFor("Are you sure you want to remove this material?", languageId))
                        .setPositiveButton(dbContext.getTranslationFor("OK",languageId), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        final ViewParent parent = pmiView.getParent();
                                        // A row that is already detached has no parent, so nothing
                                        // is sent to the server.
                                        if ( parent != null) {
                                            new DispatchAsyncModel((Activity)context) {
                                                // Set by backgroundThread and read in onPostExecute
                                                // to choose between removing the row and showing the
                                                // error alert.
                                                boolean test;
                                                @Override
                                                protected Void backgroundThread(Void... params) throws Exception {
                                                    WebServicesSC webService = new WebServicesSC(context);
                                                    test = webService.RemovePmiMaterial(material.materialId);
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(Void result) {
                                                    super.onPostExecute(result);
                                                    this.dialog.dismiss();
                                                    if (test) {
                                                        // ArrayList.remove matches by equals, which this
                                                        // model does not override, so the exact object
                                                        // instance is removed.
                                                        selectedMaterials.remove(material);
                                                        ((ViewGroup) parent).removeView(pmiView);
                                                    }
                                                    else{
                                                        // On failure the row and the list stay unchanged and
                                                        // a plain alert is shown.
                                                        new AlertDialog.Builder(context).setMessage("Something went wrong!").setPositiveButton("OK", null).show();
                                                    }
                                                }
                                            }.execute();
                                        }
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(dbContext.getTranslationFor("Cancel",languageId), null).show();
            }
        });

    }
}
