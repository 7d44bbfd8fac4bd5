/*
 * Constructing it only writes a fixed info message to the log under the EnableNotifListener tag.
 */
package com.ralnerel.swapps.link;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class EnableNotifListener {
	private TextView txtView ;
	public EnableNotifListener (Context context)
	{
		Log.i("EnableNotifListener","test");	
	}
}
