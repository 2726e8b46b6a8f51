/*
 * Universal fragment record: amounts for common, junior and senior tiers, plus a star count.
 */
package com.dravitia.card.gamelogic.data.universalFragmentData;

public class UniFragmentData {

    public int id;
    public String name;
    public int commonAmount;
    public int juniorAmount;
    public int seniorAmount;
    public int stars;
}
