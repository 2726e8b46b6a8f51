/*
 * Record for one slot of a user's card group; Card stays null until a card is set.
 */
package com.dravitia.card.gamelogic.data.carddata;

public class CardGroupData {

    public int groupId;
    public String groupName;
    public int userId;
    public int slot;
    public boolean isUnlock;
    public boolean isBattleGroup;
    public String buffs;
    public CardData Card = null;
}
