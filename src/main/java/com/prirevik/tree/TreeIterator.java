/*
 * Iterates over AvlMultiset nodes in key order using an explicit stack. The constructor pushes the
 * root's left spine. Each nextNode pops the smallest pending node, then pushes the left spine of
 * that node's right subtree. Removal is unsupported.
 */
package com.prirevik.tree;

import java.util.Iterator;
import java.util.Stack;

class TreeIterator implements Iterator
{
	final private Stack stack;
	final AvlMultiset tree;
	
	/**
	 * Returns the AvlNode itself, not its key.
	 */
	public Object next() {
		return nextNode();
	}
	
	public TreeIterator( AvlMultiset tree ) {
		this.tree = tree;
		this.stack = new Stack();
		pushLeft(tree.root);
	}
	
	public boolean hasNext() {
		return !stack.isEmpty();
	}
	
	public AvlNode nextNode() {
		AvlNode node = (AvlNode)stack.pop();
		pushLeft(node.right);
		return node;
	}
	
	private void pushLeft( AvlNode node ) {
		while ( node != null ) {
			stack.push(node);
			node = node.left;
		}
	}

	public void remove() {
		throw new UnsupportedOperationException("Remove is not suported");
	}
}
