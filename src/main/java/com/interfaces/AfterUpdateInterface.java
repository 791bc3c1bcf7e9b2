/*
 * Callback a screen implements to go on once the version check has finished.
 */
package com.interfaces;

/** What a screen does once the update check has ended (no update, or the update put off). */
public interface AfterUpdateInterface {

	void doAfterVersionCheck();
}
