/*
 * Hosts the app's four tabs (themes, make theme, collection, settings) and starts background
 * checks at launch. onCreate stores the application context, starts the Umeng update, theme update
 * and answer-phone checks, and starts a one-second timer before building the tabs. The timer polls
 * ConfigModel until it succeeds, then runs a one-time software update request whose result a
 * main-thread handler turns into a broadcast. The answer-phone check uses a cached JSON file or a
 * network request and broadcasts an error action when answering is not allowed. Static fields
 * share the current tab and a request to open the collection tab with other code.
 */
package com.ralreren.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.AnswerPhoneData;
import com.ralreren.hunter.model.AnswerPhoneModel;
import com.ralreren.hunter.model.ConfigModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.SettingMenuModle;
import com.ralreren.hunter.model.SoftUpdateModel;
import com.ralreren.hunter.model.ThemeListModel;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.theme.update.ThemeUpdateLogic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {

	// 以下为tabHost的页的参数 TAB_ITEM_4_PRESSED 此变量方便更换tab4点击的风格
	public final static String TAB_ITEM_1 = "theme";
	public final static String TAB_ITEM_2 = "maketheme";
	public final static String TAB_ITEM_3 = "mycollection";
	public final static String TAB_ITEM_4 = "set";
	/**
	 * Updated on every tab change with the new tab's tag.
	 */
	public static String CUR_TAB_ITEM = TAB_ITEM_1;
	/**
	 * Read and cleared in onResume, so a request to show the collection tab is acted on only once.
	 */
	public static Boolean startByShowAndMThemeActivity = false;
	/**
	 * True while the settings tab shows its selected background, so leaving that tab restores the
	 * normal one only once.
	 */
	public static boolean TAB_ITEM_4_PRESSED = false;
	private LayoutInflater layoutInflater;
	private TabHost tabHost;
	private TabWidget tabWidget;

	private SoftUpdateModel softMode;

	// 此view为新添加tab项的布局
	private View tabWidgetItem;
	// tab项的提示文本框
	private TextView tabWidgetTextView;
	/**
	 * Counts task runs; the timer stops after 45 runs.
	 */
	public long updatecount = 0;
	private Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread once a second. For example, if ConfigModel never succeeds,
	 * updatecount reaches 45 on the 45th run and the timer is cancelled about 45 seconds after
	 * startTimer.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (ConfigModel.getInstance(null, null).isSucces) {
				String path = getFilesDir().getPath();
				// SoftUpdateHandler writes this marker, so the update request is skipped once a
				// notice has been broadcast.
				if (!FileUtils.fileIsExists(path + "softUpdateInfoShowed.config")) {
					SoftUpdateThread();
				}
				// The timer stops after success whether or not the update request was started.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
			// Still runs after a success cancel in the same pass; the null checks keep it from
			// touching the cleared timer.
			updatecount++;
			if (updatecount >= 45) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there; it is reached by message 1 after SoftUpdateThread's request
	 * finishes.
	 */
	private Handler SoftUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(softMode.isSucces){
				String path = getFilesDir().getPath();
				// The marker is written before the broadcast, so the notice is not requested again
				// on later launches.
				FileUtils.writeFile(path + "softUpdateInfoShowed.config", "1");
				Intent myIntent = new Intent();
				myIntent.setAction("LoginService.softUpdateInfo");
				myIntent.putExtra("softDownUrl", softMode.softUrl);
				myIntent.putExtra("oldInfo", softMode.oldInfo);
				myIntent.putExtra("newInfo", softMode.newInfo);
				sendBroadcast(myIntent);
			}
		}
	};
	
	private AnswerPhoneModel answerPhoneModel = null;
	/**
	 * Message 1 follows a network request; message 2 comes from cached data showing answering is
	 * not allowed, when answerPhoneModel is still null.
	 */
	private Handler judgeAnswerPhoneHandler = new Handler(){
		public void handleMessage(Message msg){
			if(answerPhoneModel != null && answerPhoneModel.isSucces){
				if(!answerPhoneModel.canAnswerPhone){
					Intent myIntent = new Intent();
					myIntent.setAction("com.ralreren.answerphone.errordialog");
					sendBroadcast(myIntent);
				}
			}else{
				// A failed request (message 1) lands here and does nothing; only message 2
				// broadcasts.
				if(msg.what == 2){
					Intent myIntent = new Intent();
					myIntent.setAction("com.ralreren.answerphone.errordialog");
					sendBroadcast(myIntent);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_ui_main);
		// Stores the application context in a static field for use outside this activity.
		mConfig.ralrerenContext=getApplicationContext();
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
		ThemeUpdateLogic.getInstance().UpdateAllTheme(this);
		// Both background checks start before the tabs exist; their handlers only send broadcasts
		// and never touch the views.
		judgeAnswerPhoneThread();
		startTimer();
		initView();
	}

	@Override
	protected void onResume() {
		initLocal();
		// Index 2 is the MyCollectionActivity tab, the third one added in initView.
		if (startByShowAndMThemeActivity) {
			startByShowAndMThemeActivity = false;
			tabHost.setCurrentTab(2);
		}
		 MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		 MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initLocal() {
		// The theme list is built only while DataModel has none, so later resumes reuse the same
		// list.
		if (DataModel.getInstance().tlm == null) {
			ThemeListModel tlm = new ThemeListModel();
			// The make-theme folder, the local-theme folder and the default themes are read, in
			// that order, into this one list.
			tlm.ClearData();
			tlm.readMake(DataModel.getInstance().sdFilePath
					+ mConfig.PATH_MAKE_THEME, "make", 0); // 从制作主题目录里读取本地数据
			tlm.readLocal(DataModel.getInstance().sdFilePath
					+ mConfig.PATH_LOCAL_THEME, "local", 0); // 从本地保存目录里读取本地数据
			tlm.readDefault(this, 0); // 加载默认主题
			DataModel.getInstance().setTlm(tlm);
		}
	}

	/*
	 * 主界面设置4个tab标签
	 */
	private void initView() {
		tabHost = getTabHost();

		// Tab tags are the TAB_ITEM constants that onTabChanged compares against.
		TabHost.TabSpec spec1 = tabHost.newTabSpec(TAB_ITEM_1);
		spec1.setIndicator(getTabWidgetItem(0));
		spec1.setContent(new Intent(this, ThemeActivity.class));

		TabHost.TabSpec spec2 = tabHost.newTabSpec(TAB_ITEM_2);
		spec2.setIndicator(getTabWidgetItem(1));
		spec2.setContent(new Intent(this, MakeThemeActivity.class));

		TabHost.TabSpec spec3 = tabHost.newTabSpec(TAB_ITEM_3);
		spec3.setIndicator(getTabWidgetItem(2));
		spec3.setContent(new Intent(this, MyCollectionActivity.class));

		TabHost.TabSpec spec4 = tabHost.newTabSpec(TAB_ITEM_4);
		spec4.setIndicator(getTabWidgetItem(3));
		spec4.setContent(new Intent(this, SetActivity.class));

		// 添加4个标签
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);

		// 获取此TabHost的tab小部件
		tabWidget = getTabWidget();

		// 在此可以设置每个tab项的风格
		tabWidget.getChildAt(0).setBackgroundResource(R.drawable.main_tab1_bg);
		tabWidget.getChildAt(1).setBackgroundResource(R.drawable.main_tab2_bg);
		tabWidget.getChildAt(2).setBackgroundResource(R.drawable.main_tab3_bg);
		
		// Only the fourth tab's background depends on the new-function flag; the other three are
		// fixed.
		if(SettingMenuModle.getInstance().getNewFuncFlag())
			tabWidget.getChildAt(3).setBackgroundResource(R.drawable.new_ui_main_radiobtn_set_nor_new);
		else
			tabWidget.getChildAt(3).setBackgroundResource(R.drawable.new_ui_main_radiobtn_set_nor);

		/**
		 * 添加页面改变的监听事件
		 */
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * 初始化选项卡
	 */
	private View getTabWidgetItem(int index) {
		// 创建layoutInflater
		if (layoutInflater == null) {
			// Created once on first use and reused for all four tabs.
			layoutInflater = LayoutInflater.from(this);
		}
		// 通过布局格式获取tab项
		tabWidgetItem = layoutInflater.inflate(R.layout.main_tab_item, null);
		// 获取tab项的提示文本框
		tabWidgetTextView = (TextView) tabWidgetItem.findViewById(R.id.tab_tv);
		// 通过角标区别tab项，然后区别设置风格

		switch (index) {
		case 0:
			tabWidgetTextView.setText(this.getResources().getString(
					R.string.tv_theme));
			break;
		case 1:
			tabWidgetTextView.setText(this.getResources().getString(
					R.string.tv_maketheme));
			break;
		case 2:
			tabWidgetTextView.setText(this.getResources().getString(
					R.string.tv_mycollect));
			break;
		case 3:
			tabWidgetTextView.setText(this.getResources().getString(
					R.string.tv_set));
			break;
		// Any other index returns the item with its text left unset.
		default:
			break;
		}
		return tabWidgetItem;
	}

	// 改变Tab的风格
	@Override
	public void onTabChanged(String tabId) {
		CUR_TAB_ITEM = tabId;
		if (tabId != null && tabId.equals(TAB_ITEM_4)) {
			tabWidget.getChildAt(3).setBackgroundResource(
					R.drawable.new_ui_main_radiobtn_set_sel);
			TAB_ITEM_4_PRESSED = true;
		} else if (TAB_ITEM_4_PRESSED) {
			TAB_ITEM_4_PRESSED = false;
			tabWidget.getChildAt(3).setBackgroundResource(
					R.drawable.new_ui_main_radiobtn_set_nor);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reruns the theme update after any child result, whatever its request or result code.
		ThemeUpdateLogic.getInstance().UpdateAllTheme(this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Timer t = timer; // the timer thread may null the field meanwhile
		if (t != null) {
			// Cancelling stops any further task runs; a run already in progress may still finish.
			t.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void startTimer() {
		if (timer != null) {
			try {
				// First run after one second, then every second; scheduling a task that is already
				// scheduled, or on a cancelled timer, throws IllegalStateException, which is
				// caught here.
				timer.schedule(task, 1000, 1000);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void SoftUpdateThread() {
		// Built on the main thread with ConfigModel's time difference as text; only the request
		// itself runs on the new thread.
		softMode = new SoftUpdateModel(
				String.valueOf(ConfigModel.getInstance(null, null).timedifference),
				this);
		new Thread() {
			public void run() {
				softMode.getRequest();
				// Hands the result to the main thread, where SoftUpdateHandler reads softMode.
				SoftUpdateHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	private void judgeAnswerPhoneThread(){
		// If external storage is not mounted, nothing is checked and no message is sent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			final String jsonFile = DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG
					+ "answerPhone.json";
			AnswerPhoneData answerPhoneData = AnswerPhoneModel.parseItem(jsonFile);
			// A network request is made when there is no cached file or the cached data asks for
			// an update.
			if(answerPhoneData == null || answerPhoneData.getUpdateState()){
				answerPhoneModel = new AnswerPhoneModel();
				new Thread(){

					@Override
					public void run() {
						answerPhoneModel.initUrl();
						answerPhoneModel.getRequest();
						judgeAnswerPhoneHandler.sendEmptyMessage(1);
					}
				}.start();
			}else{
				// When cached data says answering is off, message 2 is sent directly without a
				// request.
				if(!answerPhoneData.getAnswerPhoneState()){
					judgeAnswerPhoneHandler.sendEmptyMessage(2);
				}
			}
		}
	}
}
