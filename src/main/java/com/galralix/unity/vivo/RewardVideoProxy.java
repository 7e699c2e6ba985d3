/*
 * Event sink for RewardVideoAD; onRewarded marks the reward, and both error methods get
 * "code:<code>,msg:<message>" text.
 */
package com.galralix.unity.vivo;

public interface RewardVideoProxy {
	
	void onClicked();
	
	void onFailedReceive(String error);
	
	void onRewarded();
	
	void onShow();
	
	void onClosed();
	
    void onStart();

    void onPause();

    void onPlay();

    void onCompletion();

    void onLoadFailed(String error);
    
    void onCached();
	
}
