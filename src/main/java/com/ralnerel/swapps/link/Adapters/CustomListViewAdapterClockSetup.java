/*
 * Builds each row of the clock setup list from a ClockSetupItem. The row layout is chosen by the
 * item's type, and the row's content is filled according to the item's group. The constructor
 * loads three things once, and getView reuses them for every row: the main clock (the folder saved
 * under "MainClock", with a built-in folder as fallback, plus "theme.xml"), the app theme and the
 * log flag. Colour rows show the resolved colour as the text background, and font rows show the
 * font's name drawn in that font.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock;
import com.ralnerel.swapps.link.Items.ClockSetupItem;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapterClockSetup extends ArrayAdapter<ClockSetupItem> {

	private String TAG =  this.getClass().getSimpleName();


	Context context;
	int layoutResourceId;
	List<ClockSetupItem> data = new ArrayList<ClockSetupItem>();
	Clock clock;
	private ATheme atheme;
	private String islogenabled= "";
	String path;
	
	/**
	 * The clock and theme are read only here, so rows keep showing the clock that was main when
	 * this adapter was built until a new adapter replaces it.
	 */
	public CustomListViewAdapterClockSetup(Context context, int layoutResourceId, List<ClockSetupItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		path = H.ReadString(context,"MainClock","clocks/retrosmarthiresosd/");
		clock = H.getClockFromXml(context, path+"theme.xml");
		
		atheme = H.getTheme(context);
		
		islogenabled = H.checkisLogisEnbaled(context,"CustomListViewAdapterClockSetup");
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call for the types "color", "font" and "titre". For any
		// other type the recycled convertView is returned as it came, so the lookups below expect
		// one of these three types.
		View row = convertView;
		ClockSetupItem item = data.get(position);
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		// A fresh holder is made per call and never stored on the row; it only gathers the views
		// this call fills. Its font view is set only for "font" rows, and the branches that use it
		// either check for type "font" or, for "otherfont", get items that FontChoiceFragment
		// builds with type "font".
		RecordHolder holder = new RecordHolder();
		
		if (item.gettype().equals("color"))
		{
			row = inflater.inflate(R.layout.row_list_clocksetup_color, parent, false);
			RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
			background2.setBackgroundColor(atheme.getColor(context,"listnotification2"));
		}
		else if (item.gettype().equals("font"))
		{
			row = inflater.inflate(R.layout.row_list_clocksetup_font, parent, false);
			RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
			background2.setBackgroundColor(atheme.getColor(context,"listnotification2"));
			holder.font = (TextView)row.findViewById(R.id.font);
			holder.font.setTextColor(atheme.getFontColor(context,"clocksetuplisttext"));
		}
		else if (item.gettype().equals("titre"))
		{
			row = inflater.inflate(R.layout.row_list_clocksetup_titre, parent, false);
			RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
			background2.setBackgroundColor(atheme.getColor(context,"listnotification1"));
		}
		
		RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
		background.setBackgroundColor(atheme.getColor(context,"listnotification1"));
		
		holder.texte = (TextView)row.findViewById(R.id.texte);
		holder.texte.setTypeface(atheme.getFont(context,"clocksetuplisttext"));
		holder.texte.setTextColor(atheme.getFontColor(context,"clocksetuplisttext"));
		
		String itemname = item.getid();
		String type = item.gettype();
		
		// The group decides where the shown value comes from: the item's own name, the clock's
		// data looked up by default value, a setting looked up by id, or the item's own font info
		// string.
		if (item.getgroup().equals("titre"))
		{
			holder.texte.setText(item.getname());
			holder.texte.setBackgroundColor(Color.parseColor("#00000000"));
		}
		else if (item.getgroup().equals("currentdata") | item.getgroup().equals("xmldata") )
		{
			H.MyLog(context,islogenabled,"itemname",itemname);
			
			H.MyLog(context,islogenabled," item.getdefaultvalue()", item.getdefaultvalue());

			// The lookup uses the item's default value as the key into the clock's data, not its
			// id.
			String value = H.getDataFromClock(context, clock, type, item.getdefaultvalue());
			if (type.equals("color"))
			{
				// Color.parseColor throws IllegalArgumentException for a string that is not a
				// colour such as "#RRGGBB" or a named colour, so the resolved value must be
				// parseable.
				holder.texte.setBackgroundColor(Color.parseColor(value));
				holder.texte.setText(item.getname());
			}
			else if (type.equals("font"))
			{
				// The font info yields both a display name and a Typeface; in this group the
				// separate preview view stays visible beside the name.
				String fontnom = H.getFontNamefromFontinfo(value);
				
				Typeface thefont = H.getTypefacefromFontinfo(context, value) ;
				holder.texte.setTypeface(thefont);
				holder.texte.setText(fontnom);
				holder.font.setTypeface(thefont);
			}
		}
		else if (item.getgroup().equals("themedata"))//get data from preference
		{	
			// Unlike the branch above, the value is resolved through the item's id, with its
			// default value passed along as well.
			String value = H.getDataFromClockforSetupID(context, clock, type, itemname,item.getdefaultvalue());
			
			H.MyLog(context,islogenabled,"itemname value", itemname);
			H.MyLog(context,islogenabled," item.getdefaultvalue()", item.getdefaultvalue());
			H.MyLog(context,islogenabled,"item.getname()", item.getname());
			H.MyLog(context,islogenabled,"value", value);
			
			if (type.equals("color"))
			{
				holder.texte.setBackgroundColor(Color.parseColor(value));
				holder.texte.setText(item.getname());
			}
			else if (type.equals("font"))
			{
				String fontnom = H.getFontNamefromFontinfo(value);
				Typeface thefont = H.getTypefacefromFontinfo(context, value) ;
				holder.texte.setTypeface(thefont);
				holder.font.setTypeface(thefont);
				// The item name and font name share one line drawn in the font, so the separate
				// preview is hidden.
				holder.texte.setText(item.getname()+" / " +fontnom);
				holder.font.setVisibility(View.GONE);

			}
		}
		else if (item.getgroup().equals("choice"))
		{
			// Same lookup and display as the "themedata" branch; only the group label differs.
			String value = H.getDataFromClockforSetupID(context, clock, type, itemname,item.getdefaultvalue());
			if (type.equals("color"))
			{
				holder.texte.setBackgroundColor(Color.parseColor(value));
				holder.texte.setText(item.getname());
			}
			else if (type.equals("font"))
			{
				String fontnom = H.getFontNamefromFontinfo(value);
				Typeface thefont = H.getTypefacefromFontinfo(context, value) ;
				holder.texte.setTypeface(thefont);
				holder.font.setTypeface(thefont);
				holder.texte.setText(item.getname()+" / " +fontnom);
				holder.font.setVisibility(View.GONE);
			}

		}
		else if (item.getgroup().equals("otherfont"))//other fonts
		{
			// The item carries its font info itself, so no clock lookup is made, and the preview
			// is set visible explicitly.
			String value = item.getdefaultvalue();
			H.MyLog(context,islogenabled,"item.getname()", item.getname());
			H.MyLog(context,islogenabled,"value", value);

			
				String fontnom = H.getFontNamefromFontinfo(value);
				Typeface thefont = H.getTypefacefromFontinfo(context, value) ;
				holder.texte.setTypeface(thefont);
				holder.font.setTypeface(thefont);
				holder.texte.setText(fontnom);
				holder.font.setVisibility(View.VISIBLE);
			
		}
		
		else if (item.getgroup().equals("+"))
		{
			holder.texte.setText("+");
		}

		return row;
	}

	/**
	 * getView fills only texte and font; the other fields are not read in this adapter.
	 */
	static class RecordHolder {

		TextView date,color,duration,texte,font;
		ImageView type,isnew;

	}
}
