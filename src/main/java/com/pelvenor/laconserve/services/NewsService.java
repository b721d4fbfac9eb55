/*
 * Fetches the news feed with no parameters (EmptyData) from the services_news URL and parses it
 * into NewsResult, which reads XML.
 */
package com.pelvenor.laconserve.services;

import android.content.Context;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.sdk.model.EmptyData;

public class NewsService extends AbstractLCService<EmptyData, NewsResult> {

	@Override
	protected Class<NewsResult> getResultsClass() {
		return NewsResult.class;
	}

	@Override
	protected String getServiceUrl(Context aContext) {
		return aContext.getString(R.string.services_news);
	}

	/**
	 * Retire le '\n' littéral en fin de contenu avant le parsing XML.
	 */
	@Override
	protected NewsResult parseResult(String pContent) throws IllegalAccessException, InstantiationException {
		String lToParse = pContent;
		// Matches a literal backslash followed by n, two characters rather than a newline: the
		// 9-character content <news/> followed by backslash and n becomes the 7-character <news/>.
		// Null content is passed on unchanged.
		if (lToParse != null
				&& lToParse.endsWith("\\n")) {
			lToParse = lToParse.substring(0, lToParse.length() - 2);
		}

		return super.parseResult(lToParse);
	}
}
