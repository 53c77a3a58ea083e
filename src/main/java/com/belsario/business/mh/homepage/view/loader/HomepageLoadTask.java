/*
 * Fills the homepage adapter from a DataLoader without blocking the UI thread: doInBackground
 * registers this task as the loader's listener, each onLoaded queues the item's position and
 * publishes the item, and onProgressUpdate pairs every published item with the oldest queued
 * position.
 */
package com.belsario.business.mh.homepage.view.loader;

import android.os.AsyncTask;

import com.belsario.business.mh.homepage.view.adapter.HomepageAdapter;
import com.belsario.core.data.DataItem;
import com.belsario.core.data.DataLoader;

import java.util.Vector;

/**
 * 首页异步多线程加载数据
 * 
 * 
 */
public class HomepageLoadTask extends AsyncTask<Void, DataItem, Void> implements
		DataItem.LoadListener {

	private HomepageAdapter adapter;
	private DataLoader dataSource;


	/**
	 * Positions are kept in publish order, and the Vector's synchronized methods let onLoaded add
	 * entries while the UI thread removes them.
	 */
	private Vector<Integer> pendingPositions;

	/**
	 * 异步加载数据
	 * 
	 * @param dataSource
	 * @param adapter
	 */
	public HomepageLoadTask(DataLoader dataSource,HomepageAdapter adapter) {
		this.adapter = adapter;
		this.dataSource = dataSource;
		pendingPositions = new Vector<Integer>();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchData(params);
	}

	/**
	 * 注册数据的读取, 多线程同步
	 * 
	 * @param params
	 * @return null
	 */
	protected Void fetchData(Void... params) {
		
		//获取得到首页的数据
		dataSource.load(this);

		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onProgressUpdate(DataItem... values) {
		appendResults(values);
	}

	/**
	 * 当得到数据后
	 */
	@Override
	public void onLoaded(int position, DataItem result) {
		// Null results and callbacks after cancellation queue nothing, which keeps queued
		// positions and published items one-to-one.
		if (result != null && !isCancelled()) {
			pendingPositions.add(position);
			this.publishProgress(result);
		}
	}

	/**
	 * 将得到的数据按位置放入适配器并刷新
	 * 
	 * @param items
	 */
	public void appendResults(DataItem... items) {
		for (DataItem item : items) {
			// Element 0 is the position that was queued together with this item, so items must
			// arrive in the same order they were published.
			adapter.setItem(pendingPositions.elementAt(0), item);
			pendingPositions.remove(0);
		}
		adapter.notifyDataSetChanged();
	}

}
