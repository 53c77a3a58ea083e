package com.belsario.core.data;

/** 首页数据源, handed in by whoever starts the homepage load. Runs on the loading thread. */
public interface DataLoader {
	void load(DataItem.LoadListener listener);
}
