/*
 * Letter record: sender, title, body and an integer type code.
 */
package com.dravitia.card.gamelogic.data.letterdata;

public class LetterData {

    public int id;
    public String sender;
    public String title;
    public String body;
    public int type; // 1.任務道具 2.vip   3.补偿
}
