/*
 * Provides a compound menu row that inflates R.layout.main_menu_item into itself and configures
 * its icon, lock badge and title from XML attributes. All three constructors call init. Only the
 * inflating constructors receive an AttributeSet, so a row created from code keeps the layout's
 * defaults until a caller sets the public views directly. Click listeners go to the inner root
 * view instead of this layout.
 */
package com.evnenix.models;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.main.R;

public class MenuItemModel extends LinearLayout {
    private LinearLayout clickBase;
    public ImageView icon, lock;
    public TextView title;
    private int lockVisibility, iconVisibility, imageResource;
    private String titleText;

    public MenuItemModel(Context context) {
        super(context);
        init(context, null);
    }

    public MenuItemModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public MenuItemModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflation has to come first, because the findViewById calls below look up children that
     * exist only after main_menu_item is inflated into this layout.
     */
    public void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.main_menu_item, this);

        icon = findViewById(R.id.icon);
        lock = findViewById(R.id.lock);
        title = findViewById(R.id.title);
        clickBase = findViewById(R.id.root);

        // When there are no attributes (the Context-only constructor), visibility, title and image
        // are left as the inflated layout defines them.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.MenuItemModel,
                    0, 0);

            // The indices 0 to 3 are positions within the R.styleable.MenuItemModel array. A
            // missing visibility attribute reads as 0, which shows the view, and a missing image
            // falls back to R.drawable.home.
            try {
                //read values from the "a" TypedArray;
                lockVisibility = a.getInteger(0, 0);
                iconVisibility = a.getInteger(1, 0);
                titleText = a.getString(2);
                imageResource = a.getResourceId(3, R.drawable.home);

                // The values map as 0 to VISIBLE, 1 to INVISIBLE and 2 to GONE; any other value
                // leaves the lock as the layout set it. For example, 2 removes it from the layout
                // entirely.
                switch (lockVisibility) {
                    case 0:
                        lock.setVisibility(VISIBLE);
                        break;
                    case 1:
                        lock.setVisibility(INVISIBLE);
                        break;
                    case 2:
                        lock.setVisibility(GONE);
                        break;
                    default:
                        break;
                }
                switch (iconVisibility) {
                    case 0:
                        icon.setVisibility(VISIBLE);
                        break;
                    case 1:
                        icon.setVisibility(INVISIBLE);
                        break;
                    case 2:
                        icon.setVisibility(GONE);
                        break;
                    default:
                        break;
                }
                title.setText(titleText);
                icon.setImageResource(imageResource);

            } finally {
                // The TypedArray is recycled in finally so it is released even if reading an
                // attribute throws.
                a.recycle();
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener cl) {
        clickBase.setOnClickListener(cl);
    }

}
