/*
 * Robolectric tests of theme handling that drive the app's activities by clicks and check the
 * shared DataModel singleton. Each test first runs Sandbox.reset, which points the singleton at
 * fresh external storage and clears its list and index. threeThemes then writes a made theme and a
 * downloaded theme to disk, adds the bundled default and installs the list. The assertions read
 * state back from several places: the in-memory list, the current theme's config file, the list
 * files on disk and the contacts database.
 */
package com.ralreren.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.contact.ContactActivity;
import com.ralreren.contact.ContactData;
import com.ralreren.hunter.android.R;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeListModel;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.ThemeOrder;
import com.ralreren.hunter.utils.UrlUtils;
import com.ralreren.hunter.utils.mConfig;
import com.ralreren.testing.Backend;
import com.ralreren.testing.Sandbox;
import com.ralreren.testing.TabHostShadow;
import com.ralreren.testing.Themes;
import com.ralreren.theme.previewAndEdit.previewAndEditActivity;
import com.ralreren.theme.update.ThemeUpdateLogic;
import com.ralreren.ui.activity.MainActivity;
import com.ralreren.ui.activity.MyCollectionActivity;
import com.ralreren.ui.activity.SetShowSequenceActivity;
import com.ralreren.ui.activity.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DataModel dm;

	@Before
	public void setUp() {
		// The DataModel singleton outlives each test, so it must be reset before it is fetched.
		// Otherwise a list or index left by an earlier test would leak into this one.
		Sandbox.reset();
		dm = DataModel.getInstance();
	}

	/** A list of a made theme, a downloaded one and the bundled default, in their list files. */
	private ThemeListModel threeThemes() throws Exception {
		// AddData puts the made theme at position 0 and the downloaded one at position 1; the
		// default theme is appended after them as position 2.
		ThemeListModel tlm = new ThemeListModel();
		tlm.AddData(Themes.make(4, "m1", "我的"), 0);
		tlm.AddData(Themes.make(2, "d1", "下载"), 1);
		// Both list files are written so that code reading the lists from disk sees the same two
		// themes as this in-memory model.
		tlm.writeMakeThemeJson(UrlUtils.getLocalList(dm.sdFilePath + mConfig.PATH_MAKE_THEME, "make", 0));
		tlm.writeLocalThemeJson(UrlUtils.getLocalList(dm.sdFilePath + mConfig.PATH_LOCAL_THEME, "local", 0));
		tlm.readDefault(app, 0);
		dm.setTlm(tlm);
		return tlm;
	}

	@Test
	@Config(shadows = TabHostShadow.class)
	public void mainActivityBuildsTheThemeList() throws Exception {
		threeThemes();
		// The list is cleared again so MainActivity has to build its own list from the files
		// instead of reusing the one threeThemes installed.
		dm.setTlm(null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ThemeListModel tlm = dm.tlm;
		assertEquals(3, tlm.getCount());
		assertEquals("m1", tlm.getItem(0).tid);
		assertEquals(2, tlm.getItem(1).type);
		assertEquals(1, tlm.getItem(2).type);
		assertEquals("默认主题", tlm.getItem(2).tname);
		// Building the list also unpacks the bundled default theme, under the id default1, into
		// the unzip folder.
		assertTrue(new File(dm.sdFilePath + mConfig.PATH_UNZIP_THEME + "default1/bg/bg").exists());
		main.destroy();
	}

	@Test
	public void showOrderIsKeptAndPicksTheNextTheme() throws Exception {
		threeThemes();
		ActivityController<SetShowSequenceActivity> seq = Robolectric.buildActivity(SetShowSequenceActivity.class).setup();
		seq.get().findViewById(R.id.SequenceLayout).performClick();
		assertEquals(ThemeOrder.ORDER_TYPE.SEQUENCE, ThemeOrder.getThmOrderInstance(app).getThemeOrderType());
		String first = Themes.currentId();
		ThemeOrder.getThmOrderInstance(app).getNextTheme(app);
		// Finds where the starting theme sits among the three. In SEQUENCE order the next theme
		// should be at (i + 1) % 3; for example, i = 2 wraps round to position 0.
		int i = dm.tlm.getItem(0).tid.equals(first) ? 0 : dm.tlm.getItem(1).tid.equals(first) ? 1 : 2;
		assertEquals(dm.tlm.getItem((i + 1) % 3).tid, Themes.currentId());

		// Choosing Repeat applies the default theme, which is the bundled default1 until
		// setDefaultTheme changes it to d1 below.
		seq.get().findViewById(R.id.RepeatLayout).performClick();
		assertEquals("default1", Themes.currentId());
		ThemeOrder.getThmOrderInstance(app).setDefaultTheme(dm.tlm.getItem(1));
		ThemeOrder.getThmOrderInstance(app).getNextTheme(app);
		assertEquals("d1", Themes.currentId());

		seq.get().findViewById(R.id.RandomLayout).performClick();
		assertEquals(ThemeOrder.ORDER_TYPE.RANDOM, ThemeOrder.getThmOrderInstance(app).getThemeOrderType());
		assertNotNull(Themes.currentId());
		seq.get().onBackPressed();
		// On back, the screen returns the chosen row's text in the content extra; after the Random
		// row that is 随机.
		assertEquals("随机", shadowOf(seq.get()).getResultIntent().getStringExtra("content"));
	}

	@Test
	public void storeListsAndDownloadsAThemeIntoTheList() throws Exception {
		threeThemes();
		Backend backend = new Backend();
		new File(backend.dir, "themes").mkdirs();
		// The package file is named ID.ralreren.theme inside the themes folder of the Backend
		// helper's data folder, which is the form the store list expects.
		Themes.zip(new File(backend.dir, "themes/s9.ralreren.theme").getPath(), "s9", "海边");
		ThemeUpdateLogic.getInstance().UpdateAllTheme(app);
		// UpdateAllTheme does its work off the test thread, so the test polls with await until the
		// list file appears rather than asserting at once.
		assertTrue(Backend.await(() -> FileUtils.fileIsExists(ThemeUpdateLogic.getListFile())));

		ThemeActivity store = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		ListView list = (ListView) store.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("海边", list.getAdapter().getItem(0));
		// Pressing back on the store raises a dialog, so the activity is still open for the item
		// click below.
		store.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(null, 0, 0);
		// Clicking item 0 downloads and installs the package in the background; the list growing
		// from 3 to 4 marks that this has finished.
		assertTrue(Backend.await(() -> dm.tlm.getCount() == 4));
		backend.stub.stop();

		// The downloaded theme is inserted at the front with type 2, the same type as the other
		// downloaded theme, d1.
		assertEquals("s9", dm.tlm.getItem(0).tid);
		assertEquals(2, dm.tlm.getItem(0).type);
		assertTrue(new File(dm.sdFilePath + mConfig.PATH_UNZIP_THEME + "s9/bg/bg").exists());
		// A fresh model read from the local list file proves the new entry was also saved to disk,
		// not only added in memory.
		ThemeListModel reread = new ThemeListModel();
		reread.readLocal(dm.sdFilePath + mConfig.PATH_LOCAL_THEME, "local", 0);
		assertEquals("s9", reread.getItem(0).tid);
	}

	@Test
	public void collectionShowsThemesAndOpensThePreview() throws Exception {
		threeThemes();
		MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		GridView grid = (GridView) collection.findViewById(R.id.collection_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is d1, so its cell must show the name 下载 and a loaded icon.
		android.view.View item = grid.getAdapter().getView(1, null, grid);
		assertEquals("下载", ((TextView) item.findViewById(R.id.item_name)).getText().toString());
		assertNotNull(((ImageView) item.findViewById(R.id.item_icon)).getDrawable());
		// Clicking a cell stores its position in dm.index and starts the preview screen, which
		// reads that index.
		grid.performItemClick(item, 1, 1);
		Intent next = shadowOf(collection).getNextStartedActivity();
		assertEquals(previewAndEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, dm.index);
		collection.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void previewAppliesAndDeletesUnlessAContactUsesTheTheme() throws Exception {
		threeThemes();
		// Index 0 makes the preview open m1, the made theme.
		dm.setIndexAndAdapter(0, null);
		ActivityController<previewAndEditActivity> preview = Robolectric.buildActivity(previewAndEditActivity.class).setup();
		previewAndEditActivity activity = preview.get();
		assertEquals("我的", ((TextView) activity.findViewById(R.id.preview_name)).getText().toString());
		assertNotNull(activity.findViewById(R.id.preview_bg).getBackground());
		activity.findViewById(R.id.preview_apply).performClick();
		assertEquals("m1", Themes.currentId());

		ContactData w = new ContactData(app);
		w.openWriteDbHelper();
		// This contact row applies m1 with type "4". While it exists, delete must refuse with a
		// toast and leave all 3 themes in the list.
		long row = w.createItem("张三", "zhangsan", "13800000001", "m1", "4", "我的");
		activity.findViewById(R.id.preview_delete).performClick();
		assertEquals("有联系人正在使用该主题，不能删除", ShadowToast.getTextOfLatestToast());
		assertEquals(3, dm.tlm.getCount());

		w.deleteItem(row);
		w.close();
		// The flag is cleared first so the check at the end shows that the successful delete sets
		// it.
		MainActivity.startByShowAndMThemeActivity = false;
		activity.findViewById(R.id.preview_delete).performClick();
		preview.pause();
		// A successful delete removes m1 from the in-memory list, from the make folder and from
		// the make list file, so a fresh read of that file finds 0 themes.
		assertEquals(2, dm.tlm.getCount());
		assertFalse(new File(dm.sdFilePath + mConfig.PATH_MAKE_THEME + "m1").exists());
		ThemeListModel made = new ThemeListModel();
		made.readMake(dm.sdFilePath + mConfig.PATH_MAKE_THEME, "make", 0);
		assertEquals(0, made.getCount());
		assertTrue(MainActivity.startByShowAndMThemeActivity);
	}

	@Test
	public void contactGetsAThemeThatTheCallLookupFinds() throws Exception {
		threeThemes();
		ContactData w = new ContactData(app);
		w.openWriteDbHelper();
		// With null theme fields, the contact's row is labelled 当前主题 rather than a theme name.
		long row = w.createItem("张三", "zhangsan", "13800000001", null, null, null);
		w.close();

		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.list);
		assertEquals("张三    当前主题", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 1 is the list's second theme, d1. Picking it relabels the row and stores the
		// id "d1" and the type "2", both as strings, in the contact's database row.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("张三    下载", list.getAdapter().getItem(0));

		ContactData db = new ContactData(app);
		db.open();
		android.database.Cursor c = db.getItem(row);
		assertEquals("d1", c.getString(c.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_ID)));
		assertEquals("2", c.getString(c.getColumnIndexOrThrow(ContactData.KEY_APLLY_THEME_TYPE)));
		c.close();
		db.close();
	}
}
