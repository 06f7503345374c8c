package com.elrenex.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.elrenex.android.R;

/**
 * Shows one tab's fragment in R.id.fragment_container. The tab remembers the
 * fragment last shown in it through navigate, so switching back to the tab
 * shows that screen again.
 * 
 */
public class TabsListener<T extends Fragment> implements ActionBar.TabListener {

	/**
	 * The listener of the selected tab; navigate moves it to the new fragment.
	 */
	private static TabsListener<?> _selected;

	private Fragment _fragment;
	private String _tag;
	private boolean _added;

	public TabsListener(T fragment, String tag) {
		_fragment = fragment;
		_tag = tag;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		_selected = this;
		// Only the first selection adds the fragment. Later ones attach it
		// again, since onTabUnselected only detaches it.
		if (_added) {
			ft.attach(_fragment);
		} else {
			ft.add(R.id.fragment_container, _fragment, _tag);
			_added = true;
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		ft.detach(_fragment);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	public static void navigate(Fragment from, Fragment to) {
		navigate(from, to, null);
	}

	/**
	 * Replaces from with to in the container. Not added to the back stack, so
	 * tab switches never pop it.
	 */
	public static void navigate(Fragment from, Fragment to, Bundle args) {
		if (args != null) {
			to.setArguments(args);
		}

		FragmentTransaction ft = from.getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, to);
		ft.commit();

		if (_selected != null && _selected._fragment == from) {
			_selected._fragment = to;
		}
	}
}
