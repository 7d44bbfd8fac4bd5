/*
 * Lets the user edit a formula for one property of one layer of a clock face and watch its
 * evaluated result update as they type. onCreate reads the clock folder, layer position, target
 * property and current formula from the intent extras, then loads the clock from that folder's
 * face.ini and takes the layer at that position. Each edit of the formula field is evaluated
 * through ItemFormula, shown in the result view and, when non-empty, written into the layer and
 * saved through updatevalue. A list built from the clocktags string array, filtered by the
 * spinner's tag type and two exclusive checkboxes, appends a tag's first field to the formula on
 * tap. Pressing back broadcasts the final formula with target and index and closes the activity.
 */
package com.ralnerel.swapps.link.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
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

public class ClockGeneratorFormulaMakerActivity extends Activity  {
    CheckBox checkBox;
    CheckBox checkBox2;
    /**
     * Filled by getformulataglist with one "start,offset" string per pair of # signs found in the
     * formula, and cleared at the start of each call.
     */
    List<String> formulataglist = new ArrayList<String>();
    MyClock clock;
    ClockLayer clockLayer;
    List<ClockLayer> ClockLayerList;
    Context context;
    ATheme atheme;
    List<String> gridArray = new ArrayList<String>();
    private ListView mGridView;
    private CustomListViewAdapterClockGeneratorFormula mGridAdapter;

    private Context ctx;

    EditText formula;
    TextView result;

    private String path;
    /**
     * Passed back unchanged in the back-key broadcast and otherwise only used for logging.
     */
    private String index;
    /**
     * Position in the clock's layer list, kept as the string from the extras and parsed with
     * Integer.parseInt at each use, so it must be a decimal integer within the list's bounds.
     */
    private String indexlayer;
    /**
     * Names the layer property being edited; updatevalue matches it against Width, Height, X, Y,
     * Rotation, Opacity, Alignment, Text and Size, and "Text" also switches the result view to
     * text output.
     */
    private String target;
    Clock2 theclock;

