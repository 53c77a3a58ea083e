/*
 * Launches the tapped app from the full list, indexing allApps by grid position, unless edit mode
 * has blocked item clicks.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.view.View;
import android.widget.AdapterView;

class AllItemClickListener implements AdapterView.OnItemClickListener{
	final NewSubscribePage page;

	AllItemClickListener(NewSubscribePage page) {
		this.page = page;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!page.itemClickBlocked)
			page.launchApp(page.allApps.get(position), position, false);
	}
}
