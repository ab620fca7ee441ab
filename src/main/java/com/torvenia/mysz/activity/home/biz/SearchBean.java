/*
 * Public-field data holder for one search result: article global id, summary, source, publish
 * time, share thumbnails and an integer type.
 */
package com.torvenia.mysz.activity.home.biz;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class SearchBean extends BaseBean{
	public List<String> shareThumbnail;
	public String summary;
	public String articleGlobalId;
	public String publishTime;
	public String articleFrom;
	public int aticleType;
	
}
