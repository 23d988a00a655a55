/*
 * Holds the label and value text views of one supplier entry, the layouts wrapping its comment,
 * supplier designation and form rows, and its material and supplier buttons, so a caller can look
 * them up once.
 */
package com.evnenix.models;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuppliersViewHolder {
    public TextView nameValue, nameLabel, commentValue, commentLabel, materialValue, materialLabel,standardValue, standardLabel, typeValue, typeLabel,
            supplierDesignationLabel, supplierDesignationValue, countryLabel, countryValue, formLabel, formValue;
    public LinearLayout commentLayout, supplierDeignationLayout, formLayout;
    public Button material, supplier;

}
