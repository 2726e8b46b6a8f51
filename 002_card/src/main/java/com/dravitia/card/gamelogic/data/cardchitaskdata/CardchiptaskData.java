/*
 * Card chip task record; Des and Con start out explicitly null.
 */
package com.dravitia.card.gamelogic.data.cardchitaskdata;

public class CardchiptaskData {
	public String Des=null;
	public String Con=null;
	public int TaskID;
}
