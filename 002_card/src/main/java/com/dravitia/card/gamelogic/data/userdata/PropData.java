/*
 * Prop record: string PropNo, amount, an end-time string and a description.
 */
package com.dravitia.card.gamelogic.data.userdata;

public class PropData {

    public int ID;
    public String PropNo;
    public String Name;
    public int Amount;
    public String EndAt;
    public String Describe;
}
