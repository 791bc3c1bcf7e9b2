/*
 * Detects a pull from the vertical distance between a touch's down and up events, converted to dp.
 * It runs the matching task only when the list is scrolled to that end, and the list still handles
 * every event itself.
 */
package garvonex.pulltorefreshlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that runs its update task when pulled down at the top and its pull-up task when pulled
 * up at the bottom. The tasks run on the UI thread: onUpdateStart, updateBackground, updateUI.
 */
public class RefreshableListView extends ListView {
	/**
	 * The threshold is in dp, so the same finger travel counts at any screen density.
	 */
	private static final float PULL_DISTANCE_DIP = 40;

	public interface OnUpdateTask {
		public void onUpdateStart();

		public void updateBackground();

		public void updateUI();
	}

	public interface OnPullUpUpdateTask {
		public void onUpdateStart();

		public void updateBackground();

		public void updateUI();
	}

	private OnUpdateTask updateTask;
	private OnPullUpUpdateTask pullUpUpdateTask;
	private float downY;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		updateTask = task;
	}

	public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
		pullUpUpdateTask = task;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A positive value means the finger moved down. At density 2, a drag from y 300 to 100
			// gives -100, which is past -40, so it is a pull-up.
			float pulled = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
			if (pulled > PULL_DISTANCE_DIP && updateTask != null && atTop()) {
				updateTask.onUpdateStart();
				updateTask.updateBackground();
				updateTask.updateUI();
			} else if (pulled < -PULL_DISTANCE_DIP && pullUpUpdateTask != null && atBottom()) {
				pullUpUpdateTask.onUpdateStart();
				pullUpUpdateTask.updateBackground();
				pullUpUpdateTask.updateUI();
			}
		}
		// The event always goes on to ListView, even when a task ran, so scrolling is unchanged.
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// An empty list counts as at the top; otherwise the first row must be fully shown below
		// the padding.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean atBottom() {
		// An empty list is never at the bottom, so pull-up tasks never run on it.
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
	}
}
