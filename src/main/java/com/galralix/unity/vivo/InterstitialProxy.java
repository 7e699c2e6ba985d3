/*
 * Event sink for InterstitialAD; onCached means show will now work.
 */
package com.galralix.unity.vivo;

public interface InterstitialProxy {
	
	void onClicked();
	
	void onFailedReceive(String error);
	
	void onShow();
	
	void onDismiss();
	
	void onCached();
	
}
