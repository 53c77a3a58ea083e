/*
 * Checks what a click on a subscribed or unsubscribed app starts. Web apps open a web screen, and
 * the URL its WebView loads is asserted. The service app opens the subscription page. A native app
 * first offers its download, and once installed it is launched with the saved login answer.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsario.core.data.UserSession;
import com.belsario.core.view.NetWorkDialog;
import com.belsario.webmodule.view.OtherFlagActivity;
import com.belsario.webmodule.view.WebModuleOaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchAppTest extends PageTestBase {

	@Test
	public void webAndServiceAppsOpenTheirScreens() throws Exception {
		NewSubscribePage page = openPage();
		clickItem(mineGrid(page), 0);
		assertEquals("http://localhost:8080/jwxt/index.html", shownUrl(page, WebModuleOaActivity.class));
		clickItem(mineGrid(page), 1);
		assertTrue(shownUrl(page, WebModuleOaActivity.class)
				.startsWith("http://localhost:8080/sso/login?xtbm=OA&ywxUrl=%2Foa%2Ftodo.html&app_token="));
		clickItem(allGrid(page), 0);
		// This app carries the other flag, so OtherFlagActivity appends procode to its url.
		assertEquals("http://localhost:8080/library/index.html?procode=library", shownUrl(page, OtherFlagActivity.class));
		clickItem(allGrid(page), 1);
		// The subscription centre's id maps to the native subscription page, so the page starts
		// another copy of itself.
		assertEquals(NewSubscribePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		clickItem(allGrid(page), 2);
		assertEquals("http://localhost:8080/news/index.html", shownUrl(page, WebModuleOaActivity.class));
	}

	@Test
	public void aNativeAppIsOfferedForDownloadUntilInstalled() throws Exception {
		// Gives the device an Android id, so a device id is available when the page opens.
		Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		NewSubscribePage page = openPage();
		clickItem(mineGrid(page), 2);
		NetWorkDialog prompt = (NetWorkDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// The first button starts a view of the apk's download URL and closes the prompt.
		prompt.findViewById(android.R.id.button1).performClick();
		Intent download = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost:8080/download/card.apk", download.getDataString());
		assertFalse(prompt.isShowing());
		clickItem(mineGrid(page), 2);
		// A second click builds a new prompt instead of showing the old one again; its second
		// button just closes it.
		assertNotSame(prompt, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ComponentName main = new ComponentName("edu.campus.card", "edu.campus.card.Main");
		// Registering a launcher activity for the package makes the app count as installed on the
		// next click.
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// The login answer is saved in the background and the launch passes it as msg, so the test
		// waits until it exists.
		waitFor(() -> UserSession.getInstance(page).getUserInfo() != null);
		clickItem(mineGrid(page), 2);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(main, started.getComponent());
		assertEquals(UserSession.getInstance(page).getUserInfo(), started.getStringExtra("msg"));
	}

	/** The page that the screen the page started shows. */
	private static String shownUrl(NewSubscribePage page, Class<? extends WebModuleOaActivity> screen) {
		// Takes the next queued started intent, which removes it, and checks the screen it names.
		// It then builds that screen from the intent and reads the URL its WebView loaded.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		WebModuleOaActivity shown = Robolectric.buildActivity(screen, intent).setup().get();
		return shadowOf((WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}
}
