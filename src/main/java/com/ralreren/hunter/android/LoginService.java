/*
 * On creation, the service makes sure the native vmc store exists, reads its version, and on a
 * worker thread posts a config request and then syncs the phone's contacts into the app's
 * ContactData table. Once the post returns, a message to handler starts a version check on another
 * worker thread. Its result reaches VmcUpdateHandler, which may broadcast an update request and
 * then stops the service. The contact sync adds name-plus-number pairs that are not yet stored and
 * deletes stored pairs that are gone from the phone.
 */
package com.ralreren.hunter.android;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.hunter.demo.NativeManager;
import com.ralreren.contact.ContactData;
import com.ralreren.contact.ContactsCursor;
import com.ralreren.contact.NameQueryer;
import com.ralreren.contact.NumberQueryer;
import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.model.ConfigModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.VmcUpdateModel;
import com.ralreren.hunter.utils.Utils;
import com.ralreren.hunter.utils.mConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoginService extends Service {
	private NativeManager nm;
	private ConfigModel cm = null;
	private VmcUpdateModel vmcMode;
	/**
	 * Built in a field initializer, so it is bound to the thread that creates the service. The
	 * message sent from the worker thread is therefore handled there. The message code is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			VmcUpdateThread();
		}

	};

	@Override
	public void onCreate() {
		nm = new NativeManager(this);
		// Runs before requestData opens the address database to read its version.
		nm.sureVmcExist();
		requestData();

	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	// 监控联系人
	private ContentObserver mObserver = new ContentObserver(new Handler()) {

		// Opens a new read helper and reruns the full two-pass sync. selfChange is ignored.
		public void onChange(boolean selfChange) {
			Log.i("监控联系人", "联系人数据库内容变动");
			ContactData mDbHelper = new ContactData(LoginService.this);
			mDbHelper.open();
			syncContacts(mDbHelper);
			mDbHelper.close();

		}
	};

	/**
	 * 向服务器请求数据，并同步联系人
	 */
	private void requestData() {
		NativeManager nm = new NativeManager(getApplicationContext());
		// The handle is opened only to read the version string and is closed straight after.
		long vmchandle = nm.vmcOpenAddrDb();
		String vmcver = nm.getVmcVersion(vmchandle);
		nm.vmcCloseAddrDb(vmchandle);

		cm = ConfigModel.getInstance(vmcver, this);
		new Thread() {
			@Override
			public void run() {
				// 发送post请求
				cm.postRequest();
				// Sent after postRequest returns, whatever its outcome, so the version check
				// always follows the config request.
				handler.sendEmptyMessage(1);

				ContactData mDbHelper = new ContactData(LoginService.this);

				// The sync runs only when open() returns true.
				if (mDbHelper != null && mDbHelper.open()) {
					syncContacts(mDbHelper);
					mDbHelper.close();

				}

			}
		}.start();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Holds one phone contact: its name, number and lowercase spelled form.
	 */
	class ContactPinyin {
		String name;
		String phoneNum;
		String pinyin;
	}

	// 同步联系人
	// 把每次取出的联系人转化成类，然后放入map里，以后的都从map里进行操作
	private void syncContacts(ContactData mDbHelper) {
		ContactData WriteDbHelper = new ContactData(this);
		WriteDbHelper.openWriteDbHelper(); // 采用write 打开的方式
		Map<String, ContactPinyin> contactmap = new HashMap<String, ContactPinyin>();

		Cursor cursor = ContactsCursor.getContacts(this);
		while ((cursor != null) && cursor.moveToNext()) {

			ContactPinyin contact = new ContactPinyin();

			// 取得联系人名字
			String names = NameQueryer.query(cursor);
			String phonenum = NumberQueryer.query(cursor, this);
			boolean isExsit = false;

			if ((phonenum == null) || phonenum.length() < 1) // 电话号码为空，或者查不到,跳过
			{
				continue;
			}
			contact.name = names;
			contact.phoneNum = phonenum;
			// 查找数据库中同名的联系人
			Cursor namecur = mDbHelper.getItembyname(names);

			// A contact counts as existing only if a row with the same name holds exactly the same
			// number string. The same number stored under another name does not count.
			if ((namecur != null) && (namecur.getCount() > 0)) {
				while (namecur.moveToNext()) {
					String getStringPhone = namecur.getString(namecur
							.getColumnIndexOrThrow(ContactData.KEY_NUMBER));

					if ((getStringPhone != null)
							&& (getStringPhone.equals(phonenum))) {
						isExsit = true;
						break;
					}

				}
			}
			if (namecur != null) {
				namecur.close();
			}
			String pinyin = Utils.getSpell(names);
			contact.pinyin = pinyin.toLowerCase();

			if (!isExsit) {
				addContactInfo(WriteDbHelper, contact);
			}
			String key = contact.name + contact.phoneNum;
			contactmap.put(key, contact);
		}

		if (cursor != null)
			cursor.close();

		// 检测哪些人被删除了，找出他们
		Cursor mCursor = mDbHelper.getAllItem();
		while ((mCursor != null) && (mCursor.moveToNext())) {
			String Stringphone = mCursor.getString(mCursor
					.getColumnIndexOrThrow(ContactData.KEY_NUMBER));
			String StringName = mCursor.getString(mCursor
					.getColumnIndexOrThrow(ContactData.KEY_NAME));

			String key = StringName + Stringphone;
			ContactPinyin contact = contactmap.get(key);
			// 查找每一条记录
			if (contact == null) {
				ContactPinyin delcontact = new ContactPinyin();
				delcontact.name = StringName;
				delcontact.phoneNum = Stringphone;
				// 删除这个记录
				delContactInfo(WriteDbHelper, delcontact);
			}

		}
		if (mCursor != null)
			mCursor.close();

		// Closed only after both passes, because both add and delete write through it.
		WriteDbHelper.close();

	}

	/**
	 * @param contact
	 *            为null时添加全部联系人，不为null则只添加单个联系人 add contactInfo
	 */
	private void addContactInfo(ContactData mDbHelper, ContactPinyin contact) {

		// With a null contact, every phone contact with a number is added unless that number is
		// already stored, whatever its name. With a contact, the row is inserted without any
		// check.
		if (null == contact) {

			Cursor cursor = ContactsCursor.getContacts(this);

			while ((cursor != null) && cursor.moveToNext()) {
				try {
					// Pauses 10 ms for each row, so 500 contacts take at least 5 seconds. An
					// interrupt is only printed and the loop goes on.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String numbers = NumberQueryer.query(cursor, this);
				String names = NameQueryer.query(cursor);

				if ((numbers == null) || numbers.length() < 1) // 电话号码为空，或者查不到,跳过
				{
					continue;
				}

				// 数据库中没有这个号码时才添加
				if ((mDbHelper.findItemByPhone(numbers)) < 0) {
					String pinyin = Utils.getSpell(names);
					mDbHelper.createItem(names, pinyin.toLowerCase(), numbers,
							null, null, null);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		} else {
			mDbHelper.createItem(contact.name, contact.pinyin, contact.phoneNum,
					null, null, null);

		}

	}

	/**
	 * del contactInfo
	 * 
	 * @param contact
	 *            要删除的单个联系人
	 */
	private void delContactInfo(ContactData mDbHelper, ContactPinyin contact) {

		mDbHelper.deleteItem(contact.name, contact.phoneNum);
	}

	/**
	 * Runs on the handler's thread. It reads the version again and then does the GET on a worker
	 * thread. VmcUpdateHandler reads vmcMode only after the request has finished.
	 */
	private void VmcUpdateThread() {
		NativeManager nm = new NativeManager(getApplicationContext());
		long vmchandle = nm.vmcOpenAddrDb();
		String vmcver = nm.getVmcVersion(vmchandle);
		nm.vmcCloseAddrDb(vmchandle);

		vmcMode = new VmcUpdateModel(vmcver);
		new Thread() {
			@Override
			public void run() {
				// 发送get请求
				vmcMode.getRequest();
				VmcUpdateHandler.sendEmptyMessage(1);

			}
		}.start();
	}

	// 升级处理
	private Handler VmcUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (vmcMode.isSucces) { // 获取信息成功
				if (vmcMode.result.equals("1")) { // 是否有升级

					String conFile = DataModel.getInstance().sdFilePath
							+ mConfig.PATH_RALREREN_CONFIG
							+ "vmcUpdateConfig.json"; // 本地vmc升级开关文件

					// 解析本地文件，如果配置开关为开，则发送广播给自动升级模块，否则不处理
					VmcUpdateData vmcData = VmcUpdateModel.parseItem(conFile);
					if (vmcData != null
							&& vmcData.vmcUpdateSwitch.equals(mConfig.TURN_ON)) {
						Intent myIntent = new Intent();
						myIntent.setAction("com.ralreren.vmc.updateReceiver");
						myIntent.putExtra("durl", vmcMode.downurl);
						myIntent.putExtra("msg", vmcMode.msg);
						myIntent.putExtra("dfile", getFilesDir().getPath()
								+ File.separator + "tmp.vmc");
						LoginService.this.sendBroadcast(myIntent);
					}
				}
			}
			// Ends the service after this single check, whether or not a broadcast was sent.
			LoginService.this.stopSelf();
		}
	};
}
