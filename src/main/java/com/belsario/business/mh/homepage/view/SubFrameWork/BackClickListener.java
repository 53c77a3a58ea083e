/*
 * Sends the top bar's back button through the page's order check and submit step.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.view.View;

class BackClickListener implements View.OnClickListener{

	final NewSubscribePage page;

	BackClickListener(NewSubscribePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.submitOrder();
	}
}
