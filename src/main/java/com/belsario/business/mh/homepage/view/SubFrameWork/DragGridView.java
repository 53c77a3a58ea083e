package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A whole grid whose items can be dragged into a new order while dragging is allowed. The
 * dragged item leaves a gap that follows the finger; its adapter must be a DragSortAdapter.
 */
public class DragGridView extends MyGridView {
	private boolean canDrag = false;
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public void cancelDrag() {
		if (dragPosition != INVALID_POSITION) {
			dragPosition = INVALID_POSITION;
			((DragSortAdapter) getAdapter()).setHoverPosition(INVALID_POSITION);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canDrag) {
			return super.onTouchEvent(event);
		}
		DragSortAdapter adapter = (DragSortAdapter) getAdapter();
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = position;
			if (position != INVALID_POSITION) {
				// Keeps the scroll view around the grid from taking the drag as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
				adapter.setHoverPosition(position);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition) {
				adapter.moveItem(dragPosition, position);
				dragPosition = position;
				adapter.setHoverPosition(position);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}
}
