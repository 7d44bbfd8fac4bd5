/*
 * An EditText that, while a non-null Activity has been passed to setSearchActivity, consumes the
 * Back key before the input method gets it. Down and up events are paired through the view's key
 * dispatcher state. The connection handed to the input method is wrapped in ZanyInputConnection.
 * That wrapper passes each key event it receives to H.MyLog and then forwards the event unchanged.
 * The Activity reference is static, so one setSearchActivity call affects every instance at once.
 */
package com.ralnerel.swapps.link.Items;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.ralnerel.swapps.link.H;
import com.ralnerel.swapps.link.MainActivity;

public class FormulaEditText extends EditText {

    /**
     * Static, so it is shared by all instances, and only whether it is null is ever read. While it
     * is non-null, Back is consumed in dispatchKeyEventPreIme; setting it back to null restores
     * normal Back handling.
     */
    private static Activity mSearchActivity;
    private static final String TAG = "SearchLayout";


    public FormulaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormulaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormulaEditText(Context context) {
        super(context);
    }

    public static void setSearchActivity(Activity act) {
        mSearchActivity = act;
    }

     /**
      * Every connection given to the input method is wrapped, so key events the input method sends
      * pass through ZanyInputConnection.sendKeyEvent before reaching the editor.
      */
     @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection superConn = super.onCreateInputConnection(outAttrs);

        // Wrap the InputConnection
        ZanyInputConnection zanyConn = new ZanyInputConnection(superConn, true);
        return zanyConn;
    }
     
     @Override public boolean dispatchKeyEventPreIme(KeyEvent event) {
         Log.d(TAG, "dispatchKeyEventPreIme(" + event + ")");
         // Swallow the back key while a search activity is set
         if (mSearchActivity != null) {
             if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                 KeyEvent.DispatcherState state = getKeyDispatcherState();
                 if (state != null) {
                     // Tracking starts only on the first down of a press, so the matching up can
                     // be recognised later; auto-repeated downs fall through to super.
                     if (event.getAction() == KeyEvent.ACTION_DOWN
                             && event.getRepeatCount() == 0) {
                         state.startTracking(event, this);
                         return true;
                     } else if (event.getAction() == KeyEvent.ACTION_UP
                             && !event.isCanceled() && state.isTracking(event)) {
                         // An up is consumed only when this view tracked its down and the press
                         // was not canceled; any other Back event still reaches super.
                         return true;
                     }
                 }
             }
         }
         return super.dispatchKeyEventPreIme(event);

     }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * Each key event sent through the connection is passed to H.MyLog, and a KEYCODE_DEL down
         * is passed a second time. The event is then forwarded unchanged, so editing behaves as it
         * would without the wrapper.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            
            H.MyLog(MainActivity.context,"FormulaEditText2", "KEYCODE_DEL", "KEYCODE_DEL");
            
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DEL:
                        H.MyLog(MainActivity.context,"FormulaEditText", "KEYCODE_DEL", "KEYCODE_DEL");
                        break;
                   
                }

            }

            return super.sendKeyEvent(event);
        }
    }
}
