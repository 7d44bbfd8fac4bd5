package com.ralnerel.swapps.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.Adapters.CustomGridViewAdapterApp;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.ItemApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the apps of this device that the linked device may launch. Two modes, chosen by the
 * "Action" extra, as in AppToNotify: "AddApp" shows the installed apps not chosen yet, a tap adds
 * one; any other value ("List") shows the chosen apps and an "Add" tile, a long press removes one.
 * The choice is kept in the parallel comma lists "AppListToRemoteLaunch",
 * "AppPackageListToRemoteLaunch" and "AppEnabledListToRemoteLaunch", and each change goes to the
 * linked device through H.sendListofApptoRemoteLaunch.
 */
public class AppToRemoteControl extends Activity {

	static String action;
	static Context context;
	static ArrayList<String> AppNameList = new ArrayList<String>();
	static ArrayList<String> AppPackageList = new ArrayList<String>();
	static ArrayList<String> AppEnabledList = new ArrayList<String>();

	GridView gridView;
	ArrayList<ItemApp> gridArray = new ArrayList<ItemApp>();
	CustomGridViewAdapterApp customGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		action = getIntent().getExtras().getString("Action");
		setContentView(R.layout.apptonotify);
		context = getBaseContext();

		ATheme atheme = H.getTheme(context);
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context, "apptocontrol"));

		AppNameList = readList("AppListToRemoteLaunch");
		AppPackageList = readList("AppPackageListToRemoteLaunch");
		AppEnabledList = readList("AppEnabledListToRemoteLaunch");

		if (action.equals("AddApp")) {
			List<MyPackageItem> packageItemList = H.getPackageItemList(context);
			for (MyPackageItem pi : packageItemList) {
				if (!AppPackageList.contains(pi.getPackageName())) {
					gridArray.add(new ItemApp(pi.getName(), pi.getPackageName(), "1"));
				}
			}
			Collections.sort(gridArray, new Comparator<ItemApp>() {
				public int compare(ItemApp obj1, ItemApp obj2) {
					return obj1.getName().compareToIgnoreCase(obj2.getName());
				}
			});
		} else {
			for (int i = 0; i < AppNameList.size(); i++) {
				gridArray.add(new ItemApp(AppNameList.get(i), AppPackageList.get(i), AppEnabledList.get(i)));
			}
			// The "Add" tile has an empty package and comes last.
			gridArray.add(new ItemApp("Add", "", ""));
		}
		gridView = (GridView) findViewById(R.id.gridView3);
		customGridAdapter = new CustomGridViewAdapterApp(this, R.layout.row_grid_app, gridArray);
		gridView.setAdapter(customGridAdapter);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String itempackage = ((TextView) view.findViewById(R.id.item_text_package)).getText().toString();
				if (!action.equals("AddApp") && !itempackage.equals("")) {
					String itemname = ((TextView) view.findViewById(R.id.item_text_app)).getText().toString();
					ConfirmBeforeRemove(itemname, itempackage);
				}
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String appName = ((TextView) v.findViewById(R.id.item_text_app)).getText().toString();
				String appPackage = ((TextView) v.findViewById(R.id.item_text_package)).getText().toString();
				if (action.equals("AddApp")) {
					// Commas separate the stored lists, so none may stay in a name.
					AppNameList.add(appName.replace(",", " "));
					AppPackageList.add(appPackage);
					AppEnabledList.add("1");
					saveAndRestart();
				} else if (appPackage.equals("")) {
					restart("AddApp");
				}
			}
		});
	}

	private static ArrayList<String> readList(String key) {
		ArrayList<String> list = new ArrayList<String>();
		String stored = H.ReadString(context, key, "");
		if (!stored.equals("")) Collections.addAll(list, stored.split(","));
		return list;
	}

	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) sb.append(",");
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/** Saves the three lists, sends them to the linked device and shows the list again. */
	private void saveAndRestart() {
		H.SaveString(context, "AppListToRemoteLaunch", join(AppNameList));
		H.SaveString(context, "AppPackageListToRemoteLaunch", join(AppPackageList));
		H.SaveString(context, "AppEnabledListToRemoteLaunch", join(AppEnabledList));
		H.sendListofApptoRemoteLaunch(context);
		restart("List");
	}

	private void restart(String mode) {
		Intent myIntent = new Intent(getBaseContext(), AppToRemoteControl.class);
		myIntent.putExtra("Action", mode);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(myIntent);
		finish();
	}

	private void ConfirmBeforeRemove(String appname, final String apppackage) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppToRemoteControl.this);
		alertDialogBuilder.setTitle("Remove App")
		.setMessage("Remove " + appname + " from List ?")
		.setCancelable(false)
		.setIcon(H.getIconFromPackageName(context, apppackage))
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				int position = AppPackageList.indexOf(apppackage);
				AppNameList.remove(position);
				AppPackageList.remove(position);
				AppEnabledList.remove(position);
				saveAndRestart();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alertDialogBuilder.create().show();
	}
}
