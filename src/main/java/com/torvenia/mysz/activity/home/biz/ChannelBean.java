/*
 * Public-field data holder for a channel, with children and allowArticles kept as plain strings.
 */
package com.torvenia.mysz.activity.home.biz;

import com.torvenia.mydevtool.model.BaseBean;

public class ChannelBean extends BaseBean{
	public String name;
	public String children;
	public String id;
	public String allowArticles;
	public String thumbnail;
}
