/*
 * Toggles the subscription page between edit and normal mode. Edit mode shows delete buttons on
 * both grids, enables dragging, blocks item launches and relabels the button.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.view.View;

class EditToggleClickListener implements View.OnClickListener{

	final NewSubscribePage page;

	EditToggleClickListener(NewSubscribePage page) {
		this.page = page;
	}
	@Override
	public void onClick(View v) {
		if(page.editMode){
			// An exception here skips the remaining steps of the branch without any message.
			try {
				page.editMode = false;
				page.mineAdapter.setEditable(page.editMode);
				page.dragGridView.setCanDrag(false);
				page.editView.setText(" 编辑 ");
				page.allAdapter.setEditable(false);
				page.itemClickBlocked = false;
			} catch (Exception e) {
			}
		}else{
			try {
				page.editMode = true;
				page.mineAdapter.setEditable(page.editMode);
				page.dragGridView.setCanDrag(true);
				page.editView.setText(" 完 成 ");
				page.allAdapter.setEditable(true);
				page.itemClickBlocked = true;
			} catch (Exception e) {
			}
		}
	}
}
