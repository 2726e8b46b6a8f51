/*
 * Holds the main-menu buttons as one shared instance, keyed by button type in an EnumMap. init()
 * walks the types in declaration order and either creates each button visible, creates it hidden
 * for an unlock animation, or leaves it out, using the player's level, checkpoint and module
 * flags. Buttons are numbered in creation order and laid out eight to a page, four columns by two
 * rows. mShowIndex records the page of an animated button.
 */
package com.dravitia.card.gamelogic.mainmenulogic;

import com.dravitia.card.gamelogic.battlelogic.BattleResult;
import com.dravitia.card.gamescenes.GamingScenes;
import com.dravitia.card.tool.CardUtil;
import com.dravitia.card.tool.ModuleLockTool;
import com.dravitia.game.engines.entries.DrawItem;

import java.util.Collection;
import java.util.EnumMap;

public class MainBtnUtil
{
	/**
	 * Created lazily by getInstance(); releaseInstance() drops it, so the next call starts with an
	 * empty map that needs init() again.
	 */
	private static MainBtnUtil Ins;//单例模式

	/* 按钮列表 */
	private EnumMap<MainBtnType, DrawItem> mBtnMap = null;
	/* 正在显示的按钮下标 */
	private int mShowIndex = 0;
	
	/* 按钮类型枚举 */
	public enum MainBtnType
	{
		Reward		/* 奖励 */
	,	Girl		/* 妹纸 */
	,	Love		/* 恋爱 */
	,	Fragment	/* 碎片 */
	,	Medal		/* 徽章 */
	,	Update		/* 升级 */
	,	PCard		/* 属性 */
	,	SkillChip	/* 技能 */
	,	RankBoard	/* 排行榜 */
	,	Fit			/* 合体 */
	,	Formation	/* 队形 */
	,	Illustration/* 图鉴 */
	,	More		/* 更多 */
	}
	
	/* 获取单例方法 */
	public static MainBtnUtil getInstance()
	{
		if (Ins == null)
		{
			Ins = new MainBtnUtil();
		}
		
		return Ins;
	}
	
	public static void releaseInstance()
	{
		Ins = null;
	}

	private MainBtnUtil()
	{
		mBtnMap = new EnumMap<MainBtnType, DrawItem>(MainBtnType.class);
	}

	public int getShowIndex()
	{
		return mShowIndex;
	}

	public Collection<DrawItem> getMainBtns()
	{
		// EnumMap values come back in enum declaration order, which here is also the creation
		// order.
		return mBtnMap.values();
	}

	public DrawItem getMainBtn(MainBtnType type)
	{
		return mBtnMap.get(type);
	}

	/**
	 * Call after the player data is loaded, because isShow() and needShowAnim() read the level,
	 * checkpoint and battle result.
	 */
	public void init()
	{
		for (MainBtnType type : MainBtnType.values())
		{
			if (isShow(type))
			{
				createDrawItem(type, false);
			}
			else if (needShowAnim(type))
			{
				createDrawItem(type, true);
			}
		}
	}

	/** 新建按钮对象 */
	private void createDrawItem(MainBtnType type, boolean isNeedAnim)
	{
		// The map size before insertion gives the global button number, so ids run mainBtn_0,
		// mainBtn_1 and so on.
		int i = mBtnMap.size();
		DrawItem btn = new DrawItem();
		btn.Id = "mainBtn_" + i;
		btn.GameResourceId = getBtnImgRes(type);
		btn.Width = 112f;
		btn.Height = 112f;
		btn.ZCWidth = 112f;
		btn.ZCHeight = 112f;
		btn.UserData4 = type;
		btn.UserDataInt4 = i;

		// For example, button 9 gives slot 1: X = 116*1+142 = 258 and Y = 360. Button 5 gives X =
		// 258 and Y = 254.
		i = i % 8; // 8的余数为当前屏的顺序
		btn.WorldCenterX = 116 * (i % 4) + 142;
		btn.WorldCenterY = 360 - 106 * (i / 4);
		btn.EnableTouched = true;
		btn.BtnTextGameResourceID = "ty_all28";
		btn.BtnText = getBtnName(type);
		btn.BtnTextOffsetX = 0;
		btn.BtnTextOffsetY = -40f;
		btn.Outlinebound = 2;

		// NEW图标
		DrawItem[] subs = new DrawItem[1];
		subs[0] = new DrawItem();
		subs[0].Id = "btnsubnew_" + i;
		subs[0].GameResourceId = "";
		subs[0].ZCWidth = 35f;
		subs[0].ZCHeight = 35f;
		subs[0].SubCenterX = 40;
		subs[0].SubCenterY = 32;
		btn.SubDraws = subs;

		// 需要播放动画显示的按钮
		if (isNeedAnim)
		{
			// Set only while it is still 0, from the page of this button (button 10 lies on page
			// 1).
			if (mShowIndex == 0)
				mShowIndex = mBtnMap.size() / 8;

			// Hidden, blank and untouchable, with the label kept in UserDataStr2 so it can be
			// restored later.
			btn.Alpha = 0;
			btn.UserDataStr2 = btn.BtnText;
			btn.BtnText = "";
			btn.EnableTouched = false;
			btn.SubDraws[0].Alpha = 0;
		}

		mBtnMap.put(type, btn);
	}

