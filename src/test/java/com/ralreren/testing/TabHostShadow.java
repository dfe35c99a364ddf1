package com.ralreren.testing;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part that Robolectric leaves out: its TabHost keeps tab indicators off the activity's
 * TabWidget; this puts each one there, as Android does.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
	@RealObject
	private TabHost host;

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		View indicator = host.getChildAt(host.getChildCount() - 1);
		host.removeView(indicator);
		getTabWidget().addView(indicator);
	}
}
