/*
 * Holds the apps of one server-list group in document order; SubscribeFun.parseGroups fills the
 * list in place.
 */
package com.belsario.business.mh.appcenter.model;

import java.util.ArrayList;

/** 应用分组：服务器列表中的一个 group 元素 */
public class AppGroup {
	private final ArrayList<AppItem> appItems = new ArrayList<AppItem>();

	public ArrayList<AppItem> getAppItems() { return appItems; }
}
