package com.pellator.merchantclient.base;

import com.pellator.merchantclient.net.BaseXmlParser;

/**
 * 加载监听器.
 */
public interface LoadListener {
	/**
	 * 加载完成时
	 * 
	 * @param xmlParser XML解析器
	 */
	public void onLoaded(BaseXmlParser xmlParser);
	
	/**
	 * 刷新时
	 */
	public void onRefresh();
}
