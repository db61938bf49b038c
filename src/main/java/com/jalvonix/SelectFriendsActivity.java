/*
 * Shows the select-friends layout and adds no behavior of its own in this class.
 */
package com.jalvonix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SelectFriendsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friends);
	}

}
