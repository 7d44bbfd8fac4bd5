/*
 * Shows a list of fonts for one text layer of a clock face and writes the chosen font back to the
 * face file. onCreate loads the face from path + "/face.ini", using the "path" and "indexlayer"
 * extras, and previews the layer's formula text in its current typeface. It then builds the list
 * from the fonts string array, filtered by the type spinner and by the regular, bold and italic
 * toggles held in fields. Every toggle, checkbox or spinner change calls resetListe, which
 * rebuilds the rows through getGridArray. Tapping a row runs updatevalue, which saves the layer
 * and stores its index under "clocklayertoupdate"; Back sends a "fontresult" broadcast and closes.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.Items.ItemFormula;
import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.MyClock;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class ClockGeneratorFontActivity extends Activity {
    private Context ctx;
    Context context;
    private String path;
    private String indexlayer;
    private MyClock clock;
    private ATheme atheme;
    TextView result;
    private Clock2 theclock;
    private List<ClockLayer> ClockLayerList;
    private ClockLayer clockLayer;
    private String index;
    /**
     * Rows as "family,name,boldflag,italicflag,column" strings built by getGridArray; row clicks
     * index straight into this list, so it must be the same list the current adapter shows.
     */
    List<String> gridArray = new ArrayList<String>();
    List<String> formulataglist =  new ArrayList<String>();
    String text;
    private ListView mGridView;
    private BroadcastReceiver mMessageReceiver;
    private CustomListViewAdapterClockGeneratorFont mGridAdapter;
    private String target;
    private String islogenabled = "";
    Spinner spinner;
    String selectedfont;
    Typeface typeface;
    EditText formula;
    ImageView icone1;
    ImageView icone2;
    ImageView icone3;
    ImageView icone4;
    /**
     * Style filter toggles: turning regular on clears bold and italic, but bold and italic can
     * both be on at once.
     */
    Boolean regular = false;
    Boolean bold = false;
    Boolean italic = false;
    CheckBox checkBox;
    CheckBox checkBox2;
    /**
     * Passed to each new adapter to choose what a row displays; changed only by the two
     * checkboxes.
     */
    Boolean showfontname = true;
    Boolean showchars = true;
    /**
     * Spinner entries: the all-types label first, then each distinct font type in first-seen
     * order.
     */
    String [] fontlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.list_fragment_numfont);


        // The base context serves resources and the H helpers, while ctx (this) is what resetListe
        // hands to the adapter.
        context = getBaseContext();

        ctx = this;


        Bundle bundle = getIntent().getExtras();

        // The extras must hold "path" and "indexlayer"; indexlayer is parsed as an int, so a
        // non-numeric value throws NumberFormatException and an index outside the layer list
        // throws on get.
        String currentvalue = bundle.getString("currentvalue");
        clock = (MyClock) findViewById(R.id.analogClock);
        path = bundle.getString("path");

        indexlayer = bundle.getString("indexlayer");
        theclock = H.getClock2fromJson(context, path + "/face.ini");
        ClockLayerList = theclock.getClockLayerList();
        clockLayer = ClockLayerList.get(Integer.parseInt(indexlayer));



        // Loads the face at path into the preview clock.
        clock.setClock(path);

        clock.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Each tap toggles "showonlythislayer" between -1 and this layer's index: for
                // layer 3, the first tap saves 3 and the next saves -1. Any stored value other
                // than -1, including another layer's index, is reset to -1.
                if (H.ReadInt(context,"showonlythislayer", -1) == -1){
                    H.SaveInt(context,"showonlythislayer", Integer.parseInt(indexlayer));
                }
                else{
                    H.SaveInt(context,"showonlythislayer", -1);
                }
            }
        });





        // Theme colours and fonts below all come from this one lookup.
        atheme = H.getTheme(context);

        // The flag returned here is passed to H.MyLog by the receiver below.
        islogenabled = H.checkisLogisEnbaled(context,"ClockGeneratorFontActivity");


        LinearLayout l = (LinearLayout) findViewById(R.id.background);
        l.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));



        result = (TextView) findViewById(R.id.result);
        result.setTextColor(atheme.getFontColor(context, "appslisttext"));

        // The layer's text is turned into its display form; this string is the preview text and is
        // also given to every row through the adapter.
        ItemFormula theformula= new ItemFormula(context, clockLayer.gettext());
        text = theformula.getFormulaText();
        result.setText(text);

        // Preview typeface from the layer's family and its bold and italic flags; updatevalue
        // repeats this call after a pick.
        typeface = H.getTypeface(context, clockLayer.getfont_family(), clockLayer.isbold(), clockLayer.isitalic());
        result.setTypeface(typeface);




        setCheckbox();
        setButtons();


        setSpinner();


        // Logs each message sent on the "ClockGeneratorFontActivity" action; it is registered here
        // and unregistered in onDestroy on the same context.
        mMessageReceiver = new  BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String target = intent.getStringExtra("target");
                String value = intent.getStringExtra("value");

                H.MyLog(context, islogenabled,target, value);


                if (target.equals("refresh")) {
                    String index = intent.getStringExtra("index");
                }
                else if
                (value.equals("shrinkin")) {
                    String index = intent.getStringExtra("index");
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("ClockGeneratorFontActivity"));


        gridArray = getGridArray();


        mGridAdapter = new CustomListViewAdapterClockGeneratorFont(this, R.layout.row_list_clockgeneratorfont, gridArray, text, showfontname, showchars);
        mGridView = (ListView) findViewById(R.id.list);
        mGridView.setAdapter(mGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Splits the row on commas: element 0 is the font family id, elements 2 and 3 are
                // the bold and italic flags read by updatevalue.
                String fontid = gridArray.get(position);
                String [] font = fontid.split(",");

                updatevalue(target, font);

            }
        });



    }


    /**
     * Both checkboxes take their font, colours and background from the theme; a click stores the
     * new checked state and rebuilds the list so the adapter gets the new flag.
     */
    private void setCheckbox()
    {

        //on definit les switch
        checkBox = (CheckBox) findViewById(R.id.checkBox1) ;
        checkBox.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        checkBox.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));
        checkBox.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
        checkBox.setText(R.string.showfontname);
        checkBox.setChecked(showfontname);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                showfontname = cb.isChecked();
                resetListe();
            }
        });

        checkBox2 = (CheckBox) findViewById(R.id.checkBox2) ;
        checkBox2.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        checkBox2.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));
        checkBox2.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
        checkBox2.setText(R.string.showchars);
        checkBox2.setChecked(showchars);

        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                showchars = cb.isChecked();
                resetListe();
            }
        });

    }


    /**
     * Alpha 100 marks a style toggle as off and 255 as on. Regular switches bold and italic off,
     * while bold or italic only switch regular off, so bold and italic combine.
     */
    private void setButtons(){
        icone1 = (ImageView) findViewById(R.id.icone1);
        icone2 = (ImageView) findViewById(R.id.icone2);
        icone3 = (ImageView) findViewById(R.id.icone3);


        icone1.setImageBitmap(H.getDrawableFromTheme(context, "regular"));
        icone2.setImageBitmap(H.getDrawableFromTheme(context, "bold"));
        icone3.setImageBitmap(H.getDrawableFromTheme(context, "italique"));
        icone1.setAlpha(100);
        icone2.setAlpha(100);
        icone3.setAlpha(100);


        icone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regular==true){
                    regular=false;
                    icone1.setAlpha(100);
                }
                else {
                    regular=true;
                    icone1.setAlpha(255);
                    bold=false;
                    icone2.setAlpha(100);
                    italic=false;
                    icone3.setAlpha(100);
                }
                resetListe();
            }
        });


        icone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bold==true){
                    bold=false;
                    icone2.setAlpha(100);
                }
                else {
                    bold=true;
                    icone2.setAlpha(255);
                    regular=false;
                    icone1.setAlpha(100);
                }
                resetListe();
            }
        });

        icone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (italic==true){
                    italic=false;
                    icone3.setAlpha(100);
                }
                else {
                    italic=true;
                    icone3.setAlpha(255);
                    regular=false;
                    icone1.setAlpha(100);
                }
                resetListe();
            }
        });
    }



    /**
     * Each fonts entry is semicolon-separated with its type in field 6. Distinct types are
     * collected in first-seen order, joined after the all-types label with commas and split again.
     * For types "serif", "sans", "serif" the spinner shows the label, "serif", "sans". A type that
     * contains a comma would split into two entries.
     */
    private void setSpinner(){
        spinner = (Spinner) findViewById(R.id.spinner);
        String[] thefontlist = context.getResources().getStringArray(R.array.fonts); final List<String> xmlData = new ArrayList<>();
        List<String> iconelist = new ArrayList<>();

        for( int i = 0 ; i < thefontlist.length ; i++){
            String[] font = thefontlist[i].split(";");
            Boolean newfonttype = true;
            for (String el : iconelist) {
                if (el.equals(font[6])) {
                    newfonttype = false;
                }
            }
            if (newfonttype) {
                iconelist.add(font[6]);
            }
        }

        String fonttypes = getString(R.string.allfonttypes);
        for (String el : iconelist) {
            fonttypes+=","+el;
        }

        fontlist = fonttypes.split(",");
        // Starts on the all-types label, so the first list built by getGridArray shows every font.
        selectedfont = fontlist[0];

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.context, R.layout.custom_spinner_item_white, fontlist);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item_white);
        spinner.setAdapter(spinnerArrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                                                  // Records the chosen type and rebuilds the list
                                                  // filtered by it.
                                                  selectedfont =fontlist[pos];
                                                  resetListe();
                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> arg0) {

                                              }
                                          }
        );
    }

    /**
     * Recomputes gridArray and installs a fresh adapter built from it and from the current
     * showfontname and showchars flags. gridArray is reassigned first because row clicks read it
     * by position.
     */
    public void resetListe() {
        gridArray = getGridArray();
        mGridAdapter.notifyDataSetChanged();
        mGridAdapter = new CustomListViewAdapterClockGeneratorFont(ctx, R.layout.row_list_clockgeneratorfont, gridArray, text, showfontname, showchars);
        mGridView.setAdapter(mGridAdapter);
    }



    public void onGridItemClick(GridView g, View v, int position, long id) {
        H.Vibrate(context, 50);
    }

    public void onGridItemLongClick(GridView g, View v, int position, long id) {
        H.Vibrate(context, 50);
    }





    /**
     * For each entry whose type matches, adds up to four rows from style columns 2 to 5 (regular,
     * bold, italic, bold italic), skipping any column equal to "0". With no toggle on, the
     * regular, bold and italic rows appear. Regular alone gives only the regular row, bold alone
     * only the bold row, and italic alone only the italic row. Bold with italic gives only the
     * bold italic row. For example, with no toggle on, an entry whose italic column is "0" yields
     * "family,name,0,0,<col2>" and "family,name,1,0,<col3>".
     */
    private List<String> getGridArray() {
        List<String> result = new ArrayList<String>();

        String[] fontlist = context.getResources().getStringArray(R.array.fonts);

        for( int i = 0 ; i < fontlist.length ; i++){

            String[] font = fontlist[i].split(";");

            // The all-types label matches every entry; otherwise field 6 must equal the spinner
            // choice.
            if (selectedfont.equals(getString(R.string.allfonttypes)) | selectedfont.equals(font[6]))
            {

                //dans chaque police il y a potentiellement 4 styles
                Boolean nobolditalic = true;
                if (bold || italic) nobolditalic = false;
                // Regular row: shown only while neither bold nor italic is on.
                if (nobolditalic & !font[2].equals("0")) result.add(font[0]+","+font[1]+","+"0,"+"0,"+font[2]);
                Boolean notbolditalic = true;
                if (!bold & italic) notbolditalic = false;
                if (bold & italic) notbolditalic = false;
                if (regular) notbolditalic = false;
                // Bold row: shown only while regular and italic are both off.
                if (notbolditalic & !font[3].equals("0")) result.add(font[0]+","+font[1]+","+"1,"+"0,"+font[3]);
                boolean bolditalic = true;
                if (!italic & bold) bolditalic = false;
                if (bold & italic) bolditalic = false;
                if (regular) bolditalic = false;
                // Italic row: shown only while regular and bold are both off.
                if (bolditalic & !font[4].equals("0")) result.add(font[0]+","+font[1]+","+"0,"+"1,"+font[4]);
                boolean realbolditalic = true;
                if (!italic & bold) realbolditalic = false;
                if (!bold) realbolditalic = false;
                if (!italic) realbolditalic = false;
                if (regular) realbolditalic = false;
                // Bold italic row: needs bold and italic on and regular off.
                if (realbolditalic & !font[5].equals("0")) result.add(font[0]+","+font[1]+","+"1,"+"1,"+font[5]);



            }

        }
        return result;
    }


    /**
     * Copies the family id and the bold and italic flags from the clicked row into the layer, puts
     * the layer back at its index and refreshes the preview typeface. The layer list must be
     * updated before it is set on the clock and the whole clock is saved to path. The index is
     * then stored under "clocklayertoupdate".
     */
    private void updatevalue(String target, String[] id){




        clockLayer.setfont_family(Integer.parseInt(id[0]));
        clockLayer.setbold(id[2].equals("1"));
        clockLayer.setitalic(id[3].equals("1"));


        ClockLayerList.set(Integer.parseInt(indexlayer), clockLayer);


        typeface = H.getTypeface(context, clockLayer.getfont_family(), clockLayer.isbold(), clockLayer.isitalic());
        result.setTypeface(typeface);

        theclock.setClockLayerList(ClockLayerList);
        H.saveClocktoJson(theclock, path);

        H.SaveInt(context, "clocklayertoupdate", Integer.parseInt(indexlayer));

    }

    @SuppressLint("NewApi")
    private void Launch(String titre){



        if (titre=="soshelp"){
            String[] test = null ;
            String test2 = test[2];

        }

        if(titre.equals("bt")) {

        MainActivity.startBTService();
        }


    }

    private void LaunchLong(String titre){
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports "fontresult" to ClockGeneratorFragment2 before closing.
        if (keyCode == event.KEYCODE_BACK) {
            // Sends the target and index fields as extras to the ClockGeneratorFragment2 action.
            H.SendBroadcastIntent( context,
                    "ClockGeneratorFragment2",
                    "target", "fontresult",
                    "value","",
                    "target2", target,
                    "index",index
            );

            finish();
            // Returning true consumes Back so the default handling does not run again after
            // finish; every other key goes to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the activity is destroyed, so it no longer gets messages
        // on this action.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


}
