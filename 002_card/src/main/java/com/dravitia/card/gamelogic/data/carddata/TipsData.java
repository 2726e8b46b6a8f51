package com.dravitia.card.gamelogic.data.carddata;

public class TipsData {

    public int id;
    /**
     * type is a String, not an int, so compare it with equals.
     */
    public String type;
    public String text;
    //1 战士 2 游侠 3 法师 4 牧师
    //1-5表示 老板各职业卡片橙卡 详情  6 级证书 详情 7 级证书 详情 8-11 表示各职业卡片紫卡详情
    //12 区域升级条件 如果等级不足就报错
    //13-18 副本开启条件 等级不足就报错
}
