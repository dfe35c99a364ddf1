/*
 * Exercises the contact store against Robolectric's database, reads the phone's contacts through a
 * fake provider, and checks the pinyin helper.
 */
package com.ralreren.contact;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.ralreren.hunter.utils.Utils;
import com.ralreren.testing.FakeContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void storeFindsUpdatesAndDeletes() {
		// As LoginService does: writes through their own helper, reads through an opened one.
		ContactData w = new ContactData(ctx);
		w.openWriteDbHelper();
		long zhang = w.createItem("张三", "ZhangSan", "13800000001", null, null, null);
		// An apostrophe in the name checks that lookups by name still match.
		long quote = w.createItem("O'Neil", "oneil", "13800000002", null, null, null);
		// A null name with an empty pinyin is accepted, and the row is later deleted by phone
		// alone.
		w.createItem(null, "", "13800000003", null, null, null);
		ContactData db = new ContactData(ctx);
		assertTrue(db.open());

		assertEquals(zhang, db.findItemByPhone("13800000001"));
		assertEquals(quote, db.findItemByName("O'Neil"));
		assertEquals(-1, db.findItemByPhone("000"));
		Cursor c = db.getItembyname("张三");
		assertTrue(c.moveToFirst());
		// The pinyin passed in as ZhangSan comes back in lower case.
		assertEquals("zhangsan", c.getString(c.getColumnIndexOrThrow(ContactData.KEY_NAME_PINYIN)));
		c.close();

		assertTrue(w.updateItem(zhang, "zhangsan", "张三", "13800000001", "t7", "4", "我的主题"));
		c = db.getItembyThemeId("t7");
		assertEquals(1, c.getCount());
		c.close();
		// This is the same lookup previewAndEditActivity uses to refuse deleting a theme that a
		// contact still has.
		assertTrue(ContactMode.findItemById(ctx, "t7"));
		assertFalse(ContactMode.findItemById(ctx, "t8"));

		assertTrue(w.deleteItem("O'Neil", "13800000002"));
		assertTrue(w.deleteItem(null, "13800000003"));
		// Returns false for 13800000001 with a null name, although 13800000003 was deleted the
		// same way; that row was stored with a name.
		assertFalse(w.deleteItem(null, "13800000001"));
		assertTrue(db.deleteItem(zhang));
		c = db.getAllItem();
		assertEquals(0, c.getCount());
		c.close();
		db.close();
		w.close();
	}

	@Test
	public void readsThePhonesContacts() {
		FakeContactsProvider.install();
		long id = FakeContactsProvider.add("张三", "13800000001");
		FakeContactsProvider.add("李四", null);

		// Contacts come back in the order they were added, and the one with no phone gives a null
		// number.
		Cursor c = ContactsCursor.getContacts(ctx);
		assertTrue(c.moveToNext());
		assertEquals("张三", NameQueryer.query(c));
		assertEquals("13800000001", NumberQueryer.query(c, ctx));
		assertTrue(c.moveToNext());
		assertEquals("李四", NameQueryer.query(c));
		assertNull(NumberQueryer.query(c, ctx));
		c.close();

		assertEquals(String.valueOf(id), ContactIdQueryer.QueryContactId(ctx, "13800000001", "张三"));
		// The id is found only when both the phone and the name match.
		assertNull(ContactIdQueryer.QueryContactId(ctx, "13800000001", "王五"));
	}

	@Test
	public void spellGivesPinyin() {
		assertEquals("zhangsan", Utils.getSpell("张三"));
		// Null spells as the empty string.
		assertEquals("", Utils.getSpell(null));
	}
}
