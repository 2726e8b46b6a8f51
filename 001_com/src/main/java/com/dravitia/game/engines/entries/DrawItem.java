package com.dravitia.game.engines.entries;

import android.graphics.Point;
import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据实体类
 * 
 */
public class DrawItem {

	/**
	 * ID
	 */
	public String Id = "";

	/**
	 * 按下出现特效
	 */
	public boolean Down = false;

	/**
	 * 是否绘制
	 */
	public boolean IsDraw = true;

	/**
	 * 跳动以后 false -> true
	 */
	public boolean IsFade = false;

	/**
	 * X方向坐标 系数
	 */
	public float OpositeCoefficientX = 1;

	/**
	 * Y方向坐标 系数
	 */
	public float OpositeCoefficientY = 1;

	/**
	 * 世界坐标中心X
	 */
	public float WorldCenterX = 0;

	/**
	 * 世界坐标中心Y
	 */
	public float WorldCenterY = 0;

	/**
	 * 绘制中点
	 */
	public float ScreenDrawCenterX = 0;

	/**
	 * 绘制中点
	 */
	public float ScreenDrawCenterY = 0;

	/**
	 * 偏移绘制补正
	 */
	public float DrawOffsetCenterX = 0;
	/**
	 * 偏移绘制补正
	 */
	public float DrawOffsetCenterY = 0;

	/**
	 * 宽
	 */
	public float Width = 0;

	/**
	 * 高
	 */
	public float Height = 0;

	/**
	 * 角度 单位度
	 */
	public float AngleDgree = 0;

	/**
	 * 旋转点 null 的时候中心
	 */
	public PointF Origin = null;

	/**
	 * X方向是否翻转
	 */
	public boolean FlipX = false;

	/**
	 * Y方向是否翻转
	 */
	public boolean FilpY = false;

	/**
	 * 是否点阵
	 */
	public boolean IsLinePoint = false;

	/**
	 * 透明度
	 */
	public float Alpha = 1f;

	/**
	 * 透明度动画 开关
	 */
	public boolean AnimAlphaOn = false;

	/**
	 * 亮度 0-1
	 */
	public float Light = 1;

	/**
	 * 图片ID
	 */
	public String GameResourceId = "";

	/**
	 * 文字的话input正常格式的string 单标签
	 */
	public String Text = null;

	/**
	 * 文字的話、缩放
	 */
	public float TextScale = 1;

	/**
	 * 文字自动换行的宽度
	 */
	public float TextWrapWidth = 640;

	/**
	 * 文字的话中的图标
	 */
	public ArrayList<DrawItem> TextIcons = null;

	/**
	 * 文字的话中的颜色
	 */
	public HashMap<Point, Color> TextColorSpecialMap = null;
	
	/**
	 * 文字超链接
	 */
	public  ArrayList<DrawItem> TextSuperLinkItems = null;
	

	/**
	 * 文字的话中的BMF
	 */
	public BitmapFontCache BMFontCache = null;

	/**
	 * 文字的话中的颜色
	 */
	public Color color = Color.WHITE;

	/**
	 * Like color, BtnTextColor and OutlineColor, this defaults to the shared libGDX Color.WHITE
	 * object. Changing its components in place would change WHITE for every user, so assign a new
	 * Color instead.
	 */
	public Color coloroutline = Color.WHITE;

	/**
	 * LTTEXT个性文字的话中的方式 开关
	 */
	public int kind = 0;

	/**
	 * 功能启动用视野框
	 */
	public float ZCWorldCenterX = 0;

	/**
	 * 功能启动用视野框
	 */
	public float ZCWorldCenterY = 0;

	/**
	 * 功能启动用视野框
	 */
	public float ZCWidth = 0;

	/**
	 * 功能启动用视野框
	 */
	public float ZCHeight = 0;

	/**
	 * 可否点击
	 */
	public boolean EnableTouched = false;

	/**
	 * 按钮的话，按下时候的ID
	 */
	public String BtndownId = null;

	/**
	 * 按鈕的話的文字
	 */
	public String BtnText = null;

	/**
	 * 按鈕的話的文字Gameresourceid
	 */
	public String BtnTextGameResourceID = null;

	/**
	 * 按鈕的話的文字颜色
	 */
	public Color BtnTextColor = Color.WHITE;

	/**
	 * 按鈕的話的文字被按下的颜色
	 */
	public Color BtnDownTextColor = null;

	/**
	 * 运行时使用的按鈕文字颜色 临时
	 */
	public Color BtnTextColorTemp = null;

	/**
	 * 按鈕的話的文字的徽标 高亮系数
	 */
	public float BtnTextColorA = 1;

	/**
	 * 下位 文字要 偏移的座標
	 */
	public float BtnTextOffsetX = 0;

	/**
	 * 下位 文字要 偏移的座標
	 */
	public float BtnTextOffsetY = 0;

	/**
	 * x-1？ 左寄 x=0中央 x＞1 右寄 0-1 中央ＹＸ優先
	 */
	public int BtnTextPosition = 0;

	/**
	 * 文字图标和文字的偏移 座標
	 * */
	public float TextIconOffsetX = 0;

	/**
	 * 文字图标和文字的偏移 座標
	 * */
	public float TextIconOffsetY = 0;
	
