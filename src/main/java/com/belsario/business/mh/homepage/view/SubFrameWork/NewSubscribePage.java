/*
 * Shows a screen where the user reorders, adds and removes subscribed apps and launches any app
 * from either list. A SubscribeHandler message chain loads the subscribed list and then the full
 * list through the inherited request methods, and their load callbacks post each next step.
 * mineApps and allApps are shared with both adapters and the listener classes; moving an item
 * removes it from one list and appends it to the other. Leaving the screen goes through
 * submitOrder, which compares the comma-joined ids against the order captured when the subscribed
 * list was shown and submits only a changed, non-empty list.
 */
package com.belsario.business.mh.homepage.view.SubFrameWork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.R;
import com.belsario.business.Introduction.LoginRequestTask;
import com.belsario.business.mh.appcenter.model.AppItem;
import com.belsario.business.mh.appcenter.model.AppTypeMapper;
import com.belsario.business.mh.homepage.controller.SubscribeFun;
import com.belsario.business.mh.homepage.view.adapter.AllAppGridAdapter;
import com.belsario.core.data.UserSession;
import com.belsario.core.util.DeviceInfo;
import com.belsario.core.util.ServerConfig;
import com.belsario.core.view.NetWorkDialog;
import com.belsario.core.view.RotateLoading;
import com.belsario.webmodule.view.WebModuleOaActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 应用订阅
 **/
public class NewSubscribePage extends SubscribeFun implements AllAppGridAdapter.AppAddListener,NetWorkDialog.NetWorkDialogOnClickListener,NetWorkDialog.NetWorkDialogOnKeyDownListener{
	private static final String LOG_TAG = "newSubscribePage";

	/**
	 * Subscribed apps. showMineApps hands this same list object to mineAdapter, so changes made
	 * here or in the adapter affect both. onAppAdded caps it at 7.
	 */
	ArrayList<AppItem> mineApps = new ArrayList<AppItem>();
	/**
	 * Apps not subscribed, shown by allAdapter; items deleted from the subscribed grid are
	 * appended here.
	 */
	ArrayList<AppItem> allApps = new ArrayList<AppItem>();

	/**
	 * 提示框
	 */
	NetWorkDialog dialog;
	/**
	 * Set when the download dialog opens and read by OnSettingClick.
	 */
	private String downloadUrl;

	/**
	 * 我的订阅区
	 */
	SubscribeGridAdapter mineAdapter;
	DragGridView dragGridView;

	AllAppGridAdapter allAdapter;
	private MyGridView allAppGrid;

	private Button refreshButton;
	private RotateLoading loadingView;

	/**
	 * Comma-joined subscribed ids as last computed; it is submitted only when it differs from
	 * initialOrder.
	 */
	private String currentOrder = "";



	/**
	 * 返回按钮
	 */
	private Button backButton;
	private TextView titleView;


	/**
	 * 编辑时屏蔽item点击
	 */

	boolean itemClickBlocked = false;

	/**
	 * True while the edit button shows its finish label; toggled by EditToggleClickListener.
	 */
	boolean editMode = false;
	TextView editView;

	/**
	 * Shown when either list fails to load and hidden again by message 2.
	 */
	private TextView emptyView;

	/**
	 * Startup runs as a chain of messages: 1 requests the subscribed list, whose load posts 4; 4
	 * shows it and posts 5; 5 requests the full list, whose load posts 2; 2 ends the spinner and
	 * posts 3; 3 shows the full list and the edit button.
	 */
	SubscribeHandler handler = new SubscribeHandler(this);

	@SuppressLint("HandlerLeak")
	class SubscribeHandler extends Handler{
		/**
		 * A weak reference lets a finished page be collected while messages are still queued; a
		 * message arriving after that is dropped.
		 */
		WeakReference<NewSubscribePage> pageRef;

