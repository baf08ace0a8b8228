/*
 * Shared helpers for the home-package UI tests: row waits until the list has an adapter and more
 * than pos children before it reads that child, and clickText walks the view tree depth-first and
 * clicks the first TextView whose text matches exactly.
 */
package com.drarerel.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerel.EsTestCase;

/** Helpers of the home, car and violation tests. */
abstract class HomeCase extends EsTestCase {

	static View row(ListView list, int pos) {
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > pos);
		return list.getChildAt(pos);
	}

	static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
