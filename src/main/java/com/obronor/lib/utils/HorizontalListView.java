package com.obronor.lib.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's rows out side by side and scrolls them sideways by drag or fling.
 * Only the rows in sight are children. Each position's row is handed back to the adapter as
 * convertView for that position alone, since the adapters keep a row as their item's tag. A tap
 * on a row fires the item click listener, a long press the long click listener; the row's own
 * views and the list's touch listener still see every event.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	ListAdapter adapter;
	/** Adapter position of the first child and the left edge of that child. */
	int firstPosition = 0;
	/**
	 * Negative while the first row is partly scrolled off the left.
	 */
	int firstLeft = 0;
	boolean dataChanged = false;
	/**
	 * Set by the first drag movement, cleared at each ACTION_DOWN.
	 */
	boolean scrolling = false;
	/**
	 * Keyed by adapter position and emptied only by setAdapter, so it keeps one view for every
	 * position shown so far.
	 */
	SparseArray<View> rows = new SparseArray<View>();
	Scroller scroller;
	int lastFlingX;
	GestureDetector gesture;

	DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
			firstPosition = 0;
			firstLeft = 0;
			onChanged();
		}
	};

	public HorizontalListView(Context context)
	{
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Stops a running fling. Returning true lets the detector report the scroll, fling
				// and taps that follow.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				scrolling = true;
				// distanceX is the previous x minus the current one, so it is negated: a finger
				// moving right moves the rows right.
				moveContent(-(int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				lastFlingX = 0;
				// The fling starts at 0, matching lastFlingX. The halved bounds keep the
				// difference of two positions from overflowing an int.
				scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				post(flingStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				int index = childAt(e);
				if (index >= 0)
					performItemClick(getChildAt(index), firstPosition + index, adapter.getItemId(firstPosition + index));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				int index = childAt(e);
				if (index >= 0 && getOnItemLongClickListener() != null)
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(index),
							firstPosition + index, adapter.getItemId(firstPosition + index));
			}
		});
	}

	Runnable flingStep = new Runnable()
	{
		public void run()
		{
			if (scroller.computeScrollOffset())
			{
				int x = scroller.getCurrX();
				// As x grows the rows move left by the change since the last step.
				moveContent(lastFlingX - x);
				lastFlingX = x;
				// Reposts itself each frame until the scroller finishes or onDown stops it.
				post(this);
			}
		}
	};

	int childAt(MotionEvent e)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// Half-open: a point on a shared edge belongs to the right-hand row.
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
				return i;
		}
		return -1;
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// The old adapter's rows go too, so that none comes back to the new adapter.
		rows.clear();
		removeAllViewsInLayout();
		observer.onInvalidated();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	/**
	 * Scrolls so that the row at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position)
	{
		// A negative position becomes 0; one past the end is clamped in onLayout.
		firstPosition = Math.max(0, position);
		firstLeft = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			scrolling = false;
		// The rows get the event first; the detector sees it even when a row handled it.
		boolean handled = super.dispatchTouchEvent(ev);
		return gesture.onTouchEvent(ev) || handled;
	}

	/**
	 * Once a drag has begun the rows lose the gesture, so a row's button does not fire at its end.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return scrolling;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height, the height comes from row 0 measured unconstrained.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0)
		{
			View child = row(0);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed || dataChanged)
		{
			// Children are rebuilt from firstPosition and firstLeft by moveContent(0); the views
			// in rows are kept for the adapter.
			removeAllViewsInLayout();
			dataChanged = false;
		}
		if (adapter == null)
			return;
		if (firstPosition >= adapter.getCount())
		{
			// Pulls back when the data shrank below the first position.
			firstPosition = Math.max(0, adapter.getCount() - 1);
			firstLeft = 0;
		}
		moveContent(0);
	}

	/**
	 * Shifts the rows by dx pixels (positive moves them right), adds the rows that come into sight
	 * and drops those that leave, never scrolling past either end.
	 */
	void moveContent(int dx)
	{
		if (adapter == null)
			return;
		shift(dx);
		int last = firstPosition + getChildCount() - 1;
		int end = getWidth() - getPaddingRight();
		// When the last row ends short of the right edge, rows move right so no gap is left.
		if (getChildCount() > 0 && last == adapter.getCount() - 1 && getChildAt(getChildCount() - 1).getRight() < end)
			shift(end - getChildAt(getChildCount() - 1).getRight());
		// Runs second, so when all rows fit, they align to the left padding.
		if (firstPosition == 0 && firstLeft > getPaddingLeft())
			shift(getPaddingLeft() - firstLeft);
		invalidate();
	}

	private void shift(int dx)
	{
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).offsetLeftAndRight(dx);
		firstLeft += dx;
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		// Never drops the last position, so a long drag cannot move firstPosition past the data.
		// firstLeft becomes the next row's left edge.
		while (getChildCount() > 0 && getChildAt(0).getRight() <= start && firstPosition < adapter.getCount() - 1)
		{
			firstLeft = getChildAt(0).getRight();
			recycle(0);
			firstPosition++;
		}
		// Keeps at least one child.
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end)
			recycle(getChildCount() - 1);
		// Fills leftwards, inserting each earlier row at index 0 and moving firstLeft back by its
		// width.
		while (firstLeft > start && firstPosition > 0)
		{
			firstPosition--;
			View child = addRow(firstPosition, 0);
			firstLeft -= child.getMeasuredWidth();
			child.layout(firstLeft, getPaddingTop(), firstLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
		// With no children, filling starts at firstLeft.
		int x = getChildCount() == 0 ? firstLeft : getChildAt(getChildCount() - 1).getRight();
		for (int position = firstPosition + getChildCount(); x < end && position < adapter.getCount(); position++)
		{
			View child = addRow(position, -1);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private View addRow(int position, int index)
	{
		View child = row(position);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null)
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// WRAP_CONTENT width is measured unconstrained; MATCH_PARENT height is exactly the inner
		// height.
		child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
		// True avoids requesting another layout for each row added while scrolling.
		addViewInLayout(child, index, lp, true);
		return child;
	}

	/** The adapter's row for the position, made from the row it made for it before. */
	private View row(int position)
	{
		// Each row comes back only for its own position, since the adapters keep it as their
		// item's tag.
		View child = adapter.getView(position, rows.get(position), this);
		rows.put(position, child);
		return child;
	}

	private void recycle(int index)
	{
		// The view stays in rows for the next time its position comes into sight.
		removeViewInLayout(getChildAt(index));
	}
}
