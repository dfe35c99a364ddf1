/*
 * Shows DataModel's theme list in a grid, reading the list model afresh on every adapter call
 * instead of copying it. A tap stores the position and the adapter in DataModel and opens
 * previewAndEditActivity, which reads that index.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.hunter.android.R;
import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.ThemeTools;
import com.ralreren.theme.previewAndEdit.previewAndEditActivity;

/** Tab 3: the user's themes, each with its icon and name; a tap opens its preview. */
public class MyCollectionActivity extends Activity {
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			// With no list model the grid is simply empty.
			return DataModel.getInstance().tlm == null ? 0 : DataModel.getInstance().tlm.getCount();
		}

		public Object getItem(int position) {
			return DataModel.getInstance().tlm.getItem(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates collection_item only
			// otherwise.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.collection_item, parent, false);
			ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
			icon.setImageBitmap(ThemeTools.getThemeIcon(DataModel.getInstance().tlm.getItem(position),
					MyCollectionActivity.this));
			((TextView) view.findViewById(R.id.item_name)).setText(DataModel.getInstance().tlm.getItem(position).tname);
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		GridView grid = (GridView) findViewById(R.id.collection_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This must come before the start, since the preview reads DataModel's index in
				// its onCreate.
				DataModel.getInstance().setIndexAndAdapter(position, adapter);
				startActivity(new Intent(MyCollectionActivity.this, previewAndEditActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return, so a theme deleted in the preview disappears from the grid.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back asks whether to leave the app instead of closing this tab.
		isExitAppDialog.showSureDialog(MyCollectionActivity.this);
	}
}
