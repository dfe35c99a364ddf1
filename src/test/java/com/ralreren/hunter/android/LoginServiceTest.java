/*
 * Runs LoginService against the local backend stub server and checks what it leaves behind: the
 * app's contact table synced to the phone's contacts, the config post's result in ConfigModel, and
 * the area-database update broadcast. Each test gets a fresh sandbox, backend and fake contacts
 * provider, and tearDown stops the stub server so its port is freed.
 */
package com.ralreren.hunter.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralreren.contact.ContactData;
import com.ralreren.hunter.data.VmcUpdateData;
import com.ralreren.hunter.model.ConfigModel;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.testing.Backend;
import com.ralreren.testing.Sandbox;
import com.ralreren.testing.FakeContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		Sandbox.reset();
		backend = new Backend();
		FakeContactsProvider.install();
	}

	@After
	public void tearDown() {
		backend.stub.stop();
	}

	/**
	 * Creates the service and waits, within Backend.await's limit, until it stops itself, then
	 * returns every broadcast the application has sent.
	 */
	private List<Intent> runService() throws Exception {
		ServiceController<LoginService> controller = Robolectric.buildService(LoginService.class).create();
		assertTrue(Backend.await(() -> shadowOf(controller.get()).isStoppedBySelf()));
		return shadowOf(app).getBroadcastIntents();
	}

	/**
	 * Writes vmcUpdateConfig.json so the service sees the given update switch.
	 */
	private void setVmcSwitch(String value) {
		VmcUpdateData data = new VmcUpdateData();
		data.vmcUpdateSwitch = value;
		data.writeJson(DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG + "vmcUpdateConfig.json");
	}

	@Test
	public void syncsContactsPostsConfigAndOffersTheNewAreaDatabase() throws Exception {
		// The phone has 张三 and 李四 while the app table has 李四 and 王五. After the sync, 王五, who is
		// missing from the phone, is gone, 张三 is added and 李四 stays.
		FakeContactsProvider.add("张三", "13800000001");
		FakeContactsProvider.add("李四", "13800000002");
		ContactData w = new ContactData(app);
		w.openWriteDbHelper();
		w.createItem("李四", "lisi", "13800000002", null, null, null);
		w.createItem("王五", "wangwu", "13900000003", "t1", "4", "旧主题");
		w.close();
		setVmcSwitch(mConfig.TURN_ON);

		List<Intent> sent = runService();

		// The sync runs on the service's thread after the config post.
		assertTrue(Backend.await(() -> find("王五") == -1));
		assertTrue(find("张三") >= 0);
		assertTrue(find("李四") >= 0);

		ConfigModel cm = ConfigModel.getInstance(null, null);
		assertTrue(cm.isSucces);
		// The backend runs on the same machine, so the recorded time difference must stay under
		// 60000.
		assertTrue(Math.abs(cm.timedifference) < 60000);

		// The backend serves version 20261201, so one update broadcast is expected, carrying the
		// download URL, the message and a target path ending in tmp.vmc.
		assertEquals(1, sent.size());
		Intent vmc = sent.get(0);
		assertEquals("com.ralreren.vmc.updateReceiver", vmc.getAction());
		assertEquals("http://localhost/addr.vmc", vmc.getStringExtra("durl"));
		assertEquals("新的归属地", vmc.getStringExtra("msg"));
		assertTrue(vmc.getStringExtra("dfile").endsWith("/tmp.vmc"));
	}

	/**
	 * Returns the row id for the name; the sync check above relies on -1 for a name that is
	 * absent.
	 */
	private long find(String name) {
		ContactData db = new ContactData(app);
		db.open();
		long id = db.findItemByName(name);
		db.close();
		return id;
	}

	@Test
	public void noAreaUpdateWhenSwitchedOffOrCurrent() throws Exception {
		setVmcSwitch(mConfig.TURN_OFF);
		assertTrue(runService().isEmpty());

		setVmcSwitch(mConfig.TURN_ON);
		// With the switch on but vmc.json replaced by version 20260101, the test expects no
		// broadcast either.
		backend.put("vmc.json", "{\"version\": \"20260101\", \"url\": \"u\", \"msg\": \"m\"}");
		assertTrue(runService().isEmpty());
	}
}
