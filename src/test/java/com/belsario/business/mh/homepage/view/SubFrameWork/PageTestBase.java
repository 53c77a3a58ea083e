/*
 * Shared setup for the page tests. Each test gets a local portal server on a free port, and its
 * address is written into the server setting before any page opens. The helpers open a page and
 * wait for its loads, run the main looper, and find, name and click grid tiles.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belsario.R;
import com.belsario.core.util.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Opens the page as the launcher does, against a portal stand-in of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back on the next line.
		server = PortalServer.start(0);
		// commit, not apply, so the address is stored before the page reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(ServerConfig.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(ServerConfig.KEY_SERVER_URL, "http://localhost:" + server.getAddress().getPort()).commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs the main looper, its delays included, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep plus 100 ms of looper time, so at least 10 s of real
		// waiting before it fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			settle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static void settle() {
		// Runs the tasks due within the next 100 ms of main-looper time, such as background
		// results posted back and delayed redraws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static NewSubscribePage openPage() throws InterruptedException {
		NewSubscribePage page = Robolectric.buildActivity(NewSubscribePage.class).setup().get();
		waitFor(() -> page.allAdapter != null);
		// One more settle lays out the grids, since names and clicks read laid-out children.
		settle();
		return page;
	}

	static GridView mineGrid(NewSubscribePage page) {
		return page.findViewById(R.id.mDragGridView_mine);
	}

	static GridView allGrid(NewSubscribePage page) {
		return page.findViewById(R.id.mGridView_all);
	}

	static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		// Counts only the children laid out, not every adapter item.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_image)).getText().toString());
		}
		return names;
	}

	/** Delete above, add below. */
	static View itemButton(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.item_delete);
	}

	static void clickItem(GridView grid, int position) {
		// Passes the child view at the position with id 0, then settles so that any screen or
		// dialog it starts is recorded.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		settle();
	}
}