		public SubscribeHandler(NewSubscribePage page) {
			super();
			pageRef = new WeakReference<NewSubscribePage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			NewSubscribePage page = pageRef.get();
			if(page == null)
				return;

			super.handleMessage(msg);

			switch(msg.what){
			case 1:
				page.requestMineApps();
				break;
			case 2:
				emptyView.setVisibility(View.GONE);
				if(page.loadingView.isStart()){
					page.loadingView.stop();
				}
				page.loadingView.setVisibility(View.GONE);
				// The full list is drawn 800 ms after the spinner stops.
				sendEmptyMessageDelayed(3,800);

				break;
			case 3:
				page.showAllApps();
				page.editView.setVisibility(View.VISIBLE);
				break;
			case 4:
				page.showMineApps();
				break;
			case 5:
				page.requestAllApps();
				break;
			}
		}

	}


	/**
	 * Adapter for the draggable subscribed grid; it takes moveItem and setHoverPosition calls as
	 * the DragSortAdapter side of a drag.
	 */
	public class SubscribeGridAdapter extends BaseAdapter implements DragSortAdapter {
		private ArrayList<AppItem> items;
		Context context;
		/**
		 * -1 means no cell is hovered; otherwise that cell is drawn invisible.
		 */
		private int selectedPosition = -1;
		/**
		 * Controls whether each cell shows its delete button.
		 */
		private boolean editable = false;

		@Override public Object getItem(int position) { return getItemAt(position); }

		public SubscribeGridAdapter(Context context, ArrayList<AppItem> itemList) {
			items = itemList;
			this.context = context;
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
			notifyDataSetChanged();
		}

		/**
		 * Replaces the list reference rather than copying it, so later changes to the passed list
		 * show in this grid.
		 */
		public void setItems(ArrayList<AppItem> items){
			this.items = items;
			notifyDataSetChanged();
		}


		/**
		 * Joins ids with commas in display order. For example, ids 3, 7 and 12 give "3,7,12", and
		 * an empty list gives an empty string.
		 */
		public String getOrderString(){
			String currentOrderString = "";
			for (int i = 0; i < items.size(); i++) {
				if(i==0){
					currentOrderString = currentOrderString + items.get(i).getId();
				}else{
					currentOrderString = currentOrderString + "," +items.get(i).getId();
				}
			}
			return currentOrderString;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		public AppItem getItemAt(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return items.get(i).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call, so nothing carries over from convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.grid_item, null);

			TextView itemTextView = view.findViewById(R.id.item_image);
			Button itemDeleteButton = view.findViewById(R.id.item_delete);

			AppItem appItem = getItemAt(position);

			// Clears any compound drawables and shows the name as bordered text.
			itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			itemTextView.setPadding(20, 10, 20, 10);
			itemTextView.setBackgroundResource(R.drawable.text_view_round_border);
			itemTextView.setText(appItem.getName());

			if (position == selectedPosition) {
				view.setVisibility(View.INVISIBLE);
			}

			itemDeleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
			// The listener keeps the position at bind time; each rebind after notifyDataSetChanged
			// gives it the current one.
			itemDeleteButton.setOnClickListener(new DeleteClickListener(this, position));

			return view;
		}

		/**
		 * Shifts the item at start to end by adjacent swaps, keeping the others in order. With
		 * [A,B,C,D], start 1 and end 3, it swaps 1-2 then 2-3 to give [A,C,D,B], and the final set
		 * writes B at 3 again. It does not call notifyDataSetChanged itself.
		 */
		@Override
		public void moveItem(int start, int end) {
			AppItem temp = items.get(start);
			if (start < end) {
				for (int i = start; i < end; i++) {
					Collections.swap(items, i, i+1);
				}
			} else if (start > end) {
				for (int i = start; i > end; i--) {
					Collections.swap(items, i, i-1);
				}
			}
			items.set(end, temp);
		}

		/**
		 * The redraw also shows any order moveItem has just changed.
		 */
		@Override
		public void setHoverPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		/**
		 * Cancels any drag before the list changes. The item is appended to allApps and removed
		 * here, and then both adapters are reset so both grids redraw.
		 */
		public void moveToAll(int position){
			dragGridView.cancelDrag();
			allApps.add(items.get(position));
			items.remove(position);
			mineAdapter.setItems(items);
			allAdapter.setItems(allApps);
		}
	}

