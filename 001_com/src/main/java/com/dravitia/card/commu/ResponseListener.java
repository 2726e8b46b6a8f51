/*
 * Callback with one no-argument method for response updates.
 */
package com.dravitia.card.commu;

public interface ResponseListener {
	void onUpdateResponse();
}
