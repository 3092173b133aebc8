/*
 * An expandable list view that draws a header view pinned over the top of its rows, shifts it up
 * as the next row pushes against it, and hands taps on it to the adapter. The adapter must also
 * implement PinnedHeaderAdapter. On each layout, configureHeaderView asks it for a state for the
 * first visible row, lays out the header and sets mHeaderViewVisible. dispatchDraw then draws the
 * header over the rows, and the touch handlers use the same flag. Separately, a background
 * drawable can be painted below the first row and slid by an ObjectAnimation built after the first
 * layout. dispatchTouchEvent can block scrolling or all touch.
 */
package com.selroren.recordlife.view.PinnedHeaderListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.selroren.recordlife.R;

import java.util.ArrayList;

public class PinnedHeaderExpandableListView extends ExpandableListView {
	/**
	 * Callbacks the list makes into its adapter for the pinned header; the three constants are the
	 * states getPinnedHeaderState may return.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * drawDivider asks this with a flat list position; true suppresses the divider just before
		 * that row.
		 */
		boolean getIsHaveHeader(int position);

		/**
		 * configureHeaderView passes the group of the first visible row and, as childPosition,
		 * that row's flat list position rather than a child index.
		 */
		int getPinnedHeaderState(int groupPosition, int childPosition);

		/**
		 * Receives the header view and the group index it is being placed for, before the header
		 * is re-measured.
		 */
		void configurePinnedHeader(View header, int position);

		/**
		 * Called with the release coordinates of a tap that stayed on the header, with y at least
		 * mExtendHeaderHeight.
		 */
		void configureHeaderBtn(View header, float x, float y);

		int getGroupCount();

