package com.ralnerel.swapps.link.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MatrixActivity;
import com.ralnerel.swapps.link.MyAnalogClock;
import com.ralnerel.swapps.link.R;

/**
 * The clock tab of ClockSetupActivity: the "MainClock" clock with its current set-up. The matrix
 * clock has its own activity.
 */
public class ClockFragment extends Fragment {

	private MyAnalogClock clock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.oneclock, container, false);
		clock = (MyAnalogClock) view.findViewById(R.id.analogClock);
		return view;
	}

	public static ClockFragment create() {
		return new ClockFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context context = getActivity();
		String path = H.ReadString(context, "MainClock", "clocks/retrosmarthiresosd/");
		if (path.equals("clocks/matrix/")) {
			Intent matrix = new Intent(context, MatrixActivity.class);
			matrix.putExtra("parent", "ClockSetupActivity");
			startActivity(matrix);
		} else {
			clock.setParent("ClockSetupActivity");
			clock.setClock(H.getClockFromXml(context, path + "theme.xml"), path);
		}
	}
}
