/*
 * Plain holder of view references: label and value TextViews, four Buttons and three
 * LinearLayouts. All are public and assigned by outside code, and the class has no behavior of its
 * own.
 */
package com.evnenix.models;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandedViewHolder {

	 public TextView Rlabel;
	 public TextView standardLabel;
	 public TextView standardNumberLabel;
	 public TextView standardNumberValue;
	 public TextView lastVersionLabel;
	 public TextView lastVersionValue;
	 public TextView ICSNumberLabel;
	 public TextView ICSNumberValue;
	 public TextView standardDescriptionLabel;
	 public TextView statusLabel;
	 public TextView statusValue;
	 public TextView standardValue;
	 public TextView standarddescriptionValue;

	public Button materials;
	public Button coatings;
	public Button dimensions;
	public Button relatedStandards;

	public LinearLayout lastVersionLayout;
	public LinearLayout statusLayout;
	public LinearLayout ICSNumberLayout;
 
}
