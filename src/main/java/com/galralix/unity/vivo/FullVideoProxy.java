/*
 * Event sink for FullVideoAD; both error methods receive "code:<code>,msg:<message>" text.
 */
package com.galralix.unity.vivo;

public interface FullVideoProxy {
	
	void onClicked();
	
	void onFailedReceive(String error);
	
	void onShow();
	
	void onClosed();
	
    void onStart();

    void onPause();

    void onPlay();

    void onCompletion();

    void onLoadFailed(String error);
    
    void onCached();
	
}
