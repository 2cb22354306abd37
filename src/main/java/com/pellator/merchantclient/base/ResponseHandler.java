/*
 * Parser bound to the URL from CgiUrl.getCgiUrl(); isRequestInvalid copies each raw response into
 * result, where TaskCallback picks it up once the RequestTask finishes.
 */
package com.pellator.merchantclient.base;

import com.pellator.merchantclient.net.BaseXmlParser;
import com.pellator.merchantclient.net.RequestParams;
import com.pellator.merchantclient.util.CgiUrl;

public class ResponseHandler extends BaseXmlParser
{
	
	public String name = "";
	public String tag = "";
	public String result = "";
	
	public ResponseHandler(RequestParams params)
	{
		super(CgiUrl.getCgiUrl(), params);
	}
	
	protected void onParsed() {}
	
	protected boolean isRequestInvalid(String result)
	{
		this.result = result;
		return true;
	}
	
}
