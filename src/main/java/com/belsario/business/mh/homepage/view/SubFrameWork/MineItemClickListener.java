/*
 * Launches the tapped subscribed app, indexing mineApps by grid position, unless edit mode has
 * blocked item clicks; isHomeApp is passed as true.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.view.View;
import android.widget.AdapterView;

class MineItemClickListener implements AdapterView.OnItemClickListener{
	final NewSubscribePage page;

	MineItemClickListener(NewSubscribePage page) {
		this.page = page;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!page.itemClickBlocked)
			page.launchApp(page.mineApps.get(position), position, true);
	}
}