    Spinner spinner;
    String[] tagtypelist;
    /**
     * Current spinner choice; getGridArray compares against it, so setSpinner has to set it before
     * the first getGridArray call.
     */
    String selectedtagtype;
    private String islogenabled = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.list_fragment_numformula);
        context = getBaseContext();
        ctx = this;

        // The keys read here are required: with no extras the bundle is null, a missing indexlayer
        // makes Integer.parseInt throw, and a missing target fails at target.equals below.
        Bundle extras = getIntent().getExtras();
        index = extras.getString("index");
        target = extras.getString("target");
        String currentvalue = extras.getString("currentvalue");
        clock = (MyClock) findViewById(R.id.analogClock);
        path = extras.getString("path");
        indexlayer = extras.getString("indexlayer");
        // clockLayer is a layer of this loaded clock, taken by position; updatevalue later writes
        // the edited layer back into the same list and clock object before saving.
        theclock = H.getClock2fromJson(context,path+"/face.ini");
        ClockLayerList = theclock.getClockLayerList();
        clockLayer = ClockLayerList.get(Integer.parseInt(indexlayer));
        clock.setClock(path);
        // Tapping the preview toggles the stored "showonlythislayer" int: -1 becomes this layer's
        // index, and any other value, including another layer's index, becomes -1.
        clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (H.ReadInt(context, "showonlythislayer", -1) == -1) {
                    H.SaveInt(context, "showonlythislayer", Integer.parseInt(indexlayer));
                } else {
                    H.SaveInt(context, "showonlythislayer", -1);
                }
            }
        });

        atheme = H.getTheme(context);
        islogenabled = H.checkisLogisEnbaled(context, "ClockGeneratorFormulaMakerActivity");
        LinearLayout background0 = (LinearLayout) findViewById(R.id.background);
        background0.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
        result = (TextView) findViewById(R.id.result);
        result.setTypeface(atheme.getFont(context, "appslisttext"));
        result.setTextColor(atheme.getFontColor(context, "appslisttext"));
        // The result view shows ItemFormula's text output when editing Text and its numeric value
        // for every other target; the same choice is repeated wherever the formula changes.
        ItemFormula theformula = new ItemFormula(context,currentvalue);
        H.MyLog(context, islogenabled, "currentvalue", currentvalue);
        if (target.equals("Text")) result.setText(theformula.getFormulaText());
        else result.setText(String.valueOf(theformula.getFormulaValue()));

        formula = (EditText) findViewById(R.id.formula);
        formula.setTypeface(atheme.getFont(context, "appslisttext"));
        formula.setTextColor(atheme.getFontColor(context, "appslisttext"));
        // The text is set before the watcher is attached, so loading the current value neither
        // rewrites the layer nor saves the clock.
        formula.setText(currentvalue);
        // Each change rebuilds an ItemFormula from the whole field, refreshes the result view and
        // calls updatevalue, so every non-empty edit saves the clock.
        formula.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText mEdit = formula;
                ItemFormula theformula = new ItemFormula(context,mEdit.getText().toString());
                if (target.equals("Text")) result.setText(theformula.getFormulaText());
                else result.setText(String.valueOf(theformula.getFormulaValue()));
                updatevalue(target, mEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                H.MyLog(context, islogenabled, "beforeTextChanged", "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                H.MyLog(context, islogenabled, "afterTextChanged", "afterTextChanged");
            }
        });

        // setSpinner must run before getGridArray below, because it sets selectedtagtype, which
        // getGridArray reads.
        setCheckbox();
        setSpinner();

        // Removed in onDestroy with the same receiver instance.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("ClockGeneratorFormulaMakerFragment"));
        H.MyLog(context, islogenabled, "test", "test");

        gridArray = getGridArray();

        mGridAdapter = new CustomListViewAdapterClockGeneratorFormula(ClockGeneratorFormulaMakerActivity.this,
                R.layout.row_list_clockgeneratorformula,
                gridArray);
        mGridView = (ListView) findViewById(R.id.list);
        mGridView.setAdapter(mGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each clocktags entry is a ";"-separated record, and only its first field is
                // appended; an entry whose first field is "abc", tapped while the field holds
                // "1+", gives "1+abc".
                String[] itemlist = gridArray.get(position).split(";");
                String current = formula.getText().toString();
                // setText also fires the TextWatcher, which evaluates the text and calls
                // updatevalue, so the result set just below is computed a second time from the
                // same text.
                formula.setText(current+itemlist[0]);
                ItemFormula theformula = new ItemFormula(context,current+itemlist[0]);
                if (target.equals("Text")) result.setText(theformula.getFormulaText());
                else result.setText(String.valueOf(theformula.getFormulaValue()));
            }
        });
    }

    /**
     * Sets up both filter checkboxes from their stored flags; each click stores its own flag,
     * clears the other box if both would be on, and gives the list a new adapter built from a
     * fresh getGridArray.
     */
    private void setCheckbox(){
        checkBox = (CheckBox)findViewById(R.id.checkBox);
        checkBox.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        checkBox.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));
        checkBox.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
        checkBox.setText(R.string.numerictagsonly);
        checkBox.setChecked(H.ReadBoolean(context, "formulawizardnumericalonly", false));
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                H.SaveBoolean(context, "formulawizardnumericalonly", cb.isChecked());
                // Keeps the two filters exclusive from the UI: checking this box while the other
                // is checked clears the other box and its stored flag.
                if (checkBox2.isChecked() & cb.isChecked()) {
                    checkBox2.setChecked(false);
                    H.SaveBoolean(context, "formulawizardtextonly", false);
                }
                gridArray = getGridArray();
                mGridAdapter.notifyDataSetChanged();
                mGridView.invalidateViews();
                mGridView.invalidate();
                mGridAdapter.notifyDataSetChanged();
                // gridArray now refers to a new list, so the list view is given a new adapter
                // built on that list.
                mGridAdapter = new CustomListViewAdapterClockGeneratorFormula(ctx,
                        R.layout.row_list_clockgeneratorformula,
                        gridArray);
                mGridView.setAdapter(mGridAdapter);
            }
        });
        checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
        checkBox2.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        checkBox2.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));
        checkBox2.setBackgroundColor(atheme.getColor(context, "clocksetuplist1"));
        checkBox2.setText(R.string.texttagsonly);
        checkBox2.setChecked(H.ReadBoolean(context, "formulawizardtextonly", false));
        // Same handling as the first checkbox, with the roles of the two flags swapped.
        checkBox2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                H.SaveBoolean(context, "formulawizardtextonly", cb.isChecked());
                if (checkBox.isChecked() & cb.isChecked()) {
                    checkBox.setChecked(false);
                    H.SaveBoolean(context, "formulawizardnumericalonly", false);
                }
                gridArray = getGridArray();
                mGridAdapter.notifyDataSetChanged();
                mGridView.invalidateViews();
                mGridView.invalidate();
                mGridAdapter.notifyDataSetChanged();
                mGridAdapter = new CustomListViewAdapterClockGeneratorFormula(ctx,
                        R.layout.row_list_clockgeneratorformula,
                        gridArray);
                mGridView.setAdapter(mGridAdapter);
            }
        });
    }

    /**
     * Builds the spinner choices from the fifth ";" field of every clocktags entry, keeping each
     * type once in first-seen order after the all-types label; types Time, Date, Time give the
     * label, Time, Date.
     */
    private void setSpinner() {
        spinner = (Spinner) findViewById(R.id.spinner);
        String[] taglist = getResources().getStringArray(R.array.clocktags);
        List<String> tagstypelist = new ArrayList<String>();
        for(int i=0; i<taglist.length;i++){
            String[] tag = taglist[i].split(";");
            Boolean newtagtype = true;
            for (String el : tagstypelist) if (el.equals(tag[4])) newtagtype = false;
            if (newtagtype) tagstypelist.add(tag[4]);
        }
        String tagtypes = getString(R.string.alltagstype);
        // The types are joined with commas and split again, so a type name containing a comma
        // would turn into several choices.
        for (String el : tagstypelist) tagtypes = tagtypes+","+el;
        tagtypelist = tagtypes.split(",");

        // Starts on the all-types entry at position 0, so the first list built by getGridArray is
        // not narrowed by type.
        selectedtagtype=tagtypelist[0];
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item_white, tagtypelist);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item_white);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                // Choosing a type rebuilds the filtered list and swaps in a new adapter, as the
                // checkbox handlers do.
                selectedtagtype = tagtypelist[pos];
                gridArray = getGridArray();
                mGridAdapter.notifyDataSetChanged();
                mGridAdapter = new CustomListViewAdapterClockGeneratorFormula(ctx,
                        R.layout.row_list_clockgeneratorformula,
                        gridArray);
                mGridView.setAdapter(mGridAdapter);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    public void onGridItemClick(GridView g, View v, int position, long id) {
        H.Vibrate(context, 50);
    }

    public void onGridItemLongClick(GridView g, View v, int position, long id) {
        H.Vibrate(context, 50);
    }

    /**
     * Keeps a clocktags entry only if its fifth field equals the spinner choice or the all-types
     * label is chosen, and then only if it passes the two checkbox flags.
     */
    private List<String> getGridArray() {
        String[] taglist = getResources().getStringArray(R.array.clocktags);
        List<String> result2 = new ArrayList<String>();
        for(int i=0; i<taglist.length;i++){
            String[] tag = taglist[i].split(";");
            if ((selectedtagtype.equals(getString(R.string.alltagstype))) |(selectedtagtype.equals(tag[4]))) {
                // With numeric-only set, entries whose third field is "1" pass; with text-only
                // set, those with "0" pass; with neither set, every entry passes. If both flags
                // were set, either value would pass.
                if (H.ReadBoolean(context, "formulawizardnumericalonly", false) & tag[2].equals("1"))result2.add(taglist[i]);
                else if (H.ReadBoolean(context, "formulawizardtextonly", false) & tag[2].equals("0"))result2.add(taglist[i]);
                else if ((!H.ReadBoolean(context, "formulawizardnumericalonly", false)) & (!H.ReadBoolean(context, "formulawizardtextonly", false)))result2.add(taglist[i]);
            }
        }
        return result2;
    }

    /**
     * Applies a non-empty formula to the layer field named by target, puts the layer back into the
     * list at indexlayer, saves the whole clock to path and stores indexlayer under
     * "clocklayertoupdate". An empty value changes and saves nothing, so clearing the field leaves
     * the last saved value in place.
     */
    private void updatevalue(String target,String value){
        if (!value.equals("")) {
            if (target.equals("Width")) clockLayer.setwidth(value);
            else if (target.equals("Height")) clockLayer.setheight(value);
            else if (target.equals("X")) clockLayer.setx(value);
            else if (target.equals("Y")) clockLayer.sety(value);
            else if (target.equals("Rotation")) clockLayer.setr(value);
            else if (target.equals("Opacity")) clockLayer.setopacity(value);
            else if (target.equals("Alignment")) clockLayer.setalignment(Integer.parseInt(value));
            else if (target.equals("Text")) clockLayer.settext(value);
            else if (target.equals("Size")) clockLayer.setsize(value);

            // A target matching none of the names still reaches this point, so the unchanged layer
            // is saved again.
            ClockLayerList.set(Integer.parseInt(indexlayer), clockLayer);
            theclock.setClockLayerList(ClockLayerList);
            H.saveClocktoJson(theclock, path);
            H.MyLog(context, islogenabled, "indexlayer", indexlayer);
            H.SaveInt(context, "clocklayertoupdate", Integer.parseInt(indexlayer));
        }
    }

    @SuppressLint("NewApi")
    private void Launch(String titre) {
        if (titre=="soshelp"){String[] test = null;
            Object o = test [2];}
        if (titre.equals("bt")) MainActivity.startBTService();
    }

    private void LaunchLong(String titre) {

    }


    /**
     * Back sends the field's current text, along with target and index, to the
     * "ClockGeneratorFragment2" broadcast and then finishes; returning true consumes the key so
     * the default back handling does not also run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            H.MyLog(context, islogenabled, index, formula.getText().toString());
            H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "formularesult", "value", formula.getText().toString(), "target2", target, "index", index);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String target = intent.getStringExtra("target");
            String value = intent.getStringExtra("value");

            H.MyLog(context, islogenabled, target, value);

            if (target.equals("refresh")){String index = intent.getStringExtra("index");
            }
            else {
                if (value.equals("shrinkin")) {
                    String index = intent.getStringExtra("index");
                }
            }
        }
    };

    /**
     * Records, for each pair of # signs, the position of the opening # and the distance to the
     * closing one, both measured in the text left after the previous pair; "a#x#b#y#" gives "1,1"
     * and then "1,1" again, because the second pair is searched for in "b#y#".
     */
    private void getformulataglist(){
        String expression=formula.getText().toString();
        H.MyLog(context, islogenabled, "expression", expression);
        formulataglist.clear();
        int pos = expression.indexOf("#");
        while (pos != -1) {
            int pos2 = expression.substring(pos+1).indexOf("#");
            if (pos2 != -1) {
                formulataglist.add(String.valueOf(pos)+","+String.valueOf(pos2));
                H.MyLog(context, islogenabled, "expressionadd",String.valueOf(pos)+","+String.valueOf(pos2));
                // Cuts off everything up to and including the closing #, which sits at pos+pos2+1,
                // before searching again; a # with no partner ends the loop.
                expression = expression.substring(pos2+pos+2);
                pos = expression.indexOf("#");
            }
            else pos = -1;
        }
    }

}
