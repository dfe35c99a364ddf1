package com.ralreren.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.model.ThemeListModel;

import java.util.ArrayList;
import java.util.List;

/** The contacts with their themes; a tap picks a theme for that contact. */
public class ContactActivity extends Activity {
	private final List<String[]> contacts = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pickTheme(contacts.get(position));
			}
		});
		loadContacts();
	}

	/** Each contact as {id, name, pinyin, number, theme name}. */
	private void loadContacts() {
		contacts.clear();
		adapter.clear();
		ContactData db = new ContactData(this);
		db.open();
		Cursor c = db.getAllItem();
		while (c != null && c.moveToNext()) {
			String[] row = { c.getString(0), c.getString(2), c.getString(3), c.getString(1), c.getString(6) };
			contacts.add(row);
			adapter.add((row[1] != null ? row[1] : row[3]) + "    " + (row[4] != null ? row[4] : "当前主题"));
		}
		if (c != null) {
			c.close();
		}
		db.close();
	}

	private void pickTheme(final String[] contact) {
		final ThemeListModel tlm = DataModel.getInstance().tlm;
		if (tlm == null || tlm.getCount() == 0) {
			return;
		}
		String[] names = new String[tlm.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tlm.getItem(i).tname;
		}
		new AlertDialog.Builder(this).setTitle(contact[1]).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ThemeListData tld = tlm.getItem(which);
				ContactData db = new ContactData(ContactActivity.this);
				db.openWriteDbHelper();
				db.updateItem(Long.parseLong(contact[0]), contact[2] != null ? contact[2] : "", contact[1], contact[3],
						tld.tid, String.valueOf(tld.type), tld.tname);
				db.close();
				loadContacts();
			}
		}).show();
	}
}
