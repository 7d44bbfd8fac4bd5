/*
 * Full-screen activity where the user picks a color on a ColorPicker wheel linked to a
 * saturation/value bar and an opacity bar, starting from a color passed in the intent. The extras
 * are read once in onCreate and kept in fields for the three button handlers. button0 hands back
 * the intent's original color, button2 the wheel's current color, and button1 closes with neither.
 * Both handing-back buttons pass the same int to H.SaveInt under itemname and to
 * sendResultToParent, then finish.
 */
package com.ralnerel.swapps.link;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class HoloColorPicker extends Activity implements ColorPicker.OnColorChangedListener {
	Context context;
	/**
	 * color must be a string Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; otherwise
	 * onCreate and button0 throw IllegalArgumentException.
	 */
	private String itemname,parent,color,target;
    private ColorPicker picker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private Button button0;
    private Button button1;
    private Button button2;
    private TextView text;
    private String islogenabled="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.holocolorpicker);
		
		context = getBaseContext();
		
		islogenabled=H.checkisLogisEnbaled(context,"HoloColorPicker");

		// The starting intent must carry extras; without them getExtras returns null and the reads
		// below throw.
		Bundle bundle = getIntent().getExtras();
		parent = bundle.getString("parent");
		itemname = bundle.getString("itemname");
		color=bundle.getString("color");
		target=bundle.getString("target");

		parent.equals("ClocksList");
		picker = (ColorPicker) findViewById(R.id.picker);
		svBar = (SVBar) findViewById(R.id.svbar);
		opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
		button0=(Button) findViewById(R.id.button0);
		button1=(Button) findViewById(R.id.button1);
		button2=(Button) findViewById(R.id.button2);
		text=(TextView)findViewById(R.id.textView1);
		
		// The bars are linked before any color is set, so the setColor calls below can move them
		// as well.
		picker.addSVBar(svBar);
	    picker.addOpacityBar(opacityBar);
	    picker.setOnColorChangedListener(this);
	    // A saved color takes precedence over the one passed in the intent
	    if (H.ReadInt(context, itemname, 0)!=0){
		    picker.setOldCenterColor(Color.parseColor(color));
		    picker.setNewCenterColor(H.ReadInt(context, itemname, 0));
		    picker.setColor(H.ReadInt(context, itemname, 0));
    	}else{
		    picker.setOldCenterColor(Color.parseColor(color));
		    picker.setNewCenterColor(Color.parseColor(color));
		    picker.setColor(Color.parseColor(color));
	    }
	    
	    // Ignores the wheel and uses the intent's color instead, so "#FF0000" is saved and sent as
	    // 0xFFFF0000.
	    button0.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				H.SaveInt(context, itemname, (Color.parseColor(color)));
				sendResultToParent(Color.parseColor(color));
				H.MyLog(context, islogenabled, "Color", color);
				H.MyLog(context, islogenabled, "Color1", (Color.parseColor(color)));
				finish();
			}
	    });
	    // Closes without calling H.SaveInt or sendResultToParent.
	    button1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	    // The wheel's color includes the alpha set on the opacity bar.
	    button2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				H.MyLog(context, islogenabled, "HoloColorPicker", picker.getColor());
				H.SaveInt(context, itemname, picker.getColor());
				sendResultToParent(picker.getColor());
				H.MyLog(context, islogenabled, "itemname", itemname);
				finish();
			}
	    });

	}

	/** The face generator waits for the chosen colour as "colorresult" for its "target" field. */
	private void sendResultToParent(int chosen) {
		// Only a parent of exactly "ClockGeneratorActivity" gets a broadcast. %08X writes all
		// eight hex digits with alpha first, so 0x80FF0000 becomes "#80FF0000", which
		// Color.parseColor reads back.
		if ("ClockGeneratorActivity".equals(parent))
			H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "colorresult", "value", String.format("#%08X", chosen), "target2", target);
	}

	/**
	 * Empty, because button2 reads picker.getColor() only when it is clicked.
	 */
	@Override
	public void onColorChanged(int color) {
	}

}
