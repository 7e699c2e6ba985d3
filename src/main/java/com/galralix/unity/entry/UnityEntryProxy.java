/*
 * Receives UnityPlayerActivity.showDialog button presses: positive calls onConfirm, negative
 * onCancel.
 */
package com.galralix.unity.entry;

public interface UnityEntryProxy {
	
	public void onConfirm();
	
	public void onCancel();
	
}
