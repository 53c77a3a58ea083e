/*
 * Drives the subscription page against a local portal: the first lists, edit mode with its limit
 * of seven subscriptions, drag reordering, leaving by back with or without a submit, failures, and
 * refresh. Each test opens the page through PageTestBase and checks the tile names the grids lay
 * out.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.belsario.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SubscribePageTest extends PageTestBase {

	@Test
	public void opensWithSubscribedAppsAboveAndOthersBelow() throws Exception {
		NewSubscribePage early = Robolectric.buildActivity(NewSubscribePage.class).setup().get();
		// Waits only for the edit button to show, then expects the all-apps adapter to exist, so
		// that adapter must be set no later than the button appears.
		waitFor(() -> early.editView.getVisibility() == View.VISIBLE);
		assertNotNull(early.allAdapter);
		NewSubscribePage page = openPage();
		assertEquals(asList("教务系统", "协同办公", "一卡通"), names(mineGrid(page)));
		assertEquals(asList("图书馆", "订阅中心", "校园新闻", "校园邮箱", "我的课表", "校车时刻"), names(allGrid(page)));
		assertEquals(View.VISIBLE, page.editView.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id._nodata).getVisibility());
	}

	@Test
	public void editModeDeletesAddsUpToSevenAndBlocksLaunches() throws Exception {
		NewSubscribePage page = openPage();
		click(page.editView);
		assertEquals(" 完 成 ", page.editView.getText().toString());
		clickItem(mineGrid(page), 0);
		// In edit mode a tile click starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());

		click(itemButton(mineGrid(page), 0));
		assertEquals(asList("协同办公", "一卡通"), names(mineGrid(page)));
		// A deleted app goes to the end of the other grid, at index 6 after the six already there.
		assertEquals("教务系统", names(allGrid(page)).get(6));
		click(itemButton(allGrid(page), 0));
		assertEquals(asList("协同办公", "一卡通", "图书馆"), names(mineGrid(page)));
		// Four of these adds bring the list to seven; the fifth is refused with a toast, leaving
		// 校车时刻 and the deleted 教务系统 below.
		for (int i = 0; i < 5; i++) {
			click(itemButton(allGrid(page), 0));
		}
		assertEquals("订阅最多7个", ShadowToast.getTextOfLatestToast());
		assertEquals(7, names(mineGrid(page)).size());
		assertEquals(asList("校车时刻", "教务系统"), names(allGrid(page)));

		click(page.editView);
		assertEquals(" 编辑 ", page.editView.getText().toString());
		assertEquals(View.GONE, itemButton(mineGrid(page), 0).getVisibility());
		assertEquals(View.GONE, itemButton(allGrid(page), 0).getVisibility());
	}

	@Test
	public void draggingInEditModeMovesTheItemThroughAGap() throws Exception {
		NewSubscribePage page = openPage();
		GridView grid = mineGrid(page);
		// Outside edit mode the same drag leaves the order unchanged.
		drag(grid, MotionEvent.ACTION_DOWN, 0);
		drag(grid, MotionEvent.ACTION_MOVE, 2);
		drag(grid, MotionEvent.ACTION_UP, 2);
		assertEquals(asList("教务系统", "协同办公", "一卡通"), names(grid));

		click(page.editView);
		drag(grid, MotionEvent.ACTION_DOWN, 0);
		drag(grid, MotionEvent.ACTION_MOVE, 2);
		assertEquals(asList("协同办公", "一卡通", "教务系统"), names(grid));
		// The dragged item now sits at position 2 and is hidden to form the gap until the finger
		// lifts.
		assertEquals(View.INVISIBLE, grid.getChildAt(2).getVisibility());
		drag(grid, MotionEvent.ACTION_UP, 2);
		assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
	}

	@Test
	public void backClosesAnUnchangedPageAndSubmitsAChangedOrder() throws Exception {
		NewSubscribePage page = openPage();
		// An unchanged page finishes on back at once, with no server call.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());

		NewSubscribePage changed = openPage();
		click(changed.editView);
		click(itemButton(mineGrid(changed), 0));
		click(changed.findViewById(R.id.btn_commmon_top_bar_back));
		// The page finishes only after the submit answer arrives, so the test polls for it.
		waitFor(changed::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A freshly opened page shows the new order, so the server kept it.
		assertEquals(asList("协同办公", "一卡通"), names(mineGrid(openPage())));
	}

	@Test
	public void anEmptiedListStaysAndFailuresShow() throws Exception {
		NewSubscribePage page = openPage();
		click(page.editView);
		for (int i = 0; i < 3; i++) {
			click(itemButton(mineGrid(page), 0));
		}
		click(page.findViewById(R.id.btn_commmon_top_bar_back));
		assertEquals(page.getString(R.string.msg_ownedappcannotbenull), ShadowToast.getTextOfLatestToast());
		// An empty subscription list cannot be submitted; the page stays open and shows a message.
		assertFalse(page.isFinishing());

		click(itemButton(allGrid(page), 0));
		// With the server stopped the submit fails, yet the page still closes, with a failure
		// toast.
		server.stop(0);
		click(page.findViewById(R.id.btn_commmon_top_bar_back));
		waitFor(page::isFinishing);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());

		NewSubscribePage unloaded = Robolectric.buildActivity(NewSubscribePage.class).setup().get();
		// A page opened with no server running shows the no-data view.
		waitFor(() -> unloaded.findViewById(R.id._nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void refreshEmptiesBothGridsAndReloadsThem() throws Exception {
		NewSubscribePage page = openPage();
		click(page.findViewById(R.id.btn_commmon_top_bar_login));
		// The refresh button empties both grids before the reload answers arrive.
		assertEquals(0, mineGrid(page).getChildCount() + allGrid(page).getChildCount());
		// Six all-app items show that the reload is done; settle then lays out the tiles.
		waitFor(() -> allGrid(page).getAdapter().getCount() == 6);
		settle();
		assertEquals(3, names(mineGrid(page)).size());
		assertEquals(6, names(allGrid(page)).size());
	}

	static void click(View view) {
		view.performClick();
		settle();
	}

	/** A touch on the upper part of the item at the position, as a finger gives it. */
	static void drag(GridView grid, int action, int position) {
		View item = grid.getChildAt(position);
		// Touches the horizontal centre of the item, 8 px below its top, with down and event times
		// of 0.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, item.getLeft() + item.getWidth() / 2f, item.getTop() + 8, 0));
		settle();
	}
}
