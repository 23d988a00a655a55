/*
 * Groups public references to common widget types (text views, spinner, image, button, layouts,
 * web view) so a list row can cache them in one object; it has no behavior.
 */
package com.evnenix.adapters;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewHolder {

	public TextView number;
	public TextView textView;
	public Spinner spinner;
	public TextView disclosure;
	public ImageView imageView;
	public Button button;
	public LinearLayout linearLayout;
	public RelativeLayout relativeLayout;
	public WebView webView;
}
