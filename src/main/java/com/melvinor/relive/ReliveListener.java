/*
 * Callbacks from Relive: yes reports gold spent and stage; no reports declining.
 */
package com.melvinor.relive;

/**
 * 复活对话框回调接口
 */
public interface ReliveListener {
	void callBackReliveYes(int gold, int stage);
	void callBackReliveNo();
}
