/*
 * Evaluates clock formula strings in which #tag# tokens stand for date and time fields, hand
 * angles, battery state, time zone and stored weather values. getFormulaText substitutes each
 * tag's value into the text. getFormulaValue computes a float with MathEval, supporting a
 * "$cond?a:b" conditional whose condition may use comparisons, && and ||. Hand-angle tags use the
 * time fields given to the constructor or captured once by getTime. Every other tag reads the live
 * clock, or preferences through H, on each call.
 */
package com.ralnerel.swapps.link.Items;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MathEval;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ItemFormula {
    String expression;

    Context context;

    /**
     * Read only by the angle tags DhoT, DhoTb, DWFK, DWFKS and DWFH; the other hour tags format
     * the live clock instead.
     */
    float mHour;

    float mMinutes;

    float mSecond;

    /**
     * The angle tags use the hour, minute and second given here, stored exactly as passed, while
     * date, battery and weather tags still read live values.
     */
    public ItemFormula(Context context, String expression, float hour, float min, float sec) {
        this.expression = expression;
        this.context = context;
        this.mHour = hour;
        this.mMinutes = min;
        this.mSecond = sec;
    }

    /**
     * The angle tags use a time snapshot taken here, which stays fixed for the life of the
     * instance.
     */
    public ItemFormula(Context context, String expression) {
        this.expression = expression;
        this.context = context;
        getTime();
    }

    public String getFormulaText() {
        return getEpressionText(expression);
    }

    public float getFormulaValue() {
        return getEpressionValue(expression);
    }

    /**
     * The first || is split before any &&, so || binds loosest: "a<1&&b>2||c=3" becomes (a<1&&b>2)
     * or (c=3). Without either, one comparison operator splits the text, and each side is
     * evaluated as a number by getEpressionValue.
     */
    private Boolean getBooleanExp(String expression) {

        // recherche egalite
        Boolean result = false;
        if (expression.indexOf("||") != -1) {
            result = evalOr(expression);
        } else if (expression.indexOf("&&") != -1) {
            result = evalAnd(expression);
        } else {
            String gauche = expression;
            String droite = "";
            int EGAL = 0;
            int INF = 1;
            int SUP = 2;
            int DIFF = 3;
            int INFEGAL = 4;
            int SUPEGAL = 5;
            int comp = EGAL;

            // >= and <= are tested before > and <, so "5>=3" is not split at > with "=3" left on
            // the right; != comes before = for the same reason. With no operator, droite stays ""
            // (which evaluates to 0) and comp stays EGAL, so "0" is true and "7" is false.
            if (gauche.indexOf(">=") != -1) {
                comp = SUPEGAL;
                droite = gauche.substring(gauche.indexOf(">=") + 2, gauche
                        .length());
                gauche = gauche.substring(0, gauche.indexOf(">="));
            } else if (gauche.indexOf("<=") != -1) {
                comp = INFEGAL;
                droite = gauche.substring(gauche.indexOf("<=") + 2, gauche
                        .length());
                gauche = gauche.substring(0, gauche.indexOf("<="));
            } else if (gauche.indexOf(">") != -1) {
                comp = SUP;
                droite = gauche.substring(gauche.indexOf(">") + 1, gauche
                        .length());
                gauche = gauche.substring(0, gauche.indexOf(">"));
            } else if (gauche.indexOf("<") != -1) {
                comp = INF;
                droite = gauche.substring(gauche.indexOf("<") + 1, gauche
                        .length());
                gauche = gauche.substring(0, gauche.indexOf("<"));
            } else if (gauche.indexOf("!=") != -1) {
                comp = DIFF;
                droite = gauche.substring(gauche.indexOf("!=") + 2, gauche
                        .length());
                gauche = gauche.substring(0, gauche.indexOf("!="));
            } else if (gauche.indexOf("=") != -1) {
                comp = EGAL;
                droite = gauche.substring(gauche.indexOf("=") + 1, gauche
                        .length());
                gauche = gauche.substring(0, gauche.indexOf("="));
            }

            // The case labels are the numeric values of the constants above, and the comparisons
            // use exact float equality.
            switch (comp) {
                case 0:
                    result = getEpressionValue(gauche) == getEpressionValue(droite);
                    break;
                case 1:
                    result = getEpressionValue(gauche) < getEpressionValue(droite);
                    break;
                case 2:
                    result = getEpressionValue(gauche) > getEpressionValue(droite);
                    break;
                case 3:
                    result = getEpressionValue(gauche) != getEpressionValue(droite);
                    break;
                case 4:
                    result = getEpressionValue(gauche) <= getEpressionValue(droite);
                    break;
                case 5:
                    result = getEpressionValue(gauche) >= getEpressionValue(droite);
                    break;
            }

        }
        return result;
    }

    private Boolean evalOr(String expression) {
        Boolean result = false;
        String gauche = expression.substring(0, expression.indexOf("||"));
        String droite = expression.substring(expression.indexOf("||")+2);
        // The non-short-circuit | evaluates both sides, and any further || in droite is split by
        // the recursive call.
        result = getBooleanExp(gauche) | getBooleanExp(droite);
        return result;
    }

    private Boolean evalAnd(String expression) {
        Boolean result = false;
        String gauche = expression.substring(0, expression.indexOf("&&"));
        String droite = expression.substring(expression.indexOf("&&")+2);
        result = getBooleanExp(gauche) & getBooleanExp(droite);
        return result;
    }

    private float getEpressionValue(String expression) {
        float result = 0;
        String res1;
        String res2;
        String gauche;
        // This is the conditional form $cond?a:b plus one final character that is dropped:
        // "$1<2?5:7;" gives cond "1<2", a "5" and b "7", so the result is 5. a ends at the first
        // colon, so b can hold a further $ conditional. Without a ?, substring(1, -1) throws
        // StringIndexOutOfBoundsException.
        if (expression.startsWith("$")) {

            int pos = expression.indexOf("?");
            gauche = expression.substring(1, pos);
            res1 = expression.substring(pos + 1, expression.length() - 1);
            res2 = res1.substring(res1.indexOf(":") + 1);
            res1 = res1.substring(0, res1.indexOf(":"));
            
            Boolean test0 = getBooleanExp(gauche);
            if (test0) {
                result = getEpressionValue(res1) ;
            } else {
                result = getEpressionValue(res2);
            }
        } else {
            // Each #tag# becomes a MathEval variable named after the tag and set to the tag's
            // value parsed as a float. A non-numeric value, such as a weekday name, "" from DmST
            // or "85%" from BLP, sets the variable to 0. The # signs are stripped before
            // evaluation, so "#Dm#*6" reaches evaluate as "Dm*6".
            String liste = getTagList(expression);
            String tagvalue;
            String exp = expression.replaceAll("#\"", "#");
            if (!liste.equals("")) {
                String[] tagList = liste.split(",");
                MathEval math = new MathEval();
                for (int i = 0; i < tagList.length; i++) {
                    try {
                        tagvalue = getTagValue(tagList[i]);
                        math.setVariable(tagList[i], Float.parseFloat(tagvalue));
                    } catch (NumberFormatException e) {
                        Log.e("NumberFormatException", "error info", e);
                        math.setVariable(tagList[i], 0);
                    }
                }
                // An ArithmeticException from evaluate leaves the result at 0.
                double test = 0;
                try {
                    test = math.evaluate(exp.replaceAll("#", ""));
                } catch (ArithmeticException e) {

                    Log.e("ArithmeticException", "error info", e);
                }
                result = (float) test;
            } else {
                // Without tags the text must be a plain number; anything else, the empty string
                // included, gives 0.
                try {
                    result = Float.parseFloat(expression);
                } catch (NumberFormatException e) {
                    result = 0;
                }
            }
        }

        return result;
    }

    /**
     * Text form. Each whole #tag# is replaced by its value, then all # are removed. At 9:05,
     * "#Dh#:#Dm#" gives "9:5".
     */
    private String getEpressionText(String expression) {
        String result;
        String liste = getTagList(expression);
        String exp = expression.replaceAll("#\"", "#");
        if (!liste.equals("")) {
            String[] tagList = liste.split(",");
            for (int i = 0; i < tagList.length; i++) {
                exp = exp.replace("#" + tagList[i] + "#", "#" + getTagValue(tagList[i]) + "#");
            }
            result = exp.replaceAll("#", "");
        } else {
            // With no complete #tag# pair the text comes back untouched, so a lone # in "a#b"
            // survives.
            result = expression;
        }
        return result;
    }

    // Retourne une valeur a partir du tag passe en parametre.
    private String getTagValue(String tag) {
        String result = "0";

        if (tag.equals("Dy")) {
            result = getDatefromFormat("yyyy");
        }
        if (tag.equals("Dyy")) {
            result = getDatefromFormat("yy");
        }
        if (tag.equals("Dyyyy")) {
            result = getDatefromFormat("yyyy");
        }
        if (tag.equals("DM")) {
            result = getDatefromFormat("M");
        }
        if (tag.equals("DMM")) {
            result = getDatefromFormat("MM");
        }
        if (tag.equals("DMMM")) {
            result = getDatefromFormat("MMM");
        }
        if (tag.equals("DMMMM")) {
            result = getDatefromFormat("MMMM");
        }
        if (tag.equals("DW")) {
            result = getDatefromFormat("W");
        }
        if (tag.equals("Dw")) {
            result = getDatefromFormat("w");
        }
        if (tag.equals("DD")) {
            result = getDatefromFormat("D");
        }
        if (tag.equals("Dd")) {
            result = getDatefromFormat("d");
        }
        if (tag.equals("DE")) {
            result = getDatefromFormat("EEE");
        }
        if (tag.equals("DEEEE")) {
            result = getDatefromFormat("EEEE");
        }
        if (tag.equals("DF")) {
            result = getDatefromFormat("F");
        }
        if (tag.equals("Da")) {
            result = getDatefromFormat("a");
        }
        if (tag.equals("Dh")) {
            result = getDatefromFormat("h");
        }
        if (tag.equals("Dk")) {
            result = getDatefromFormat("k");
        }
        if (tag.equals("DH")) {
            result = getDatefromFormat("H");
        }
        if (tag.equals("DK")) {
            result = getDatefromFormat("K");
        }
        if (tag.equals("DHZ")) {
            result = getDatefromFormat("HH");
        }
        if (tag.equals("DkZ")) {
            result = getDatefromFormat("kk");
        }
        if (tag.equals("DKZ")) {
            result = getDatefromFormat("KK");
        }
        if (tag.equals("DhZ")) {
            result = getDatefromFormat("hh");
        }

        // At 3:00, DhoT gives 3/12*360-90 = 0 and DhoTb gives 3/12*180-90 = -45. Because mHour
        // from getTime runs to 24, 15:00 gives DhoT 360.
        if (tag.equals("DhoT")) {
            result = String.valueOf((mHour / 12) * 360 - 90);
        }
        if (tag.equals("DhoTb")) {
            result = String.valueOf((mHour / 12) * 180 - 90);
        }

        // Both tags give 30 degrees per hour with no offset, so 3:00 gives 90; DWFH below uses 15
        // degrees per hour.
        if (tag.equals("DWFK")) {
            result = String.valueOf((mHour / 12) * 360);
        }
        if (tag.equals("DWFKS")) {
            result = String.valueOf((mHour / 12) * 360);
        }
        if (tag.equals("DWFH")) {
            result = String.valueOf((mHour / 12) * 180);
        }

        if (tag.equals("DhT")) {
            result = H.convertNumtoString(Integer.parseInt(getDatefromFormat("h")));
        }

        if (tag.equals("Dm")) {
            result = getDatefromFormat("m");
        }
        if (tag.equals("DmZ")) {
            result = getDatefromFormat("mm");
        }
        // These give 6 degrees per minute: at 15 minutes DmoT gives 0, and DWFM and DWFMS give 90.
        if (tag.equals("DmoT")) {
            result = String.valueOf((mMinutes / 60) * 360 - 90);
        }
        if (tag.equals("DWFM")) {
            result = String.valueOf((mMinutes / 60) * 360);
        }
        if (tag.equals("DWFMS")) {
            result = String.valueOf((mMinutes / 60) * 360);
        }

        if (tag.equals("DmT")) {
            result = H.convertNumtoString(Integer.parseInt(getDatefromFormat("m")));
        }

        // At minute 47 the tens digit is 4, so 40 is passed to H.convertNumtoString.
        if (tag.equals("DmMT")) {
            int tens = Integer.parseInt(getDatefromFormat("m")) / 10;
            result = H.convertNumtoString(tens * 10);
        }

        // Units of minutes: minute 47 passes 7. It gives "" when the units digit is 0, as at 40.
        if (tag.equals("DmST")) {
            int tens = Integer.parseInt(getDatefromFormat("m")) / 10;
            int min = Integer.parseInt(getDatefromFormat("m")) - (tens * 10);
            if (min != 0) {
                result = H.convertNumtoString(min);
            } else {
                result = "";
            }
        }

        if (tag.equals("Ds")) {
            result = getDatefromFormat("s");
        }
        if (tag.equals("DsZ")) {
            result = getDatefromFormat("ss");
        }
        // When getTime set mSecond it already holds seconds times 6, so at 15 s this gives 90-90 =
        // 0.
        if (tag.equals("DseT")) {
            result = String.valueOf(mSecond - 90);
        }
        // The second-hand angle is 6 degrees per second, taken from the live clock. With the
        // showsecondsmooth preference on, milliseconds are included, so 30.5 s gives 183;
        // otherwise 30 s gives 180. DWFSS below always includes milliseconds.
        if (tag.equals("DWFS")) {
            Calendar c = Calendar.getInstance();
            float mseconds;
            if (H.ReadBoolean(context, "showsecondsmooth", false) == true) {
                mseconds = c.get(Calendar.MILLISECOND) / (float) 1000 + c.get(Calendar.SECOND);
                result = String.valueOf(mseconds * 6);
            } else {
                mseconds = (float) (c.get(Calendar.SECOND));
                result = String.valueOf(mseconds * 6);
            }
        }

        if (tag.equals("DWFSS")) {
            Calendar c = Calendar.getInstance();

            float mseconds = c.get(Calendar.MILLISECOND) / (float) 1000 + c.get(Calendar.SECOND);
            result = String.valueOf(mseconds * 6);
        }

        if (tag.equals("BLP")) {
            result = H.getBatteryLevelString(context) + "%";
        }
        if (tag.equals("BLN")) {
            result = H.getBatteryLevelString(context);
        }
        if (tag.equals("BS")) {
            result = H.getBatteryChargingState(context);
        }
        if (tag.equals("BTC")) {
            result = String.valueOf(H.getBatteryTempC(context)) + "\u00B0C";
        }
        if (tag.equals("BTCN")) {
            result = String.valueOf(H.getBatteryTempC(context));
        }
        if (tag.equals("BTI")) {
            result = String.valueOf(H.getBatteryTempF(context)) + "\u00B0F";
        }
        if (tag.equals("BTIN")) {
            result = String.valueOf(H.getBatteryTempF(context));
        }
        if (tag.equals("Dz")) {
            result = H.getTimeZone(context);
        }
        if (tag.equals("Dzzzz")) {
            result = H.getTimeZoneID(context);
        }

        // WM gives "F" when tempunits is "0" and "C" otherwise; every other tag starting with W is
        // looked up by getWeatherData.
        if (tag.equals("WM")) {
            if (H.ReadString(context, "tempunits", "0").equals("0")) {
                result = "F";
            } else {
                result = "C";
            }
        } else {
            if (tag.startsWith("W")) {
                result = getWeatherData(tag);

                // The conversion applies to WCT, to any tag containing H, and to any tag
                // containing L except WLC, and only when tempunits is "0". The value is parsed as
                // an integer and converted with *1.8+32, so 20 becomes 68 and a missing entry
                // ("0") becomes 32. Text that is not an integer, such as "21.5", becomes "0".
                boolean test = tag.equals("WCT");
                boolean test2 = (tag.contains("H") | test);
                test = tag.contains("L");
                boolean test3 = tag.equals("WLC");
                if ((((!test3) & test) | test2)
                        && H.ReadString(context, "tempunits", "0").equals("0")) {
                    try {
                        result = String.valueOf(Math.round((Integer.parseInt(result) * 1.8) + 32));
                    }

                    catch (NumberFormatException e) {
                        result = "0";
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds fractional time values: at 15:30:30, mSecond = 180, mMinutes = 30.5 and mHour = 15 +
     * 30.5/60, about 15.508. Time.hour runs 0 to 23, so mHour stays below 24.
     */
    private void getTime() {
        Time mCalendar;
        int hour;
        int minute;
        float second;

        mCalendar = new Time();
        mCalendar.setToNow();

        hour = mCalendar.hour;
        minute = mCalendar.minute;
        second = mCalendar.second;
        mSecond = (second * 6);
        mMinutes = ((float) minute + (second / 60));
        mHour = ((float) hour + (mMinutes / 60));
    }

    /**
     * Both stored strings are joined and split on commas into name:value entries, and the last
     * entry that starts with tag wins. An entry whose name only begins with tag also matches, and
     * "0" is returned when none does.
     */
    private String getWeatherData(String tag) {
        String result = "0";
        String foreweather = H.ReadString(context, "localweather", "") + ","
                + H.ReadString(context, "localforecast", "");
        String[] meteolist = foreweather.split(",");
        for (int i = 0; i < meteolist.length; i++) {
            if (meteolist[i].startsWith(tag)) {
                result = meteolist[i].replace(tag + ":", "");
            }
        }
        return result;

    }

    /**
     * "#Dh#:#Dm#" gives "Dh,Dm": after each closing #, the search restarts just past it. An
     * unpaired final # is ignored, duplicates are kept, and text without a pair gives "".
     */
    private String getTagList(String expression) {
        int pos = expression.indexOf("#");
        String temp;
        int pos2;
        String temp2;

        String result = "";
        while (pos != -1) {
            temp = expression.substring(pos + 1);
            pos2 = temp.indexOf("#");
            if (pos2 != -1) {
                temp2 = temp.substring(0, pos2);
                result = result + "," + temp2;
                expression = expression.substring(pos2 + pos + 2);
                pos = expression.indexOf("#");
            } else {
                pos = -1;
            }
        }
        if (!result.equals("")) {
            result = result.substring(1);
        }

        return result;
    }

    /**
     * SimpleDateFormat(String) uses the default locale and the moment of the call, so text tags
     * such as DMMMM and DEEEE follow the device language.
     */
    private String getDatefromFormat(String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        return dateFormat.format(date);
    }

}
