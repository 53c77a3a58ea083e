/*
 * Base page that loads the subscribed and all-app lists from the portal and submits a new
 * subscription order, each call running one background ServiceTask. A task requests the server
 * address plus the fixed service path and a service name. List answers are parsed into groups and
 * stored in mineAppGroups or allAppGroups before the matching callback runs on the UI thread. A
 * failure comes back as the Exception itself and selects the error callback.
 */
package com.belsario.business.mh.homepage.controller;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belsario.business.mh.appcenter.model.AppGroup;
import com.belsario.business.mh.appcenter.model.AppItem;
import com.belsario.core.util.ServerConfig;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.util.ArrayList;

/**
 * 订阅功能：向门户服务器请求已订阅和全部应用，提交订阅顺序。
 * Requests run in the background; the callbacks run on the UI thread.
 **/
public abstract class SubscribeFun extends Activity {
	private static final String SERVICE_PATH = "/zftal-mobile/webservice/newmobile/";
	/**
	 * Tells a ServiceTask which callbacks to use and whether to parse the answer; SUBMIT keeps the
	 * answer as raw text.
	 */
	private static final int MINE = 0, ALL = 1, SUBMIT = 2;

	/**
	 * Null until the first successful load, replaced by a new list on each success, and left
	 * unchanged when a load fails.
	 */
	protected ArrayList<AppGroup> mineAppGroups;
	protected ArrayList<AppGroup> allAppGroups;

	protected void requestMineApps() {
		// A null form makes ServerConfig.request send a GET.
		new ServiceTask(MINE).execute("MineAppsXMLService", null);
	}

	protected void requestAllApps() {
		new ServiceTask(ALL).execute("AllAppsXMLService", null);
	}

	/** Sends the subscribed ids in order, joined with commas. */
	protected void submitSubscribe(String order) {
		// Uri.encode also escapes the commas, so an order of 3,1,7 is sent as order=3%2C1%2C7.
		new ServiceTask(SUBMIT).execute("SubmitSubscribeXMLService", "order=" + Uri.encode(order));
	}

	protected abstract void onMineListLoaded();

	protected abstract void onMineListError();

	protected abstract void onAllListLoaded();

	protected abstract void onAllListError();

	public abstract void onSubmitSuccess(String result);

	public abstract void onSubmitFailure(String error);

	/** Reads &lt;groups&gt;&lt;group&gt;&lt;app id=".." .../&gt;&lt;/group&gt;&lt;/groups&gt;. */
	static ArrayList<AppGroup> parseGroups(String xml) throws Exception {
		ArrayList<AppGroup> groups = new ArrayList<AppGroup>();
		// Only group children of the root are read, and only app children inside them; other
		// elements are skipped, and a group with no apps still adds an empty AppGroup.
		for (Element group : DocumentHelper.parseText(xml).getRootElement().elements("group")) {
			AppGroup appGroup = new AppGroup();
			for (Element app : group.elements("app")) {
				appGroup.getAppItems().add(new AppItem(app));
			}
			groups.add(appGroup);
		}
		return groups;
	}

	private class ServiceTask extends AsyncTask<String, Void, Object> {
		private final int kind;

		ServiceTask(int kind) {
			this.kind = kind;
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				String answer = ServerConfig.request(ServerConfig.getServerUrl(SubscribeFun.this) + SERVICE_PATH + params[0], params[1]);
				// A submit answer is not parsed, so any answer without an HTTP error counts as
				// success; a list answer that does not parse throws and becomes a failure.
				return kind == SUBMIT ? answer : parseGroups(answer);
			} catch (Exception e) {
				Log.e("SubscribeFun", params[0], e);
				// Returning the exception instead of null lets onPostExecute tell a failure from a
				// result by its type.
				return e;
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			// The page clears its views when destroyed; a late answer has nothing to show in.
			if (isDestroyed()) {
				return;
			}
			boolean failed = result instanceof Exception;
			if (kind == MINE) {
				if (failed) {
					onMineListError();
				} else {
					mineAppGroups = (ArrayList<AppGroup>) result;
					onMineListLoaded();
				}
			} else if (kind == ALL) {
				if (failed) {
					onAllListError();
				} else {
					allAppGroups = (ArrayList<AppGroup>) result;
					onAllListLoaded();
				}
			} else if (failed) {
				// The failure text is the exception's toString: its class name, followed by its
				// message when it has one.
				onSubmitFailure(result.toString());
			} else {
				onSubmitSuccess((String) result);
			}
		}
	}
}
