/*
 * Runs the app the way the launcher would. It resets the sandbox, starts the service the
 * application queued in onCreate (LoginService in MyApplication), opens the manifest's launcher
 * activity and waits for the store list file to appear. It then builds each of MainActivity's four
 * tab activities from its tab intent, printing each screen's visible text by walking the view tree
 * depth first.
 */
package com.ralreren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.testing.Backend;
import com.ralreren.testing.Sandbox;
import com.ralreren.testing.TabHostShadow;
import com.ralreren.theme.update.ThemeUpdateLogic;
import com.ralreren.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The start: launches the app as Android does, under Robolectric, and prints each screen (see README). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Sandbox.reset();
		// Robolectric records the service instead of starting it, so the test builds it and runs
		// create and one start command by hand.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
				.create().startCommand(0, 1);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity main = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
		// A background thread writes the store list file, so printing before the file exists would
		// show an empty store tab.
		Backend.await(() -> FileUtils.fileIsExists(ThemeUpdateLogic.getListFile()));
		print(main);
		for (String tag : new String[] { MainActivity.TAB_ITEM_1, MainActivity.TAB_ITEM_2, MainActivity.TAB_ITEM_3,
				MainActivity.TAB_ITEM_4 }) {
			TabHost.TabSpec spec = shadowOf(((MainActivity) main).getTabHost()).getSpecByTag(tag);
			// The tab's content intent names the activity to build and is passed on, so that
			// activity gets the same extras.
			Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
			print(Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
					.setup().get());
		}
	}

	private static void print(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View view, StringBuilder sb) {
		// A view that isn't visible hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		}
		// Rows come from the adapter, each built fresh with no recycled view, so every row is
		// printed even when it is off screen or not laid out.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				texts(list.getAdapter().getView(i, null, list), sb);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
