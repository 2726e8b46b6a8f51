/*
 * Mutable record for one user's arena standing: rank, combo, win rate, games played, remaining
 * challenges, reward state and moxie. It also carries a list of past challenges, each stored as a
 * ChallengeHistory entry.
 */
package com.dravitia.card.gamelogic.data.arenauserinfo;

import java.util.ArrayList;

public class ArenaUserData {

    public int UserID;
    public String Name;
    public String Title;
    public int FightingPower;
    public int Combo;
    public double WinRate;
    public int TotalGames;
    public int ArenaRank;
    public int RemainChallenge;
    public int RankReward;
    public boolean AlreadyGet;
    public int Moxie;
    /**
     * Starts as an empty list, so it is non-null on construction, but since it is public, callers
     * can still replace it.
     */
    public ArrayList<ChallengeHistory> ChallengeHistoryList = new ArrayList<ArenaUserData.ChallengeHistory>();


    /**
     * ChallengeHistory is non-static, so each entry must be created through an enclosing
     * ArenaUserData instance.
     */
    public class ChallengeHistory{
        public int Type;
        public String Attacker;
        public String Defender;
        public String Winner;
        public String BattleAt;
        public int AttackerRank;
        public int DefenderRank;
        public int AttackerCombo;
        public int DefenderCombo;
    }
}
