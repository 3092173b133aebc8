/*
 * Describes an object with a readable, settable float value and an integer step.
 */
package com.selroren.recordlife.view.PinnedHeaderListView;

public interface Valuable {
	float getValue();
	void setValue(float f);
	int getStep();
}
