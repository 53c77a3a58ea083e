package com.belsario.business.mh.homepage.view.SubFrameWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would, against the running portal stand-in at the default address,
 * and prints what each grid shows. Not among the tests: mvn test -Dtest=SubscribeCentreExample
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCentreExample {

	@Test
	public void run() throws Exception {
		NewSubscribePage page = PageTestBase.openPage();
		System.out.println("我的订阅: " + PageTestBase.names(PageTestBase.mineGrid(page)));
		System.out.println("全部应用: " + PageTestBase.names(PageTestBase.allGrid(page)));
	}
}
