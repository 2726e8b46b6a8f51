package com.dravitia.card.tool;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Queue kept sorted by compareTo: index 0 is the head (the smallest element), the last index holds
 * the element that would come out last. Equal elements keep their insertion order. Unlike
 * java.util.PriorityQueue, any index can be removed with removeAt, and the iterator walks the
 * elements in queue order.
 */
public class PriorityQueue<E extends Comparable<E>> extends AbstractQueue<E> {

	private final ArrayList<E> mList = new ArrayList<E>();

	/**
	 * Inserts after every element that does not compare greater, so equal elements stay first in,
	 * first out.
	 */
	@Override
	public boolean offer(E e) {
		int index = mList.size();
		while (index > 0 && mList.get(index - 1).compareTo(e) > 0) {
			index--;
		}
		mList.add(index, e);
		return true;
	}

	@Override
	public E poll() {
		if (mList.isEmpty()) {
			return null;
		}
		return mList.remove(0);
	}

	@Override
	public E peek() {
		if (mList.isEmpty()) {
			return null;
		}
		return mList.get(0);
	}

	/**
	 * Removes and returns the element at index, 0 being the head and size() - 1 the tail.
	 */
	public E removeAt(int index) {
		return mList.remove(index);
	}

	@Override
	public Iterator<E> iterator() {
		return mList.iterator();
	}

	@Override
	public int size() {
		return mList.size();
	}
}
