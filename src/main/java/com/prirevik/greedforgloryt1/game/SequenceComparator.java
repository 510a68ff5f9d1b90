/*
 * Orders Actions by ascending actionId by subtracting the int values; for example, ids 7 and 3
 * give 4.
 */
package com.prirevik.greedforgloryt1.game;

import com.prirevik.greedforgloryt1.net.message.Action;

import java.util.Comparator;

final class SequenceComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		Action a = (Action)o1;
		Action b = (Action)o2;
		
		return a.actionId.intValue() - b.actionId.intValue();
	}
}
