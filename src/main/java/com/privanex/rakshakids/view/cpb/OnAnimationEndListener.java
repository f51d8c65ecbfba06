package com.privanex.rakshakids.view.cpb;

/**
 * Callback invoked when an animation ends.
 */
interface OnAnimationEndListener {
    /**
     * This interface is package-private, so only classes in package cpb can implement it.
     */
    public void onAnimationEnd();
}
