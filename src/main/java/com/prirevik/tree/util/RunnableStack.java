package com.prirevik.tree.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple stack of Runnables. Start with calling add(Runnable) until all items are added, then
 * call runAll(). runAll will run all Runnables added to the stack in reverse order from which they were added (last 
 * one goes in first!). The Runnables are NOT removed from the stack while being run.
 * 
 */
public class RunnableStack implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final List<Runnable> runnables = new ArrayList<Runnable>(1);
	
	public void add(Runnable r) {
		runnables.add(r);
	}
	
	public void clear() {
		runnables.clear();
	}
	
	/**
	 * Runs all objects on list in reverse order and then clears.
	 */
	public void runAll() {
    	for(int i = runnables.size()-1;i >= 0;i--) {
    		runnables.get(i).run();
    	}
    	runnables.clear();
	}
}
