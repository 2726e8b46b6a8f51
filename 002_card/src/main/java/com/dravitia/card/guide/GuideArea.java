/*
 * Holds the current guide highlight as shared static state: its stencil, size, centre and key,
 * which the show methods write and read.
 */
package com.dravitia.card.guide;

public class GuideArea
{
	public static boolean isShow = false;
	public static String id = null;
	public static String stencilRes = null;
	public static float width = 0;
	public static float height = 0;
	
	public static float worldX = 0;
	public static float worldY = 0;
	public static String witchShow = "";

	/**
	 * Inclusive hit test on the rectangle; for centre (320, 180) and size 100 it accepts x from
	 * 270 to 370 and y from 130 to 230.
	 */
	public static boolean isInArea(float wx,float wy)
	{
		float startx = worldX - width/2;
		float endx = startx+width;
		float starty = worldY + height/2;
		float endy = starty - height;
		if(wx >= startx && wx <= endx && wy >= endy && wy <= starty)
		{
			return true;
		}
		
		return false;
	}
	
	
}
