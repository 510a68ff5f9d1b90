/*
 * One node of the multiset tree. It holds a key, its multiplicity, child links, the total count of
 * each subtree, and its height, all maintained by AvlMultiset through package access. getAt
 * resolves an in-order element index.
 */
package com.prirevik.tree;

import java.io.PrintWriter;

public class AvlNode {
	AvlNode left;
	AvlNode right;
	int leftCount = 0;
	int rightCount = 0;
	int height = 0;
	Object key;
	int count;

	/**
	 * The Integer count is unboxed on assignment, so passing null throws NullPointerException.
	 */
	AvlNode( Object key, Integer count )
	{
		this.key = key;
		this.count = count;
	}
	
	final Object getAt( int index ) {
		// index is the nth element inside this node
		// 0 == first element
		// count-1 == the last
		if ( left == null && right == null )
			// small optimization
			return key;
		// Example: with leftCount 3 and count 2, indexes 0–2 go left, 3–4 return this key, and 5
		// goes right as index 0.
		if ( index < leftCount )
			return left.getAt(index);
		else if ( index < leftCount + count )
			return key;
		else
			return right.getAt(index - leftCount - count);
	}
	
	final void dump( String indention, PrintWriter out ) {
		String i2 = indention + "-";
		out.print( indention );
		out.print( key );
		out.print(" = ");
		out.print(count);
		// The parenthesised values are height, left total and right total.
		out.print("( "+height+" "+leftCount+" " + rightCount + " )");
		out.println();
		if ( left != null )
			left.dump( i2, out );
		if ( right != null )
			right.dump( i2, out );
	}
	
	public String toString() {
		return "" + key;
	}
}
