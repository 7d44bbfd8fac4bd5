package com.ralnerel.swapps.link;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnerel.swapps.link.Items.Clock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * The clock of the "clocks/matrix/" folder: columns of falling digits with the time over them, in
 * the folder's first colour and font. The "parent" extra is that of the clock screen it replaces;
 * a tap or back closes it as it closes the clock.
 */
public class MatrixActivity extends Activity {

	private String parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parent = getIntent().getStringExtra("parent");
		if ("Wake".equals(parent)) {
			H.getKeyguardLock(this).disableKeyguard();
		}
		Clock clock = H.getClockFromXml(this, "clocks/matrix/theme.xml");
		MatrixView view = new MatrixView(this, H.getDataFromClock(this, clock, "color", 1), H.getDataFromClock(this, clock, "font", 1));
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) close();
				return true;
			}
		});
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) close();
		return true;
	}

	private void close() {
		H.SaveBoolean(this, "ExitingClock", true);
		finish();
	}

	/** Falling digits, one column every 20 px, moved every 100 ms, and the time in the middle. */
	static class MatrixView extends View {
		private final Paint rain = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint time = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Random random = new Random();
		private int[] drops = new int[0];

		MatrixView(Context context, String color, String fontinfo) {
			super(context);
			int c = color.length() == 0 ? Color.GREEN : Color.parseColor(color);
			rain.setColor(c);
			rain.setTextSize(20);
			time.setColor(c);
			time.setTextSize(64);
			time.setTextAlign(Paint.Align.CENTER);
			time.setTypeface(H.getTypefacefromFontinfo(context, fontinfo));
			time.setShadowLayer(8, 0, 0, Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			if (drops.length != getWidth() / 20) drops = new int[getWidth() / 20];
			for (int i = 0; i < drops.length; i++) {
				for (int j = 0; j < 8; j++) {
					rain.setAlpha(255 - j * 30);
					canvas.drawText(String.valueOf(random.nextInt(10)), i * 20, (drops[i] - j) * 20, rain);
				}
				drops[i] = drops[i] * 20 > getHeight() + 160 ? random.nextInt(10) : drops[i] + 1;
			}
			canvas.drawText(new SimpleDateFormat("HH:mm").format(new Date()), getWidth() / 2f, getHeight() / 2f, time);
			postInvalidateDelayed(100);
		}
	}
}
