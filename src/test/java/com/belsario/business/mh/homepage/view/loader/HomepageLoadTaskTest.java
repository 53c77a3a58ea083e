/*
 * Checks that HomepageLoadTask places the items its loader reports into HomepageAdapter by
 * position. The loader reports them out of order and includes a null. The test reads back each
 * row's id and text.
 */
package com.belsario.business.mh.homepage.view.loader;

import static com.belsario.business.mh.homepage.view.SubFrameWork.PageTestBase.waitFor;
import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.belsario.business.mh.homepage.view.adapter.HomepageAdapter;
import com.belsario.core.data.DataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomepageLoadTaskTest {

	@Test
	public void loadedItemsLandAtTheirPositions() throws Exception {
		HomepageAdapter adapter = new HomepageAdapter(RuntimeEnvironment.getApplication());
		// Positions arrive as 2, 0, 1, 3, with a null at 1, so the expected "0新闻 2课表 3通知 " needs
		// three things: rows are sorted by position, the null position is dropped, and each item
		// id equals its position.
		HomepageLoadTask task = new HomepageLoadTask(listener -> {
			listener.onLoaded(2, new DataItem("课表"));
			listener.onLoaded(0, new DataItem("新闻"));
			listener.onLoaded(1, null);
			listener.onLoaded(3, new DataItem("通知"));
		}, adapter);
		task.execute();
		// The adapter is read only after the task's status reaches FINISHED.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

		ListView list = new ListView(RuntimeEnvironment.getApplication());
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is the item id followed by the row view's text and a space, so the rows
			// must be TextViews.
			shown += adapter.getItemId(i) + ((TextView) adapter.getView(i, null, list)).getText().toString() + " ";
		}
		assertEquals("0新闻 2课表 3通知 ", shown);
	}
}
