package com.privanex.rakshakids.view.pzv;

import android.content.res.TypedArray;
import android.view.View;

/**
 * A contract for all View types that are pull-to-zoomable.
 * 
 */
public interface IPullToZoom<T extends View> {

	/**
	 * @return The mHeaderVIew.
	 */
	View getHeaderView();

	/**
	 * @return The PullRootView.
	 */
	T getPullRootView();

	/**
	 * @return Is Parallax Scroll.
	 */
	boolean isParallax();

	/**
	 * @return Is Pull to Zoom.
	 */
	boolean isPullToZoomEnabled();

	/**
	 * @return Is Hide Header.
	 */
	boolean isHideHeader();

	/**
	 * @return Get The ZoomView.
	 */
	View getZoomView();

	/**
	 * @return Is Zooming
	 */
	boolean isZooming();

	/**
	 * Applies the styled attributes.
	 */
	void handleStyledAttributes(final TypedArray attrs);

}
