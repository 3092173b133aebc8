package com.selroren.recordlife.view.PinnedHeaderListView;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that moves a value from one number to another and redraws the view at each step;
 * the view reads the value while drawing (PinnedHeaderExpandableListView slides its background).
 */
public class ObjectAnimation extends Animation implements Valuable {
	private final View mView;
	private final int mFrom;
	private final int mTo;
	private float mValue;

	public ObjectAnimation(View view, int from, int to) {
		mView = view;
		mFrom = from;
		mTo = to;
		mValue = from;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		mValue = mFrom + (mTo - mFrom) * interpolatedTime;
		mView.invalidate();
	}

	@Override
	public float getValue() {
		return mValue;
	}

	@Override
	public void setValue(float f) {
		mValue = f;
	}

	/**
	 * The whole change, from the start value to the end value.
	 */
	@Override
	public int getStep() {
		return mTo - mFrom;
	}
}
