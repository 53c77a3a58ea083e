/*
 * Runs LoginRequestTask against a local PortalServer and checks that the answers reach both
 * UserSession classes, then tests the LoginXmlParser rules directly. The parser keeps static
 * state: the app token survives later parseLogin calls.
 */
package com.belsario.core.session;

import static com.belsario.business.mh.homepage.view.SubFrameWork.PageTestBase.waitFor;
import static com.belsario.business.mh.login.session.LoginXmlParser.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.belsario.business.Introduction.LoginRequestTask;
import com.belsario.core.util.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void theLoginAnswerFillsTheSessionAndAnUnknownDeviceIsTold() throws Exception {
		// Port 0 takes a free port, so the URL is built from the port actually bound.
		HttpServer server = PortalServer.start(0);
		String url = "http://localhost:" + server.getAddress().getPort() + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService";
		Context context = RuntimeEnvironment.getApplication();
		new LoginRequestTask(context, "0", DeviceInfo.getDeviceId(context), url).execute();
		// The first request runs before ANDROID_ID is set. The portal answers a request with an
		// empty deviceId with code 404 and this message, and the task is expected to show that
		// message as a toast.
		waitFor(() -> "设备未登记，请先登录".equals(ShadowToast.getTextOfLatestToast()));

		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		new LoginRequestTask(context, "0", DeviceInfo.getDeviceId(context), url).execute();
		waitFor(() -> com.belsario.core.data.UserSession.getInstance(context).getUserInfo() != null);
		server.stop(0);
		assertEquals("李明", UserSession.getInstance().name);
		assertEquals("软件2301", UserSession.getInstance().className);
		// The portal issues a random UUID as the token on each login, so the test checks that the
		// token appears rather than a fixed value.
		assertTrue(com.belsario.core.data.UserSession.getInstance(context).getUserInfo().contains(getAppToken()));
	}

	@Test
	public void parserRules() throws Exception {
		String notFound = "<ResultInfo><code>404</code><message>无此设备</message></ResultInfo>";
		assertTrue(isResultNotFound(notFound));
		assertEquals("无此设备", getErrorMessage(notFound));
		String failed = "<ResultInfo><code>500</code><message>服务错误</message></ResultInfo>";
		assertFalse(isResultNotFound(failed));
		assertNull(getErrorMessage(failed));

		// With two mh records, parseLogin returns the singleton and the last record wins: the
		// token is t2 and the name is 乙.
		assertSame(UserSession.getInstance(), parseLogin("<root>" + mh("t1", "甲") + mh("t2", "乙") + "</root>"));
		assertEquals("t2", getAppToken());
		assertEquals("乙", UserSession.getInstance().name);
		// A root with no mh record returns some other object and leaves the token at t2.
		assertNotSame(UserSession.getInstance(), parseLogin("<root/>"));
		assertEquals("t2", getAppToken());
		parseLogin("<root>" + mh("t3", "丙") + "<share_address>s</share_address></root>");
		assertEquals("丙", UserSession.getInstance().name);
	}

	/**
	 * Builds one mh record with the given token and name; the other fields are fixed or empty.
	 */
	private static String mh(String token, String name) {
		return "<mh><app_token>" + token + "</app_token><yhm>u</yhm><xm>" + name
				+ "</xm><role/><xy/><zymc/><zydm/><bj/><nj/><appname/><bm/></mh>";
	}
}
