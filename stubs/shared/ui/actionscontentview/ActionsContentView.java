/*
 * Stand-in for the ActionsContentView library (package shared.ui.actionscontentview), which no
 * registry serves. A small working replacement written from its callers: a side menu (the
 * "actions" layout) under a content pane (the "content" layout). showActions() slides the content
 * aside to show the menu, showContent() slides it back; a swipe from the left edge opens the menu
 * and a swipe to the left closes it. Only the members and layout attributes the app uses.
 */
package shared.ui.actionscontentview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralnerel.swapps.link.R;

public class ActionsContentView extends FrameLayout {

	public static final int SWIPING_ALL = 0;
	public static final int SWIPING_EDGE = 1;

	private final FrameLayout actions;
	private final FrameLayout content;
	private int actionsSpacing;
	private int swipingType = SWIPING_ALL;
	private boolean actionsShown;
	private float downX;

	public ActionsContentView(Context context) {
		this(context, null);
	}

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		actions = new FrameLayout(context);
		content = new FrameLayout(context);
		addView(actions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionsContentView);
		int actionsLayout = a.getResourceId(R.styleable.ActionsContentView_actions_layout, 0);
		int contentLayout = a.getResourceId(R.styleable.ActionsContentView_content_layout, 0);
		actionsSpacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_actions_spacing, 0);
		a.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (actionsLayout != 0) inflater.inflate(actionsLayout, actions, true);
		if (contentLayout != 0) inflater.inflate(contentLayout, content, true);
		actions.setVisibility(View.INVISIBLE);
	}

	public void setSwipingType(int type) {
		swipingType = type;
	}

	public int getSwipingType() {
		return swipingType;
	}

	public boolean isActionsShown() {
		return actionsShown;
	}

	public boolean isContentShown() {
		return !actionsShown;
	}

	public void showActions() {
		actionsShown = true;
		actions.setVisibility(View.VISIBLE);
		content.setTranslationX(Math.max(0, getWidth() - actionsSpacing));
	}

	public void showContent() {
		actionsShown = false;
		content.setTranslationX(0);
		actions.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Taking the down event lets a swipe over a part that handles no touch reach this view.
		return handleSwipe(ev) || super.onTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
	}

	/** True when the move was a swipe that opened or closed the menu. */
	private boolean handleSwipe(MotionEvent ev) {
		int slop = getWidth() / 5;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			boolean fromEdge = swipingType != SWIPING_EDGE || downX < getWidth() / 10f;
			if (!actionsShown && fromEdge && dx > slop) {
				showActions();
				return true;
			}
			if (actionsShown && dx < -slop) {
				showContent();
				return true;
			}
		}
		return false;
	}
}