	/**
	 * Drops every queued step of the load chain so none runs on a destroyed page, then releases
	 * the handler, adapters and views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		handler.removeMessages(4);
		handler.removeMessages(5);
		handler = null;
		loadingView = null;
		mineAdapter = null;
		allAdapter = null;
		dragGridView = null;
		allAppGrid = null;
	}

	/**
	 * emptyView must be found before initViews, which starts the load chain whose error callbacks
	 * show it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_page_subscribe);
		emptyView = findViewById(R.id._nodata);
		initViews();
	}

	private LinearLayout appListContainer;
	/**
	 * Wires the top bar, the subscribed grid and the edit toggle. allAdapter is created later by
	 * showAllApps, once the full list has loaded.
	 */
	private void initViews(){

		appListContainer = findViewById(R.id.appList_all_contain);
		dragGridView = findViewById(R.id.mDragGridView_mine);
		allAppGrid = findViewById(R.id.mGridView_all);

		refreshButton = findViewById(R.id.btn_commmon_top_bar_login);
		refreshButton.setVisibility(View.VISIBLE);
		// The top bar's right-hand button serves as refresh on this page.
		refreshButton.setText("刷新");

		refreshButton.setOnClickListener(new PageRefreshClickListener(this));

		loadingView = findViewById(R.id.roloading);
		// Starts empty; showMineApps hands it the loaded list.
		mineAdapter = new SubscribeGridAdapter(this, new ArrayList<AppItem>());
		dragGridView.setAdapter(mineAdapter);
		dragGridView.setOnItemClickListener(new MineItemClickListener(this));

		backButton = findViewById(R.id.btn_commmon_top_bar_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));

		titleView = findViewById(R.id.tv_commmon_top_bar_title);
		titleView.setText("订阅中心");

		editView = findViewById(R.id.new_sub_edit);
		editView.setVisibility(View.GONE);
		editView.setOnClickListener(new EditToggleClickListener(this));

