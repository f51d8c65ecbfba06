/*
 * Contract producing the next Transition from drawable bounds and the viewport.
 */
package com.privanex.rakshakids.view.kbv;

import android.graphics.RectF;

public interface TransitionGenerator {

	 public Transition generateNextTransition(RectF drawableBounds, RectF viewport);
	
}
