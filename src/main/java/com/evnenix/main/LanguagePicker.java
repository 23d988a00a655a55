/*
 * Lets the user pick the app language from the languages DataMapper returns. Each onResume loads
 * the list again and fills the ListView with the language names. A tap stores that language's code
 * under the "Language" preference key and finishes with RESULT_OK.
 */
package com.evnenix.main;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.evnenix.Database.DataMapper;
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.LanguageModel;

import java.util.ArrayList;

public class LanguagePicker extends ListActivity
{
	ArrayList<LanguageModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DispatchAsyncModel model = new DispatchAsyncModel(LanguagePicker.this)
		{
			@Override
			protected Void backgroundThread(Void... voids) throws Exception
			{
				DataMapper dataMapper = new DataMapper(activity);
				list = dataMapper.getAllLanguages();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				dialog.dismiss();
				populateView();
			}
		};
		model.execute();
	}

	public void populateView()
	{
		// stringList[i] is the name of list.get(i), so a tapped position indexes straight back
		// into list.
		String[] stringList = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			LanguageModel model = list.get(i);
			stringList[i] = model.name;
		}
		ArrayStringAdapter adapter = new ArrayStringAdapter(this, R.layout.tm_fracture_condition_modellist_item, stringList);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		LanguageModel model = list.get(position);
		// commit writes synchronously, so the new code is stored before the activity finishes.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Language", model.code).commit();

		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