		/**
		 * Any other state value matches no case in configureHeaderView's switch and leaves the
		 * header as it was.
		 */
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;
	}

	private PinnedHeaderAdapter mAdapter;

	private View mHeaderView;

	private boolean mHeaderViewVisible;

	private int mHeaderViewWidth;

	private int mHeaderViewHeight;
	/**
	 * Vertical offset at which the header is laid out and below which header taps reach the
	 * adapter; 0 pins it to the list's top edge.
	 */
	private int mExtendHeaderHeight = 0;

	/**
	 * Press position recorded on ACTION_DOWN by both touch handlers and compared with the release
	 * position to tell a tap from a drag.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * isEnableHeaderClick lets header taps be consumed; isRefreshHeader lets configurePinnedHeader
	 * re-measure the header after the adapter fills it.
	 */
	private boolean isEnableHeaderClick = true;
	private boolean isRefreshHeader = true;

	/**
	 * 已设置扩展头部高度的标记，设置后布局时不再自动配置头部
	 */
	private boolean isExtendHeaderSet = false;

	/**
	 * 用于计算头部推移位置的子 view 下标
	 */
	private int firstItem = 0;

	public void setRefreshHeader(boolean result) {
		isRefreshHeader = result;
	}

	public void setEnableHeaderClick(boolean result) {
		isEnableHeaderClick = result;
	}

	private void initViews() {
		// Marks construction as done, which the setOverScrollMode override checks.
		mIsSuperClassInitFinish = true;

		// Any Throwable from disabling over-scroll is swallowed so construction carries on.
		try {
			UIUtils.setOverScrollMode(this);
		} catch (Throwable e) {
		}
		// The listener stays registered, but the inited flag lets its body run only once, on the
		// first layout that has a child.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean inited;

			@Override
			public void onGlobalLayout() {
				View firstChild = getChildAt(0);
				if (inited || firstChild == null) {
					return;
				}

				inited = true;
				/**
				 * 包含标题的view差
				 */
				int fromY = getHeight() - firstChild.getHeight();
				// With a list 800 high and a first row 200 high, fromY is 600, so the animation
				// moves the background offset from 600 down to 0 over 300 ms.
				mBgAnim = new ObjectAnimation(PinnedHeaderExpandableListView.this, fromY, 0);
				// When enabled, the offset starts at fromY, pushing the background down by that
				// much until the animation runs; otherwise it starts at 0 and the background sits
				// in place.
				if (mEnableBgAnim) {
					mBgAnim.setValue(fromY);
				} else {
					mBgAnim.setValue(0);
				}
				mBgAnim.setDuration(300);
				mBgAnim.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						if (mNoBgAnimListener != null) {
							mNoBgAnimListener.onAnimationEnd(animation);
						}
						// Clearing the flag lets drawChild draw every child again, including the
						// pinned header.
						mEnableBgAnim = false;
					}
				});

			}
		});
	}

	/**
	 * Null until the first layout with a child, so startNoListHeaderBgAnimation does nothing
	 * before then.
	 */
	private ObjectAnimation mBgAnim;
	/**
	 * While true, drawChild draws only the child at index 0 and skips the other rows and the
	 * header.
	 */
	private boolean mEnableBgAnim;
	private Drawable mNoListHeaderBg;

	public void setNoListHeaderBg(Drawable dr) {
		mNoListHeaderBg = dr;
		invalidate();
	}

	public void enableBgAnim(boolean enable) {
		mEnableBgAnim = enable;
	}

	private Animation.AnimationListener mNoBgAnimListener;

	/**
	 * The listener is stored only when the animation exists, so an early call drops it.
	 */
	public void startNoListHeaderBgAnimation(Animation.AnimationListener l) {
		if (mBgAnim != null) {
			mNoBgAnimListener = l;
			this.startAnimation(mBgAnim);
		}
	}

	/**
	 * A non-null header turns off the fading edge; requestLayout leads to onMeasure and onLayout
	 * sizing and placing it.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		} else {
			mLastGroup = -1;
		}

		requestLayout();
	}

	public View getPinnedHeaderView() {
		return mHeaderView;
	}

	/**
	 * Once called, onLayout stops calling configureHeaderView and nothing here clears the flag, so
	 * header placement is then left to explicit configureHeaderView calls.
	 */
	public void setExtendHeaderHeight(int headHeight) {
		isExtendHeaderSet = true;
		mExtendHeaderHeight = headHeight;
	}

	public PinnedHeaderAdapter getPinnedHeaderAdapter() {
		return mAdapter;
	}

	/**
	 * Dropping the header makes configureHeaderView and drawing skip it until setPinnedHeaderView
	 * supplies a new one.
	 */
	public void hiddenPinnedHeaderView() {
		mHeaderViewVisible = false;
		mHeaderView = null;
		requestLayout();
	}

	/**
	 * Only the flag read by drawing and touch handling changes; the next configureHeaderView
	 * overwrites it.
	 */
	public void setPinnedHeaderVisible(boolean visible) {
		mHeaderViewVisible = visible;
	}

	public boolean getPinnedHeaderVisible() {
		return mHeaderViewVisible;
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		initViews();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that does not implement
		// PinnedHeaderAdapter, after the superclass has already accepted it; null passes and
		// leaves mAdapter null.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * The header is not a child of the list, so it is measured here with the list's own specs to
	 * give the width and height configureHeaderView lays it out with.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Header placement is redone on every layout from the first visible row unless
		// setExtendHeaderHeight was called.
		if (mHeaderView != null && !isExtendHeaderSet) {
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void setFirstItem(int item) {
		firstItem = item;
	}

	int mLastGroup = -1;

	/**
	 * position is a flat list position; it is turned into a packed position to find its group, and
	 * the adapter's state for it chooses whether and where the header is laid out.
	 */
	public void configureHeaderView(int position) {
		if (mAdapter == null || mHeaderView == null) {
			return;
		}

		long longPgPos = getExpandableListPosition(position);
		int group = getPackedPositionGroup(longPgPos);

		int state = mAdapter.getPinnedHeaderState(group, position);
		switch (state) {
			case PinnedHeaderAdapter.PINNED_HEADER_GONE:
				mHeaderView.setVisibility(View.GONE);
				mHeaderViewVisible = false;
				mLastGroup = -1;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
				mHeaderView.setVisibility(View.VISIBLE);
				configurePinnedHeader(mHeaderView, group, 255);
				// Laid out at its measured size, shifted down by mExtendHeaderHeight.
				mHeaderView.layout(0, mExtendHeaderHeight, mHeaderViewWidth, mHeaderViewHeight + mExtendHeaderHeight);
				mHeaderViewVisible = true;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				mHeaderView.setVisibility(View.VISIBLE);
				int headerTop = 0;
				int alpha = 255;

				/**
				 * 根据 firstItem 处子 view 的底部计算头部被推上的距离
				 */
				View firstView = getChildAt(firstItem);
				if (firstView == null) {
					mHeaderView.layout(0, mExtendHeaderHeight, mHeaderViewWidth, mHeaderViewHeight + mExtendHeaderHeight);
					mHeaderViewVisible = true;
					break;
				}
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();

				// Only when that row's bottom is above the header's lower edge is the header
				// shifted: with header height 100, no extension and bottom 40, headerTop is -60
				// and the header spans -60 to 40.
				if (bottom < headerHeight + mExtendHeaderHeight) {
					headerTop = (bottom - headerHeight - mExtendHeaderHeight);
					// A zero height would divide by zero in the alpha formula.
					if (headerHeight == 0) {
						alpha = 255;
					} else {
						alpha = (headerHeight + headerTop) * 255 / headerHeight;
					}
				}
				configurePinnedHeader(mHeaderView, group, alpha);
				mHeaderView.layout(0, mExtendHeaderHeight + headerTop, mHeaderViewWidth, headerTop + mHeaderViewHeight + mExtendHeaderHeight);
				mHeaderViewVisible = true;
				break;
		}
	}

	public void forceRefreshPinnedHeader() {
		mLastGroup = -1;
		if (mHeaderView != null) {
			mHeaderView.requestLayout();
		}
	}

	private void configurePinnedHeader(View headerView, int group, int alpha) {
		if (null == mAdapter) {
			return;
		}
		mAdapter.configurePinnedHeader(headerView, group);
		// Re-measures the header at the list's content width, so the header configuration is
		// reflected in its layout.
		if (isRefreshHeader) {
			// mHeaderView, the same view both callers pass in, needs layout params here, since a
			// null from getLayoutParams would make the next line throw.
			ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
			int heightMode = MeasureSpec.getMode(layoutParams.height);
			int heightSize = MeasureSpec.getSize(layoutParams.height);

			// The width is exact: the list width less its left and right list padding.
			int ws = MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft() - getListPaddingRight(), MeasureSpec.EXACTLY);
			int hs = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
			mHeaderView.requestLayout();
			mHeaderView.measure(ws, hs);
		}
	}

	/**
	 * Order matters: the background goes under the rows, and the header is drawn last so it covers
	 * them.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawNoHeaderBg(canvas);
		// An exception from drawing the rows is caught so the header is still drawn.
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			String.format("mChildWrapperName = %s\t %s", mChildWrapperName, e.getMessage());
		}
		if (mHeaderViewVisible && mHeaderView != null) {
			// This goes through the drawChild override, so while the background animation runs the
			// header is skipped.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public int getPositionForView(View view) {
		// The header is not an adapter row, so it maps to -1 instead of a list position.
		if (view == mHeaderView) {
			return -1;
		}
		return super.getPositionForView(view);
	}

	String mChildWrapperName;

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == null) {
			return true;
		}

		// Records the tag of the child being drawn, which dispatchDraw formats into its message
		// when drawing fails.
		mChildWrapperName = (String) child.getTag(R.id.activity_main_bar);
		if (mEnableBgAnim) {
			if (getChildCount() > 0 && child == getChildAt(0)) {
				return super.drawChild(canvas, child, drawingTime);
			}
			return true;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Fills from the first row's bottom when the list is scrolled to its top, or else from 0, down
	 * to the view's bottom, then shifts by the animation value; clipping after the translate moves
	 * the clip with the drawable.
	 */
	private void drawNoHeaderBg(Canvas canvas) {
		if (mNoListHeaderBg == null) {
			return;
		}
		int top = 0;
		int firstPos = getFirstVisiblePosition();
		if (firstPos == 0 && getChildAt(0) != null) {
			top = getChildAt(0).getBottom();
		}
		mNoListHeaderBg.setBounds(0, top, getWidth(), getHeight());
		canvas.save();
		if (mBgAnim != null) {
			canvas.translate(0, mBgAnim.getValue());
		}
		canvas.clipRect(mNoListHeaderBg.getBounds());
		mNoListHeaderBg.draw(canvas);
		canvas.restore();
	}

	/**
	 * While the header is visible, a press inside it is consumed, and a release that stays inside
	 * is handed to configureHeaderBtn; everything else goes to the list, where an exception yields
	 * false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderViewVisible) {
			float x;
			float y;
			int tops = mExtendHeaderHeight;
			int bot = tops + mHeaderViewHeight;
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = ev.getX();
					mDownY = ev.getY();
					if (mHeaderView != null) {
						// Using the actual bottom shrinks the hit area as the header is pushed up:
						// laid out from -60 to 40, it takes touches only with y up to 40.
						bot = mHeaderView.getBottom();
					}
					if (isEnableHeaderClick && mDownX <= mHeaderViewWidth && mDownY <= bot && mDownY >= 0) {
						return true;
					}

					break;
				case MotionEvent.ACTION_UP:

					x = ev.getX();
					y = ev.getY();
					// The distance from press to release must stay within the header's width and
					// height for the release to count as a tap.
					float offx = Math.abs(x - mDownX);
					float offy = Math.abs(y - mDownY);
					if (mHeaderView != null) {
						bot = mHeaderView.getBottom();
					}
					if (isEnableHeaderClick && x <= mHeaderViewWidth && y <= bot && y >= 0 && offx <= mHeaderViewWidth && offy <= mHeaderViewHeight) {
						// Releases in the band above mExtendHeaderHeight are consumed without
						// calling configureHeaderBtn.
						if (mHeaderView != null && y >= tops) {
							mAdapter.configureHeaderBtn(mHeaderView, x, y);
						}
						return true;
					}
					break;
			}
		}
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mHeaderViewVisible) {
			int bot;
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = ev.getX();
					mDownY = ev.getY();
					bot = mHeaderViewHeight;
					if (mHeaderView != null) {
						bot = mHeaderView.getBottom();
					}

					if (isEnableHeaderClick && mDownX <= mHeaderViewWidth && mDownY <= bot) {
						return true;
					}
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// && binds tighter than ||, so enableTouch(false) swallows every event, while
		// enableScroll(false) swallows only ACTION_MOVE and taps still work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !mbCanScroll || !mCanTouch) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean mbCanScroll = true;
	private boolean mCanTouch = true;

	public void enableScroll(boolean bl) {
		mbCanScroll = bl;
	}

	public void enableTouch(boolean bl) {
		mCanTouch = bl;
	}

	/**
	 * Skips the divider before the row at flat position childIndex + 1 + first visible position
	 * when the adapter says it has a header: with first visible 5 and childIndex 2 it asks about
	 * position 8. A ColorDrawable is clipped to the bounds instead of having them set.
	 */
	void drawDivider(Canvas canvas, Rect bounds, int childIndex) {
		if (!mAdapter.getIsHaveHeader(childIndex + 1 + getFirstVisiblePosition())) {
			final Drawable divider = getDivider();
			final boolean clipDivider = divider instanceof ColorDrawable;
			if (!clipDivider) {
				divider.setBounds(bounds);
			} else {
				canvas.save();
				canvas.clipRect(bounds);
			}
			divider.draw(canvas);
			if (clipDivider) {
				canvas.restore();
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void addChildrenForAccessibility(ArrayList<View> outChildren) {
		// When the adapter reports fewer items than there are child views, nothing is added for
		// accessibility.
		final ListAdapter adapter = getAdapter();
		if (adapter != null) {
			final int count = adapter.getCount();
			if (count < getChildCount()) {
				return;
			}
		}
		super.addChildrenForAccessibility(outChildren);
	}

	private boolean mIsSuperClassInitFinish = false;

	@SuppressLint("NewApi")
	@Override
	public void setOverScrollMode(int mode) {
		// Before initViews runs, a call asking for OVER_SCROLL_IF_CONTENT_SCROLLS is ignored;
		// afterwards every mode is passed through.
		if (mIsSuperClassInitFinish) {
			super.setOverScrollMode(mode);
		} else if (mode != OVER_SCROLL_IF_CONTENT_SCROLLS) {
			super.setOverScrollMode(mode);
		}
	}
}
