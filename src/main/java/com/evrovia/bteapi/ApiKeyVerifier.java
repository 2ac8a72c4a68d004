/*
 * Holds the API key and picks a database name prefix from string resources by build type; isValid
 * accepts any key.
 */
package com.evrovia.bteapi;

import android.content.Context;

class ApiKeyVerifier {

	private String dbPrefixQA;
	private String dbPrefixUAT;
	private String dbPrefixLIVE;
	private String apiKey;
	private boolean isQA;
	private boolean isUAT;
	private boolean isLIVE;

	public ApiKeyVerifier(Context context, String apiKey, String buildType) {
		this.dbPrefixQA = context.getString(R.string.qa_db_prefix);
		this.dbPrefixUAT = context.getString(R.string.uat_db_prefix);
		this.dbPrefixLIVE = context.getString(R.string.live_db_prefix);
		this.apiKey = apiKey;
		// QA is the fallback because isQA is always set; the match is case-insensitive and
		// "release" is checked first, so "uatRelease" gives LIVE.
		this.isQA = true;
		if (buildType.toLowerCase().contains("release"))
			this.isLIVE = true;
		else if (buildType.toLowerCase().contains("uat"))
			this.isUAT = true;
	}

	public String getApiKey() { return apiKey; }

	public boolean isValid() { return true; }

	/**
	 * LIVE is checked before UAT, then QA; for example, buildType "debug" returns the QA prefix.
	 */
	public String getDbPrefix() { return (isLIVE ? dbPrefixLIVE : isUAT ? dbPrefixUAT : isQA ? dbPrefixQA : ""); }
}