	/**
	 * For level-gated types, this is true only on the battle whose new level is exactly the unlock
	 * level; isShow() excludes that same level, so on that battle the button appears by animation
	 * instead of statically.
	 */
	public boolean needShowAnim(MainBtnType type)
	{
		boolean needAnim = false;
		switch (type)
		{
			case Reward:		break;
			case Girl:			break;
			case Love:			needAnim = BattleResult.NewLevel == 20;
								break;
			case Fragment:		needAnim = !ModuleLockTool.hasBeenTriggered(0)
										&& GamingScenes.UserInfo.CardChipList.length() > 0;
								break;
			case Medal:			needAnim = BattleResult.NewLevel == 10;
								break;
			case Update:		needAnim = GamingScenes.UserInfo.CheckPoint == 3010;
								break;
			case PCard:			needAnim = !ModuleLockTool.hasBeenTriggered(2)
										&& (GamingScenes.UserInfo.PCardList.length() > 0 || BattleResult.NewLevel == 24);
								break;
			case SkillChip:		needAnim = BattleResult.NewLevel == 25;
								break;
			case RankBoard:		needAnim = BattleResult.NewLevel == 14;
								break;
			case Fit:			needAnim = GamingScenes.UserInfo.CheckPoint == 6010;
								break;
			case Formation:		needAnim = BattleResult.NewLevel == 7;
								break;
			case Illustration: 	break;
			case More: 			break;
		}

		return needAnim;
	}
	
	/** 获取按钮显示名字 */
	private String getBtnName(MainBtnType type)
	{
		String name;
		switch (type)
		{
			case Reward:		name = "奖 励"; 	break;
			case Girl:			name = "妹 纸"; 	break;
			case Love:			name = "恋 爱"; 	break;
			case Fragment:		name = "碎 片";	break;
			case Medal:			name = "徽 章";	break;
			case Update:		name = "升 级";	break;
			case PCard:			name = "属 性";	break;
			case SkillChip:		name = "技 能";	break;
			case RankBoard:		name = "排行榜";	break;
			case Fit:			name = "合 体";	break;
			case Formation:		name = "队 形";	break;
			case Illustration:	name = "图 鉴"; 	break;
			case More:			name = "更 多"; 	break;
			default:			name = "";		break;
		}

		return name;
	}
	
	/** 获取按钮图片 */
	private String getBtnImgRes(MainBtnType type)
	{
		String res;
		switch (type)
		{
			case Reward: 		res = "main_zhujiemian_btn1"; 	break;
			case Girl:			res = "main_zhujiemian_btn2"; 	break;
			case Love: 			res = "main_zhujiemian_btn9"; 	break;
			case Fragment: 		res = "main_zhujiemian_btn11"; 	break;
			case Medal: 		res = "main_zhujiemian_btn6"; 	break;
			case Update: 		res = "main_zhujiemian_btn3"; 	break;
			case PCard: 		res = "main_zhujiemian_btn7"; 	break;
			case SkillChip: 	res = "main_zhujiemian_btn8"; 	break;
			case RankBoard: 	res = "main_zhujiemian_btn10"; 	break;
			case Fit: 			res = "main_zhujiemian_btn4"; 	break;
			case Formation:		res = "main_zhujiemian_btn5"; 	break;
			case Illustration:	res = "main_zhujiemian_btn12"; 	break;
			case More: 			res = "main_zhujiemian_btn13"; 	break;
			default:			res = "";						break;
		}

		return res;
	}
	
	/** 是否显示某按钮 */
	private boolean isShow(MainBtnType type)
	{
		boolean shown=true;
		switch (type)
		{
			case Reward: 		break;
			case Girl: 			break;
			case Love: 			shown = CardUtil.getUserLevel() >= 20
										&& BattleResult.NewLevel != 20;
								break;
			case Fragment: 		shown = ModuleLockTool.hasBeenTriggered(0);
								break;
			case Medal: 		shown = CardUtil.getUserLevel() >= 10
										&& BattleResult.NewLevel != 10;
								break;
			case Update: 		shown = GamingScenes.UserInfo.CheckPoint > 3010;
								break;
			case PCard: 		shown = ModuleLockTool.hasBeenTriggered(2);
								break;
			case SkillChip:		shown = CardUtil.getUserLevel() >= 25
										&& BattleResult.NewLevel != 25; 
									break;
			case RankBoard:		shown = CardUtil.getUserLevel() >= 14
										&& BattleResult.NewLevel != 14; 
									break;
			case Fit: 			shown = GamingScenes.UserInfo.CheckPoint > 6010;
								break;
			case Formation: 	shown = CardUtil.getUserLevel() >= 7
										&& BattleResult.NewLevel != 7; 
									break;
			case Illustration: 	shown = GamingScenes.UserInfo.CheckPoint >= 11010;
								break; 
			case More: 			shown = GamingScenes.UserInfo.CheckPoint >= 11010;
								break;
			default: 			shown = false;
								break;
		}
		
		return shown;
	}
}
