/*
 * Takes PostEntity requests to send and can remove all posted ones.
 */
package com.dravitia.card.commu;

public interface PostProxy {
	
	public void postEntity(PostEntity entity);
	
	public void removeAllPost();

}
