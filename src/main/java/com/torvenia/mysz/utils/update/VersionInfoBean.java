/*
 * Update details from the server: version name and code, notes, forced flag and APK URL.
 */
package com.torvenia.mysz.utils.update;

/**
 *  版本升级
 *
 *
 */
public class VersionInfoBean {

	/**
	 * 升级的版本 */
	public String version;
	public int versionCode;

	/**
	 * 升级的内容 */
	public String info;

	/**
	 * 是否强制升级 */
	public int isForceUpdate;

	/**
	 * 服务器apk地址 */
	public String download;

}
