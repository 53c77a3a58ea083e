package com.belsario.business.mh.homepage.view.SubFrameWork;

/** Adapter of a DragGridView: moves the dragged item and leaves a gap where it hovers. */
public interface DragSortAdapter {
	/** Moves the item at start to end, shifting the ones between. */
	void moveItem(int start, int end);

	/** The position drawn as a gap; -1 when nothing is dragged. */
	void setHoverPosition(int position);
}
