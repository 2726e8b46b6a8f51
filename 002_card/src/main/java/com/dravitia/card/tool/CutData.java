/*
 * Plain mutable holder for a centre point (cx, cy), a width, a height and an sc value; the
 * four-argument constructor leaves sc at 0.
 */
package com.dravitia.card.tool;

public class CutData{
	public float cx;
	public float cy;
	public float w;
	public float h;
	public float sc;
	
	public CutData(float cx, float cy, float w, float h){
		
		this.cx = cx;
		this.cy = cy;
		this.w  = w;
		this.h  = h;
	}
	
	public CutData(float cx, float cy, float w, float h, float sc){
		
		this.cx = cx;
		this.cy = cy;
		this.w  = w;
		this.h  = h;
		this.sc = sc;
		
	}
}
