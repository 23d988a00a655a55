/*
 * Shows a graph page in a WebView with JavaScript, zoom controls and wide-viewport fitting,
 * loading the "url" argument. onCreateView records the language from the "Language" preference,
 * and onResume compares it with the stored preference; when they differ, it reloads the page with
 * the languageid query value swapped.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GraphPreview extends Fragment
{

	WebView webView;
	String url;
	View rootView;
	String languageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.tm_grph_preview, container, false);
		webView = (WebView) rootView.findViewById(R.id.webView);

		Bundle bundle = getArguments();
		url = bundle.getString("url");

		final WebSettings webSettings = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.loadUrl(url);

		// Set only once here; onResume calls equals on it, so it depends on onCreateView having
		// run first.
		if (languageId == null)
			languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");

		return rootView;

	}

	@Override
	public void onResume()
	{
		if (!languageId.equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en")))
		{
			languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
			// construct a new url
			String temp = url.toLowerCase();
			// The search ignores case, but the indices are applied to the original url. Everything
			// after "languageid=" up to the next "&" is replaced, so "g?LanguageId=en&a=1" becomes "g?LanguageId=de&a=1".
			// Without the parameter, nothing reloads.
			if (temp.contains("languageid="))
			{
				int start = temp.indexOf("languageid=");
				int end = temp.indexOf('&', start);
				if (end < 0)
					end = temp.length();
				StringBuffer s = new StringBuffer(url);
				// start + 11 skips the 11 characters of "languageid=", so only the value is
				// replaced; the field url itself is never changed, so each later swap starts from
				// the first url again.
				String temp2 = s.replace(start + 11, end, languageId).toString();
				webView.loadUrl(temp2);
			}

		}
		super.onResume();
	}

}
