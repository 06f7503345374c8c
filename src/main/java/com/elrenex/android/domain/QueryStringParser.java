package com.elrenex.android.domain;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits a URL query string ("a=1&b=2") into its decoded parameter values.
 */
public class QueryStringParser {

	private Map<String, String> params = new HashMap<String, String>();

	public QueryStringParser(String queryString) {
		for (String pair : queryString.split("&")) {
			int idx = pair.indexOf('=');
			String name = idx == -1 ? pair : pair.substring(0, idx);
			String value = idx == -1 ? "" : pair.substring(idx + 1);
			try {
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				params.put(name, value);
			}
		}
	}

	/**
	 * @return the decoded value, or null when the parameter is absent.
	 */
	public String getQueryParamValue(String paramName) {
		return params.get(paramName);
	}
}
