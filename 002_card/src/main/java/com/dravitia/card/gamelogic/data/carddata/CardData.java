package com.dravitia.card.gamelogic.data.carddata;

/**
 * Flat record of one card; no field is validated, so every value is stored exactly as given.
 */
public class CardData {

    public int ID;
    public String Name;
    /**
     * ID and CardID are two separate ints, so don't swap one for the other.
     */
    public int CardID;
    public int level;
    public int exp;
    public int upgradeexp;
    public boolean isfriend;
    public int atk;
    public int def;
    public int speed;
    public int hit;
    public int dodge;
    public int critical;
    public int resil;
    public int HP;
    public int Career;
    public String Skill;
    public String roleDescribe;
    public String roleDialogue;
    public int classtype;//[1:力A 2:敏B 3:物理C 7:魔法]
    //	1.力量型--战士职位.	A
    //	2.敏捷型--游侠 猎人.	B
    //	3.智力型--法师 牧师.	C
    public int rank;// 卡牌评级//力量 5种 白 绿 蓝 紫 橙
    public String lootWay;// 获取途径
    public boolean isboss;
    //是否为boss卡
    public int skillPowe; //技能爆发
    public int CollectState; //收集状态 1:已收集 0:未收集
    public int GroupID;
    public boolean iselite;//是否为精英卡
    public int e1levelcap;//精英卡的等级上限
    public int e2levelcap;//精英卡的星级上限
    public int elitelevel;//精英怪 当前等级 用于在选择精英卡的时候做比较 如果有两张精英卡则优先选择等级低的潜力卡
    public int cardtype;
    /**
     * levelcap and starlevelcap are kept apart from the elite caps; nothing here ties the two sets
     * together.
     */
    public int levelcap;
    public int starlevelcap;
    public String des;
    public int BonusToLand;
    public int BonusToSea;
    public int BonusToAir;
}
