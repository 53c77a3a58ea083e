package com.belsario.business.mh.homepage.view.SubFrameWork;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SubscribePageTest extends PageTestBase {

	@Test
	public void opensWithSubscribedAppsAboveAndOthersBelow() throws Exception {
		NewSubscribePage page = openPage();
		assertEquals(asList("教务系统", "协同办公", "一卡通"), names(mineGrid(page)));
		assertEquals(asList("图书馆", "订阅中心", "校园新闻", "校园邮箱", "我的课表", "校车时刻"), names(allGrid(page)));
		assertEquals(View.VISIBLE, page.editView.getVisibility());
		assertEquals(View.GONE, page.findViewById(com.belsario.R.id._nodata).getVisibility());
	}
}
