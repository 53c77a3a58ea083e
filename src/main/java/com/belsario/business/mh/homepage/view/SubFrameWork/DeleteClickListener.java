/*
 * Moves one subscribed app back to the full list when its delete button is tapped, using the
 * position bound in getView.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.view.View;

class DeleteClickListener implements View.OnClickListener{

	final NewSubscribePage.SubscribeGridAdapter adapter;
	private final int position;

	DeleteClickListener(NewSubscribePage.SubscribeGridAdapter adapter, int pos){
		this.adapter = adapter;
		this.position = pos;
	}
	@Override
	public void onClick(View v) {
		adapter.moveToAll(position);
	}
}
