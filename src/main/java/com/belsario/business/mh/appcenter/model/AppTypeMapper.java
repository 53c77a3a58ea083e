package com.belsario.business.mh.appcenter.model;

import com.belsario.business.mh.homepage.view.SubFrameWork.NewSubscribePage;
import com.belsario.webmodule.view.WebModuleOaActivity;

/** APP_SERVICE 应用 id 到本地界面的映射 */
public class AppTypeMapper {
	/** Id of the subscription centre, the one native service screen this program holds. */
	public static final int SUBSCRIBE_CENTRE = 5;

	/** Ids without a native screen open the web screen, which shows the item's url. */
	public static Class<?> getActivityClass(int id) {
		switch (id) {
		case SUBSCRIBE_CENTRE:
			return NewSubscribePage.class;
		default:
			return WebModuleOaActivity.class;
		}
	}
}
