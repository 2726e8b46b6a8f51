package com.dravitia.card.gamelogic.battlelogic;

/**
 * Animation config for one skill. Fields set to "-1" mean that animation or throw does not exist.
 */
public class OneAConfig {
    public String skillid;   //技能id
    public String atkanim;   //一次行动中的第一个攻击者的动画  （技能动画）
    public int atktype=1;    //攻击动画类型
    public int hurttype=1;   //受伤动画类型
    public String hurtanim;  //第一个单位或队伍受伤动画（技能攻击动画）
    public String islocus;   //是否有移动动画（投掷动画）
    public String bufanim;   //地面buf动画   -1表示没有地面动画
  
    public int hurtdelay;    //受伤表现出来的延时
    public int locusdelay;   //移动动画出来累计延时
    public int bufdelay;     //buf出来累的延时
    
    public String atkanim1="-1";   //一次行动中的第二个攻击者的动画  （技能动画）
    public String islocus1="-1";   //是否有移动动画（投掷动画）
    public String hurtanim1="-1";  //第二个单位或队伍受伤动画（技能攻击动画）
}
