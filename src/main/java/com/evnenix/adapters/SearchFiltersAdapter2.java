package com.evnenix.adapters;

import android.content.Context;

import com.evnenix.models.SearchFiltersModel;

import java.util.ArrayList;

/**
 * Spinner rows of the filter options, shown as SearchFiltersAdapter shows them.
 */
public class SearchFiltersAdapter2 extends SearchFiltersAdapter {

	public SearchFiltersAdapter2(Context context, int resource, ArrayList<SearchFiltersModel> list) {
		super(context, resource, list);
	}
}
