package com.prirevik.greedforgloryt1.game;

import com.prirevik.greedforgloryt1.net.message.Action2;

import java.util.Comparator;

final class SequenceComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		Action2 a = (Action2)o1;
		Action2 b = (Action2)o2;
		
		return a.actionId.intValue() - b.actionId.intValue();
	}
}
