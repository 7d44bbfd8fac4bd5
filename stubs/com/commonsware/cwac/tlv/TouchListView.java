/*
 * Stand-in for the CWAC TouchListView library (com.commonsware.cwac.tlv), which no registry
 * serves: written for this project from its callers. A ListView whose rows can be dragged to a
 * new place: a long press on a row picks it up, and lifting the finger over another row reports
 * drop(from, to) to the DropListener. The list itself is left to the listener to reorder.
 */
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public TouchListView(Context context) {
		super(context);
		setOnItemLongClickListener(null);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(null);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemLongClickListener(null);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	/** A long press picks the row up, then goes to the caller's listener. */
	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragFrom = position;
				return listener != null && listener.onItemLongClick(parent, view, position, id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION) to = ev.getY() < 0 ? 0 : getCount() - 1;
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			if (dropListener != null && from != to) dropListener.drop(from, to);
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = INVALID_POSITION;
			return true;
		default:
			return true;
		}
	}
}
