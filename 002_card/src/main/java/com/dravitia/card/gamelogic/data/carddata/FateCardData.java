/*
 * Minimal fate card record: an integer id and a description text.
 */
package com.dravitia.card.gamelogic.data.carddata;

public class FateCardData {

    public int id;
    public String des;
}