		// Starts the load chain; the edit button stays hidden until message 3 arrives.
		handler.sendEmptyMessage(1);

	}

	/**
	 * Subscribed ids in the order first shown; submitOrder compares against this baseline.
	 */
	private String initialOrder = "";

	/**
	 * Closes at once when the order is unchanged. Otherwise it refuses an empty subscription with
	 * a toast and stays, or it submits the new order, and both the success and failure callbacks
	 * close the page.
	 */
	final void submitOrder() {
		currentOrder = mineAdapter.getOrderString();
		if(currentOrder.equals(initialOrder)){
			finish();
		}else{
			if(mineApps.size() == 0){
				Toast.makeText(this,R.string.msg_ownedappcannotbenull, Toast.LENGTH_SHORT).show();
			}else{
				Log.i(LOG_TAG, "提交结果 ："+currentOrder);
				submitSubscribe(currentOrder);
			}
		}
	}



	/**
	 * Reads the first group, so mineAppGroups must hold at least one group here; message 4 shows
	 * the list 500 ms later.
	 */
	@Override
	protected void onMineListLoaded() {
		Log.e("Subscribe", "mAppItemList: " + mineAppGroups.get(0).getAppItems().size());
		handler.sendEmptyMessageDelayed(4, 500);

	}

	private void showMineApps() {
		if (mineAppGroups != null) {
			// Each pass reassigns mineApps, so only the last group's items remain.
			for (int i = 0; i < mineAppGroups.size(); i++) {
				mineApps = mineAppGroups.get(i).getAppItems();
			}
			mineAdapter.setItems(mineApps);

			// Both orders start equal, so submitOrder sees no change until the user edits.
			initialOrder = mineAdapter.getOrderString();
			Log.i("SubscribePage", "初始序列："+initialOrder);
			currentOrder = mineAdapter.getOrderString();
		}
		// The spinner covers the wait for the full list, which message 5 requests 500 ms later.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.start();
		handler.sendEmptyMessageDelayed(5, 500);

	}

	@Override
	protected void onAllListLoaded() {
		// Message 2 runs 1000 ms later to end the spinner.
		handler.sendEmptyMessageDelayed(2, 1000);

	}

	private void showAllApps() {
		if (allAppGroups != null) {
			for (int i = 0; i < allAppGroups.size(); i++) {
				allApps = allAppGroups.get(i).getAppItems();
			}
			// A new adapter is made on each load, replacing any from an earlier refresh; this page
			// serves as its add listener.
			allAdapter = new AllAppGridAdapter(this, allApps, this);
			allAppGrid.setAdapter(allAdapter);
			allAppGrid.setOnItemClickListener(new AllItemClickListener(this));
		}

	}

	/**
	 * openAppEntry uses clickPosition to index mineApps or allApps,
	 * chosen by isHomeApp. Any exception from LoginRequestTask is printed and the launch goes on.
	 */
	final void launchApp(final AppItem appItem,final int clickPosition,final boolean isHomeApp) {
		String tmpType = appItem.getType();
		try {
			new  LoginRequestTask(this, String.valueOf(clickPosition), DeviceInfo.getDeviceId(getApplicationContext()),
			ServerConfig.getServerUrl(this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService").execute(); 

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果为安卓应用
		if (tmpType.equals("APP_APPLICATION")) {
			String classType = appItem.getClassType();
			String packageName = appItem.getPackageName();
			String appName= appItem.getName();
			// Only native apps with both a class type and a package name are launched directly;
			// other cases fall through to openAppEntry.
			if (classType != null && packageName != null
					&& !"".equals(classType) && !"".equals(packageName)) {
				try {

					PackageManager pm = this.getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launch
					// activity, so putExtra throws and the catch offers the download.
					Intent intent = pm.getLaunchIntentForPackage(packageName);	
					intent.putExtra("msg", UserSession.getInstance(this).getUserInfo());
					this.startActivity(intent);
					return;
				} catch (Exception ex) {
					// 未安装时弹出下载提示
					if (dialog == null) { 
						// 设置对话框样式
						downloadUrl = appItem.getUrl();
						// At most one dialog exists at a time; OnCancelClick clears it.
						dialog = new NetWorkDialog(this,R.style.MyDialog);
						dialog.setNetWorkDialogOnClickListener(this);	
						dialog.setNetWorkDialogOnKeyDownListener(this);						
						dialog.setSelectorText("下载","取消");
						// 弹出对话框，传提示语
						dialog.showNetWorkDialog("是否下载 "+appName+" ?");	
					}
					// Returns without opening the entry, even when a dialog was already showing.
					return;
				}
			}
		}
		openAppEntry(clickPosition, isHomeApp);
	}

	@Override
	public void onSubmitSuccess(String result) {
		Log.i(LOG_TAG,result);
		Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Closes the page like the success path does, so a failed submit is not retried from here.
	 */
	@Override
	public void onSubmitFailure(String error) {
		Log.e(LOG_TAG, error);
		Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * No further message is posted, so the chain stops before the full list is requested.
	 */
	@Override
	protected void onMineListError() {
		Log.e("Subscribe", "mAppItemList: error");
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * The chain stops before message 2, so the spinner started by showMineApps keeps running.
	 */
	@Override
	protected void onAllListError() {
		Log.e("Subscribe", "mAllAppItemList: error");
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Back goes through submitOrder instead of the default close and returns false; other keys
	 * keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 这里重写返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			submitOrder();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}


	/**
	 * Refuses once 7 apps are subscribed: at size 7 the check is true, while at 6 the add goes
	 * through and the size becomes 7. position indexes allApps.
	 */
	@Override
	public void onAppAdded(int position) {
		if(mineApps.size()>6){
			Toast.makeText(this, "订阅最多7个", Toast.LENGTH_SHORT).show();
		}else{
			mineApps.add(allApps.get(position));
			allApps.remove(position);
			allAdapter.setItems(allApps);
			mineAdapter.setItems(mineApps);
		}

	}


	/**
	 * 按应用类型（APP_SERVICE / WEB_SERVICE）打开应用
	 * @param clickPosition 点击位置
	 */
	private void openAppEntry(Integer clickPosition, boolean isHomeApp){
		ArrayList<AppItem> appList;
		if(isHomeApp){
			appList = mineApps;
		}else{
			appList = allApps;
		}
		// Types other than APP_SERVICE and WEB_SERVICE open nothing.
		String tmpType = appList.get(clickPosition).getType();

		if(tmpType.equals("APP_SERVICE")){ 
			int tmpCode = appList.get(clickPosition).getId();
			// AppTypeMapper picks the target activity class from the app id.
			Intent intent = new Intent(this,  AppTypeMapper.getActivityClass(tmpCode));
			intent.putExtra("title", appList.get(clickPosition).getName());//提供给服务详情
			intent.putExtra("StrName", appList.get(clickPosition).getName());//给web传值
			intent.putExtra("url", appList.get(clickPosition).getUrl());
			this.startActivity(intent); 
		}else if(tmpType.equals("WEB_SERVICE")){
			// 应用类型是 web应用               
			if(appList.get(clickPosition).isSignalLogin()){
				// Single sign-on entries open only when both signalXtbm and signalUrl are
				// non-empty; otherwise the tap does nothing.
				try {				
					String ywxUrl = appList.get(clickPosition).getYwxUrl();				
					String signalXtbm = appList.get(clickPosition).getSignalXtbm();
					String signalUrl = appList.get(clickPosition).getSignalUrl();
					if(!TextUtils.isEmpty(signalXtbm)&&!TextUtils.isEmpty(signalUrl)){
						// The class is loaded by name, so a missing class is only logged.
						Class<?> clzOther = Class.forName("com.belsario.webmodule.view.WebModuleOaActivity");
						Intent intentOther = new Intent(this,clzOther);
						intentOther.putExtra("ywxUrl", ywxUrl);
						intentOther.putExtra("signalXtbm", signalXtbm);
						intentOther.putExtra("signalUrl", signalUrl);
						intentOther.putExtra("StrName", appList.get(clickPosition).getName());//给web传值
						startActivity(intentOther);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				// otherFlag "1" selects a separate activity that also receives the procode.
				if("1".equals(appList.get(clickPosition).getOtherFlag())){
					try {
						Class<?> clzOther = Class.forName("com.belsario.webmodule.view.OtherFlagActivity");
						Intent intentOther = new Intent(this,clzOther);
						intentOther.putExtra("title", appList.get(clickPosition).getName());//给web传值
						intentOther.putExtra("procode", appList.get(clickPosition).getProcode());//标识
						intentOther.putExtra("url", appList.get(clickPosition).getUrl());//wap

						startActivity(intentOther);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}else{		        	 
					Intent intent = new Intent(this, WebModuleOaActivity.class);
					intent.putExtra("title",appList.get(clickPosition).getName());//提供给服务详情
					intent.putExtra("StrName", appList.get(clickPosition).getName());//给web传值
					intent.putExtra("url", appList.get(clickPosition).getUrl());
					this.startActivity(intent);
				}
			}
		}
	}


	/**
	 * 提示框
	 */
	@Override
	public boolean NetWorkDialogOnKeyDownClick(int keyCode, KeyEvent event) {
		// Returns false, so the key is not consumed here.
		return false;
	}

	/**
	 * Opens the stored download link with a view intent, then dismisses the dialog the same way
	 * cancelling does.
	 */
	@Override
	public void OnSettingClick() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
		OnCancelClick();
	}

	/**
	 * Clearing the field lets the next failed launch build a new dialog.
	 */
	@Override
	public void OnCancelClick() {
		dialog.dismiss();
		dialog = null;
	}
}
