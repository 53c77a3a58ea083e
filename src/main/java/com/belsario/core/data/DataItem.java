package com.belsario.core.data;

/** 首页数据项 */
public class DataItem {

	/** Receives each item as it is loaded, with the position it is for. */
	public interface LoadListener {
		void onLoaded(int position, DataItem result);
	}

	private final String title;

	public DataItem(String title) { this.title = title; }
	public String getTitle() { return title; }
}
