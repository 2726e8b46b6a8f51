/*
 * Gift record holding separate toast and description texts for normal and VIP cases.
 */
package com.dravitia.card.gamelogic.data.taskdata;

public class GiftData {
    public int id;
    public String name;
    public String toast;
    public String des;
    public String vipToast;
    public String vipDes;
}