	/**
	 * 文字超链接位置和文字图标的偏移 座標
	 * */
	public float TextSuperLinkOffsetX = 0;

	/**
	 * 文字超链接位置和文字图标的偏移 座標
	 * */
	public float TextSuperLinkOffsetY = 0;

	/**
	 * 是否需要加下划线（影响文字绘制）
	 */
	public boolean IsUnderline = false;
	/**
	 * 下划线和文字位置的偏移
	 **/
	public int UnderLineOffset = 0;

	/**
	 * 是否需要加 轮廓线 （影响文字绘制）
	 */
	public boolean IsOutLine = true;
	/**
	 * 字的轮廓线缩放值
	 **/
	public int Outlinebound = 1;
	/**
	 * 轮廓线的颜色
	 */
	public Color OutlineColor = Color.DARK_GRAY;

	/**
	 * 子对象
	 */
	public DrawItem[] SubDraws = null;

	/**
	 * 背景用子对象 （可否处理事件）
	 */
	public DrawItem[] BackSubDraws = null;

	/**
	 * Parent link. It starts null, so any code walking up the chain must stop at null.
	 */
	public DrawItem FatherDraw = null;

	/**
	 * 子对象可否操作用触摸用
	 */
	public boolean SubEnableTouched = false;

	/**
	 * 子对象世界中点
	 */
	public float SubCenterX = 0;

	/**
	 * 子对象世界中点
	 */
	public float SubCenterY = 0;

	/**
	 * 功能启动用视野框
	 */
	public float ZCSubCenterX = 0;

	/**
	 * 功能启动用视野框
	 */
	public float ZCSubCenterY = 0;

	/**
	 * 是否显示子对象
	 */
	public boolean IsShowSub = true;

	/**
	 * 子对象是否使用独自的ANGLE、AA，一般是用于添加一个运动
	 */
	public boolean UseSubAngle = false;

	/**
	 * btn 「imt AA 的影响1/2」
	 */
	public boolean IsShowDown = false;

	/**
	 * 点阵面要用
	 * */
	public boolean IsFullScreenCover = false;

	/**
	 * 特效部件判斷用
	 * */
	public boolean IsPartical = false;

	/**
	 * 爆炸效果用 特效部件判断用
	 * */
	public boolean isMutiPartical = false;

	/**
	 * 动作 资料挿入用
	 */
	public Object Action = null;

	/**
	 * Free slots that callers use to attach their own data. This class never reads them, so only
	 * the code that writes a slot gives it meaning. Object slots start null.
	 */
	public Object UserData = null;
	public Object UserData1 = null;
	public Object UserData2 = null;
	public Object UserData3 = null;
	public Object UserData4 = null;

	/**
	 * Boolean slots start false, so an unset slot reads the same as an explicit false.
	 */
	public boolean UserDataBln0 = false;
	public boolean UserDataBln1 = false;
	public boolean UserDataBln2 = false;
	public boolean UserDataBln3 = false;
	public boolean UserDataBln4 = false;

	/**
	 * Float slots start at 0.
	 */
	public float UserDataFlt0 = 0;
	public float UserDataFlt1 = 0;
	public float UserDataFlt2 = 0;

	/**
	 * Int slots start at 0, so an unset slot reads the same as a stored zero.
	 */
	public int UserDataInt0 = 0;
	public int UserDataInt1 = 0;
	public int UserDataInt2 = 0;
	public int UserDataInt3 = 0;
	public int UserDataInt4 = 0;

	/**
	 * String slots start null, unlike Id and GameResourceId, which start as empty strings.
	 */
	public String UserDataStr0 = null;
	public String UserDataStr1 = null;
	public String UserDataStr2 = null;

	/**
	 * 绘制时候 画布处理的模版路径
	 */
	public String StencilRes = null;

	/**
	 * Stencil option flag that sits beside StencilRes. It starts false.
	 */
	public boolean StencilIsAlphaTest = false;

	/**
	 * Second stencil option flag. It also starts false.
	 */
	public boolean StencilIsNOTEQP = false;

	/**
	 * 中心点* 条系数 精确 坐标定位比例显示用
	 */
	public float StencilWorldCenterX = 0;

	/**
	 * 中心点*条系数 精确 坐标定位比例显示用
	 */
	public float StencilWorldCenterY = 0;

	/**
	 * 中心点*条系数 精确 坐标定位比例显示用
	 */
	public float StencilWidth = 0;

	/**
	 * 中心点*条系数 精确 坐标定位比例显示用
	 */
	public float StencilHeight = 0;

	/**
	 * X方向 精确 坐标定位比例显示用
	 */
	public float StencilOpositeCoefficientX = 1;

	/**
	 * Y方向 精确 坐标定位比例显示用
	 */
	public float StencilOpositeCoefficientY = 1;

	/**
	 * 距离摄像机镜头位置
	 */
	public float StencilScreenDrawCenterX = 0;

	/**
	 * 距离摄像机镜头位置
	 */
	public float StencilScreenDrawCenterY = 0;

	/**
	 * 考虑了透视变形后要修正
	 */
	public float StencilDrawOffsetCenterX = 0;

	/**
	 * 考虑了透视变形后要修正
	 */
	public float StencilDrawOffsetCenterY = 0;

}
