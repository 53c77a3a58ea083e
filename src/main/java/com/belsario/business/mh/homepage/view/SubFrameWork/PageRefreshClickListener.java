/*
 * Empties both shared lists in place, refreshes their grids and restarts the load chain from
 * message 1.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.view.View;

class PageRefreshClickListener implements View.OnClickListener{
	final NewSubscribePage page;

	PageRefreshClickListener(NewSubscribePage page){
		this.page = page;
	}
	@Override
	public void onClick(View v) {
		page.mineApps.clear();
		page.mineAdapter.setItems(page.mineApps);
		page.allApps.clear();
		// 全部应用列表可能尚未加载
		if (page.allAdapter != null) {
			page.allAdapter.setItems(page.allApps);
		}
		page.handler.sendEmptyMessage(1);
	}
}
