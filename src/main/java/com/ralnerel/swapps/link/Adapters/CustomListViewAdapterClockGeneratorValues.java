/*
 * Builds the rows of a list that edits one layer of a generated clock. It picks a layout for each
 * item from the item's row type and fills it from the ClockLayer given at construction. getView
 * reads the theme and hands off to one row builder; each builder inflates a fresh layout, colours
 * it from the theme, shows the layer's current value for the item's target and wires its
 * listeners. Every user action is reported through H.SendBroadcastIntent addressed to
 * ClockGeneratorFragment2, with the item's target or refresh plus a value, and many actions also
 * pass the row position. The context must be an Activity, because each builder casts it to get a
 * LayoutInflater.
 */
package com.ralnerel.swapps.link.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.Items.ATheme;
import com.ralnerel.swapps.link.Items.Clock2;
import com.ralnerel.swapps.link.Items.ClockLayer;
import com.ralnerel.swapps.link.Items.ItemClockGeneratorConfig;
import com.ralnerel.swapps.link.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapterClockGeneratorValues extends ArrayAdapter<ItemClockGeneratorConfig> {
    private String TAG = this.getClass().getSimpleName();
    int layoutResourceId;
    Context context;
    /**
     * This is the same list object given to the superclass, and getView reads items from it by
     * position, so later changes to that list show up in rows built afterwards.
     */
    List<ItemClockGeneratorConfig> data = new ArrayList<ItemClockGeneratorConfig>();
    private String path;
    /**
     * Index of the layer being edited; the constructor and several click handlers pass it to
     * H.SaveString under the key indexlayeractive before sending a request.
     */
    private int indexlayer;
    /**
     * Filled once in the constructor from H.checkisLogisEnbaled and passed as the flag argument of
     * every H.MyLog call in this adapter.
     */
    private String islogenabled = "";
    private Clock2 clock;
    /**
     * Reassigned on every getView call, so each row builder invoked from that call uses the theme
     * H.getTheme returned for it.
     */
    private ATheme atheme;
    /**
     * Source of every displayed value: width, height, offsets, rotation, opacity, size, text,
     * colour, font family and alignment are read from it when a row is built and are not re-read
     * while the row is on screen.
     */
    private ClockLayer clockLayer;

    /**
     * The context is cast to Activity in every row builder, so a non-Activity context fails at the
     * first getView. The layer index is handed to H.SaveString under indexlayeractive right away,
     * before any row exists.
     */
    public CustomListViewAdapterClockGeneratorValues(Context context, int layoutResourceId,
                                                     List<ItemClockGeneratorConfig> objects, String path, int indexlayer, ClockLayer clockLayer) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = objects;
        this.path = path;
        this.indexlayer = indexlayer;
        H.SaveString(context, "indexlayeractive", String.valueOf(indexlayer));
        this.clockLayer = clockLayer;
        islogenabled = H.checkisLogisEnbaled(context, "CustomListViewAdapterClockGeneratorValues");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = new RecordHolder();

        // Must run before the dispatch below, since every builder reads atheme for its colours and
        // fonts.
        atheme = H.getTheme(context);

        ItemClockGeneratorConfig item = data.get(position);
        String rowtype = item.getrowtype();

        if (rowtype.equals("plusmoins")) {
            row = rowmoinsplus(position, convertView, parent, item);
            row.setTag(holder);
        } else if (rowtype.equals("checkbox")) {
            row = rowcheckbox(position, convertView, parent, item);
            row.setTag(holder);
        } else if (rowtype.equals("spinner")) {
            row = rowspinner(position, convertView, parent, item);
            row.setTag(holder);
        } else if (rowtype.equals("text")) {
            row = rowtext(position, convertView, parent, item);
            row.setTag(holder);
        } else if (rowtype.equals("textcenter")) {
            row = rowtextcenter(position, convertView, parent, item);
            row.setTag(holder);
        } else if (rowtype.equals("font")) {
            row = rowfont(position, convertView, parent, item);
            row.setTag(holder);
        } else if (rowtype.equals("color")) {
            row = rowcolor(position, convertView, parent, item);
            row.setTag(holder);
        }

        return row;
    }

    /**
     * Builds the free-text row. The title, the text and the points icon are filled only when the
     * target is Text; for any other target the layout's defaults stay. The field is filled before
     * its watcher is attached, so loading the layer text does not trigger a broadcast.
     */
    private View rowtext(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratortext, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.title = (TextView) row.findViewById(R.id.title);
        holder.title.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));

        holder.texte = (EditText) row.findViewById(R.id.texte);
        holder.texte.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        holder.texte.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));
        holder.texte.setTag(position);

        holder.icone4 = (ImageView) row.findViewById(R.id.icone4);

        if (item.gettarget().equals("Text")) {
            holder.title.setText(R.string.text);
            holder.texte.setText(clockLayer.gettext());
            holder.icone4.setImageBitmap(H.getDrawableFromTheme(context, "points"));
        }

        // Every change that leaves non-empty text forwards the whole current text with the target,
        // so typing abc sends a, then ab, then abc. Clearing the field sends nothing and shows the
        // pleaseentervalue toast instead.
        holder.texte.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final EditText value = holder.texte;
                // When the donotlistentotextchange key reads true, this one change is not
                // forwarded and the key is set back to false, so a single change is passed over
                // each time the key is set.
                if (!H.ReadBoolean(context, "donotlistentotextchange", false)) {
                    if (value.getText().toString().length() > 0) {
                        H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", value.getText().toString());
                        updatevalue(item.gettarget(), value.getText().toString());
                    } else {
                        H.showToastMessageLong(context, R.string.pleaseentervalue);
                    }
                } else {
                    H.SaveBoolean(context, "donotlistentotextchange", false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The points icon sends the value formula together with the row position and the field's
        // current text as value2, after passing the layer index to H.SaveString under
        // indexlayeractive.
        holder.icone4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText value = holder.texte;

                H.MyLog(context, islogenabled, "onClick", item.gettarget());
                H.MyLog(context, islogenabled, "indexlayer", indexlayer);
                H.SaveString(context, "indexlayeractive", String.valueOf(indexlayer));
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "formula", "index", String.valueOf(position), "value2", value.getText().toString());
            }
        });

        return row;
    }

    /**
     * Builds the colour row, a swatch whose background is the layer colour. Only for the Color
     * target are the title and swatch set, and only then is the row position passed to H.SaveInt
     * under clockgeneratorcolorindex.
     */
    private View rowcolor(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratorcolor, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.title = (TextView) row.findViewById(R.id.title);
        holder.title.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));

        holder.color = (TextView) row.findViewById(R.id.color);

        if (item.gettarget().equals("Color")) {
            H.SaveInt(context, "clockgeneratorcolorindex", position);
            holder.title.setText(R.string.textcolor);
            holder.color.setBackgroundColor(clockLayer.getcolor());
        }

        // Tapping the swatch sends the value color, the row position and the layer's colour int as
        // a decimal string in value2; for example, opaque red 0xFFFF0000 becomes "-65536".
        holder.color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText text = holder.texte;
                H.SaveString(context, "indexlayeractive", String.valueOf(indexlayer));
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "color", "index", String.valueOf(position), "value2", String.valueOf(clockLayer.getcolor()));
            }
        });

        return row;
    }

    /**
     * Builds the font row. When the target is Font, its title view shows the name
     * H.getTypefaceName gives for the layer's font family.
     */
    private View rowfont(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratorfont2, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.title = (TextView) row.findViewById(R.id.font);
        holder.title.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        holder.icone4 = (ImageView) row.findViewById(R.id.icone4);

        if (item.gettarget().equals("Font")) {
            holder.title.setText(H.getTypefaceName(context, clockLayer.getfont_family()));
            holder.icone4.setImageBitmap(H.getDrawableFromTheme(context, "points"));
        }

        // The request carries the value font and the row position, while value2 is the layer's
        // text rather than its font family.
        holder.icone4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText text = holder.texte;

                H.SaveString(context, "indexlayeractive", String.valueOf(indexlayer));
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "font", "index", String.valueOf(position), "value2", clockLayer.gettext());
            }
        });

        return row;
    }

    /**
     * Builds the numeric row with minus, plus, a third action icon and the formula icon. The
     * target picks the title, the layer getter used to fill the field and the third icon's bitmap;
     * Width and Height also pass the row position to H.SaveInt under their own keys. For Size the
     * third icon is made invisible, but its listeners are still attached below.
     */
    private View rowmoinsplus(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratorvalue, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.title = (TextView) row.findViewById(R.id.title);
        holder.title.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));

        holder.texte = (EditText) row.findViewById(R.id.texte);
        holder.texte.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        holder.texte.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));
        holder.texte.setTag(position);

        holder.icone1 = (ImageView) row.findViewById(R.id.icone1);
        holder.icone2 = (ImageView) row.findViewById(R.id.icone2);
        holder.icone3 = (ImageView) row.findViewById(R.id.icone3);
        holder.icone4 = (ImageView) row.findViewById(R.id.icone4);

        if (item.gettarget().equals("Width")) {
            H.SaveInt(context, "clockgeneratorwidhtindex", position);
            holder.title.setText(R.string.width);
            holder.texte.setText(clockLayer.getwidth());
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "shrinkh"));
        } else if (item.gettarget().equals("Height")) {
            H.SaveInt(context, "clockgeneratorheighttindex", position);
            holder.title.setText(R.string.height);
            holder.texte.setText(clockLayer.getheight());
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "shrinkv"));
        } else if (item.gettarget().equals("X")) {
            holder.title.setText(R.string.xoffset);
            holder.texte.setText(clockLayer.getx());
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "centerx"));
        } else if (item.gettarget().equals("Y")) {
            holder.title.setText(R.string.yoffset);
            holder.texte.setText(clockLayer.gety());
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "centery"));
        } else if (item.gettarget().equals("Rotation")) {
            holder.title.setText(R.string.rotation);
            holder.texte.setText(clockLayer.getr());
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "rotate90"));
        } else if (item.gettarget().equals("Opacity")) {
            holder.title.setText(R.string.opacity);
            holder.texte.setText(clockLayer.getopacity());
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "hundred"));
        } else if (item.gettarget().equals("Size")) {
            holder.title.setText(R.string.size);
            holder.texte.setText(clockLayer.getsize());
            holder.icone3.setVisibility(View.INVISIBLE);
        }

        // Disable the buttons when the value is not numeric
        try {
            // Checked only once, while the row is built; later edits neither enable nor disable
            // the icons. A float parse accepts more than the integer parse the handlers use, so
            // 12.5 keeps the icons enabled, yet every tap on them returns early.
            Float.parseFloat(holder.texte.getText().toString());
        } catch (NumberFormatException e) {
            // ImageView.setAlpha(int) takes 0 to 255, so 50 dims each disabled icon to about a
            // fifth of full opacity. The formula icon is left enabled.
            holder.icone1.setEnabled(false);
            holder.icone1.setAlpha(50);
            holder.icone2.setEnabled(false);
            holder.icone2.setAlpha(50);
            holder.icone3.setEnabled(false);
            holder.icone3.setAlpha(50);
        }

        // Applies the same forwarding rule as the text row, plus an H.MyLog call with the new
        // text. Because the field was filled above before this watcher is attached, the initial
        // value is not sent back.
        holder.texte.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final EditText value = holder.texte;
                if (!H.ReadBoolean(context, "donotlistentotextchange", false)) {
                    if (value.getText().toString().length() > 0) {
                        H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", value.getText().toString());
                        updatevalue(item.gettarget(), value.getText().toString());
                        H.MyLog(context, islogenabled, "connectDevice", value.getText().toString());
                    } else {
                        H.showToastMessageLong(context, R.string.pleaseentervalue);
                    }
                } else {
                    H.SaveBoolean(context, "donotlistentotextchange", false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Minus tap; the text must parse as an int or nothing happens. For Size the step is 1 and
        // stops at 0, so 1 sends 0 and 0 sends nothing. Other targets step by 10, but Width,
        // Height and Opacity only when the value is above 9: Width 15 sends 5 and Width 9 sends
        // nothing. X, Y and Rotation may go negative; for example, X 3 sends -7.
        holder.icone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText value = holder.texte;

                int val;
                try {
                    val = Integer.parseInt(value.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                if (item.gettarget().equals("Size")) {
                    if (val > 0) {
                        H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val - 1), "index", String.valueOf(position));
                    }
                } else if (val > 9 | item.gettarget().equals("X") | item.gettarget().equals("Y") | item.gettarget().equals("Rotation")) {
                    updatevalue(item.gettarget(), String.valueOf(val - 10));
                    H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val - 10), "index", String.valueOf(position));
                }
            }
        });

        // Long press on minus steps by 1 and always returns true, which consumes the press so the
        // ordinary click is not delivered as well.
        holder.icone1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                EditText value = holder.texte;

                int val;
                try {
                    val = Integer.parseInt(value.getText().toString());
                } catch (NumberFormatException e) {
                    return true;
                }

                // Because & binds tighter than |, the test reads moins | (!Size & rotation). Width
                // 2 sends 1 and Width 1 sends nothing; X 0 sends -1, and Rotation 0 still sends -1
                // through the second term. Size is not excluded from moins, so Size 5 sends 4
                // while Size 1 sends nothing.
                boolean moins = val > 1 | item.gettarget().equals("X") | item.gettarget().equals("Y");
                boolean rotation = item.gettarget().equals("Rotation");

                if (moins | !item.gettarget().equals("Size") & rotation) {
                    updatevalue(item.gettarget(), String.valueOf(val - 1));
                    H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val - 1), "index", String.valueOf(position));
                }
                return true;
            }
        });

        // Plus tap steps by 1 for Size and by 10 otherwise. Opacity is capped by the val < 91
        // test, so 90 sends 100 and 91 sends nothing; no other target has an upper bound here.
        holder.icone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText value = holder.texte;
                int val;
                try {
                    val = Integer.parseInt(value.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                if (item.gettarget().equals("Size")) {
                    H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val + 1), "index", String.valueOf(position));
                } else if (item.gettarget().equals("Opacity")) {
                    if (val < 91) {
                        H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val + 10), "index", String.valueOf(position));
                    }

                } else {
                    H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val + 10), "index", String.valueOf(position));
                }
            }
        });

        // Long press on plus adds 1. For Opacity it stops at 100, so 99 sends 100 and 100 sends
        // nothing. Size is ignored, and other targets have no limit. The int is parsed only inside
        // the branches that use it, and every path returns true.
        holder.icone2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (item.gettarget().equals("Opacity")) {
                    EditText value = holder.texte;
                    int val;
                    try {
                        val = Integer.parseInt(value.getText().toString());
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    if (val < 100) {
                        H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val + 1), "index", String.valueOf(position));
                    }
                } else {
                    if (!item.gettarget().equals("Size")) {
                        EditText value = holder.texte;
                        int val;
                        try {
                            val = Integer.parseInt(value.getText().toString());
                        } catch (NumberFormatException e) {
                            return true;
                        }

                        updatevalue(item.gettarget(), String.valueOf(val + 1));
                        H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val + 1), "index", String.valueOf(position));
                    }
                }

                return true;
            }
        });

        // Unlike minus and plus, this sends the item's own target rather than refresh, with the
        // value shrinkin and the row position.
        holder.icone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText value = holder.texte;
                // The parsed value is discarded. The shrinkin request is sent only when the field
                // holds integer text.
                try {
                    Integer.parseInt(value.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "shrinkin", "index", String.valueOf(position));
            }
        });

        // Long press on the third icon adds 1 for every target, with no range check, so 7 sends 8
        // whatever the target is.
        holder.icone3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EditText value = holder.texte;
                int val;
                try {
                    val = Integer.parseInt(value.getText().toString());
                } catch (NumberFormatException e) {
                    return true;
                }
                updatevalue(item.gettarget(), String.valueOf(val + 1));
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", "refresh", "value", String.valueOf(val + 1), "index", String.valueOf(position));

                return true;
            }
        });

        // Sends the same formula request as the text row, with the field's current text as value2
        // and the layer index passed to H.SaveString first.
        holder.icone4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText value = holder.texte;
                H.MyLog(context, islogenabled, "onClick", item.gettarget());
                H.MyLog(context, islogenabled, "indexlayer", indexlayer);
                H.SaveString(context, "indexlayeractive", String.valueOf(indexlayer));
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "formula", "index", String.valueOf(position), "value2", value.getText().toString());
            }
        });

        return row;
    }

    /**
     * Builds the alignment row of three icons, which stand for values 0, 1 and 2 from left to
     * right. The icons get their bitmaps only when the target is Alignment.
     */
    private View rowtextcenter(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratortextalign, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.icone1 = (ImageView) row.findViewById(R.id.icone1);
        holder.icone2 = (ImageView) row.findViewById(R.id.icone2);
        holder.icone3 = (ImageView) row.findViewById(R.id.icone3);

        if (item.gettarget().equals("Alignment")) {
            holder.icone1.setImageBitmap(H.getDrawableFromTheme(context, "lefttext"));
            holder.icone2.setImageBitmap(H.getDrawableFromTheme(context, "centertext"));
            holder.icone3.setImageBitmap(H.getDrawableFromTheme(context, "righttext"));

        }

        // The icon matching the layer alignment gets full alpha 255 and the other two get 100. For
        // an alignment outside 0 to 2, all three keep the layout's alpha.
        if (clockLayer.getalignment() == 0) {
            holder.icone1.setAlpha(255);
            holder.icone2.setAlpha(100);
            holder.icone3.setAlpha(100);
        } else if (clockLayer.getalignment() == 1) {
            holder.icone1.setAlpha(100);
            holder.icone2.setAlpha(255);
            holder.icone3.setAlpha(100);
        } else if (clockLayer.getalignment() == 2) {
            holder.icone1.setAlpha(100);
            holder.icone2.setAlpha(100);
            holder.icone3.setAlpha(255);
        }

        // Each tap sends its fixed value and changes the alphas at once. The highlight therefore
        // follows the last tap, even though clockLayer is not read again.
        holder.icone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "0");
                holder.icone1.setAlpha(255);
                holder.icone2.setAlpha(100);
                holder.icone3.setAlpha(100);
            }
        });

        holder.icone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "1");
                holder.icone1.setAlpha(100);
                holder.icone2.setAlpha(255);
                holder.icone3.setAlpha(100);
            }
        });

        holder.icone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", "2");
                holder.icone1.setAlpha(100);
                holder.icone2.setAlpha(100);
                holder.icone3.setAlpha(255);
            }
        });

        return row;
    }

    /**
     * Builds the checkbox row. Only the keepratio target gets a label, a check state and a
     * listener; the state comes from H.ReadBoolean on clockgeneratorkeepratio, with true passed as
     * the default.
     */
    private View rowcheckbox(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratorboolean, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox);
        holder.checkBox.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        holder.checkBox.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));

        if (item.gettarget().equals("keepratio")) {
            holder.checkBox.setText(R.string.keepaspectratio);
            holder.checkBox.setChecked(H.ReadBoolean(context, "clockgeneratorkeepratio", true));
            // A CheckBox click listener runs after the state has toggled, so isChecked already
            // holds the new value that is passed to H.SaveBoolean.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    H.SaveBoolean(context, "clockgeneratorkeepratio", cb.isChecked());
                }
            });
        }
        return row;
    }

    /**
     * Builds the spinner row. For Alignment the entries come from the clockcenter string array and
     * the selection starts at the layer alignment, so that array's order must line up with
     * alignment values 0, 1 and 2.
     */
    private View rowspinner(final int position, View convertView, ViewGroup parent, final ItemClockGeneratorConfig item) {
        final RecordHolder holder = new RecordHolder();
        int spinnerpos = 0;

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.row_list_clockgeneratorspinner, parent, false);

        RelativeLayout background = (RelativeLayout) row.findViewById(R.id.background);
        background.setBackgroundColor(atheme.getColor(context, "listnotification1"));
        RelativeLayout background2 = (RelativeLayout) row.findViewById(R.id.background2);
        background2.setBackgroundColor(atheme.getColor(context, "listnotification2"));

        holder.spinner = (Spinner) row.findViewById(R.id.spinner);

        holder.title = (TextView) row.findViewById(R.id.title);
        holder.title.setTypeface(atheme.getFont(context, "clockgeneratorvalue"));
        holder.title.setTextColor(atheme.getFontColor(context, "clockgeneratorvalue"));

        String[] data = null;
        if (item.gettarget().equals("Alignment")) {
            holder.title.setText(R.string.alignment);
            data = context.getResources().getStringArray(R.array.clockcenter);
            spinnerpos = clockLayer.getalignment();
        }

        // The same item layout is used both for the closed spinner and for its drop-down entries.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_item_white, data);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item_white);
        holder.spinner.setAdapter(spinnerArrayAdapter);
        // spinnerpos stays 0 for any target other than Alignment.
        holder.spinner.setSelection(spinnerpos);
        // The selected position itself is sent as the value; picking the second entry, for
        // example, sends "1".
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                H.SendBroadcastIntent(context, "ClockGeneratorFragment2", "target", item.gettarget(), "value", String.valueOf(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        return row;
    }

    private void updatevalue(String target, String value) {
    }

    /**
     * Holds the view references for one row. Each builder creates its own holder and fills only
     * the fields its layout has. Its listeners capture that holder, so they always read the views
     * of the row they were attached to.
     */
    static class RecordHolder {
        TextView title;
        TextView date;
        TextView color;
        EditText texte;
        ImageView icone1;
        ImageView icone2;
        ImageView icone3;
        ImageView icone4;
        View view;
        TextView index;
        Spinner spinner;
        CheckBox checkBox;
    }
}
