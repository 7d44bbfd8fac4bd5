/*
 * Thread whose run shows a long toast about missing GPS data from the linked device.
 */
package com.ralnerel.swapps.link;

import android.widget.Toast;

public class PullTasksThread extends Thread{
	public void run(){
        Toast.makeText(MainActivity.context,"No GPS Data from Linked Device, Must be turned off",Toast.LENGTH_LONG).show();
	}
}
