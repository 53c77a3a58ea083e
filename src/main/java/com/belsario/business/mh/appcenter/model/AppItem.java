/*
 * Wraps one dom4j app element and reads each attribute only when asked, so nothing is copied or
 * checked when the item is built. A string getter returns null when its attribute is absent.
 */
package com.belsario.business.mh.appcenter.model;

import org.dom4j.Element;

/** 应用项：读取服务器列表中一个 app 元素的属性 */
public class AppItem {
	private final Element app;

	public AppItem(Element app) { this.app = app; }
	/**
	 * Throws NumberFormatException when id is absent or not a whole number.
	 */
	public int getId() { return Integer.parseInt(app.attributeValue("id")); }
	public String getName() { return app.attributeValue("name"); }

	/** APP_APPLICATION, APP_SERVICE or WEB_SERVICE */
	public String getType() { return app.attributeValue("type"); }
	public String getClassType() { return app.attributeValue("classType"); }
	public String getPackageName() { return app.attributeValue("packageName"); }
	public String getUrl() { return app.attributeValue("url"); }
	/**
	 * Only the exact text 1 turns on single login; an absent attribute or any other value gives
	 * false.
	 */
	public boolean isSignalLogin() { return "1".equals(app.attributeValue("signalLogin")); }
	public String getYwxUrl() { return app.attributeValue("ywxUrl"); }
	public String getSignalXtbm() { return app.attributeValue("signalXtbm"); }
	public String getSignalUrl() { return app.attributeValue("signalUrl"); }
	public String getOtherFlag() { return app.attributeValue("otherFlag"); }
	public String getProcode() { return app.attributeValue("procode"); }
}
