package com.privanex.rakshakids.model;

/**
 * Callback that receives the int position of the item to act on.
 */
public interface ModelVideoBtnInterface {
    public void downloadVideoPosition(int position);
}
