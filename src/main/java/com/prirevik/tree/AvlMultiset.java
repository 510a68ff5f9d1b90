/*
 * Keeps a multiset of comparable keys as an AVL tree in which each node holds one distinct key,
 * its multiplicity, and the total multiplicity of each of its subtrees. add sends positive amounts
 * to insert and negative amounts to remove. Both recurse down the tree, then fix counts and
 * heights on the way back up, rebalancing each child and finally the root with single rotations.
 * The subtree totals let pick choose a key with probability proportional to its count. Iteration
 * visits the nodes in key order through TreeIterator.
 */
package com.prirevik.tree;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Random;

public class AvlMultiset implements Iterable
{
	/**
	 * Null while the multiset is empty; TreeIterator reads this field directly.
	 */
	AvlNode	root;
	
	/**
	 * A howMany of zero changes nothing; add(k, -3) removes three copies of k.
	 */
	public void add( Comparable key, int howMany )
	{
		if ( howMany > 0 ) {
			insert( key, howMany );
		} else if ( howMany < 0 ) {
			remove( key, -howMany );
		}
	}
	
	private void remove( Comparable key, int howMany )
	{
		if ( root == null )
			return;
		
		root = removeFrom( root, key, howMany );
		if ( root != null ) {
			root = rebalance( root );
		}
	}
	
	private void insert( Comparable key, int howMany )
	{
		if ( root == null ) {
			root = new AvlNode( key, howMany );
		} else {
			insertInto( root, key, howMany );
			root = rebalance( root );
		}
	}
	
	public Comparable pick( Random random ) {
		if ( root == null )
			return null;
		// Total element count including duplicates: the root's own count plus both subtree totals.
		// For example, root count 2 with subtree totals 1 and 3 gives 6, so nextInt yields 0 to 5.
		final int count = root.count + root.leftCount + root.rightCount;
		final int index = random.nextInt( count );
		// getAt maps the index to the key at that in-order position, so a key with count 3 owns
		// three consecutive indexes.
		Comparable c = (Comparable)root.getAt( index );
		return c;
	}
	
	private AvlNode removeFrom( AvlNode node, Comparable key, int howMany )
	{
		final int r = key.compareTo( (Comparable)node.key );
		if ( r == 0 ) {
			// Removing more copies than are held is not an error; count 2 minus 5 simply drops the
			// node.
			node.count -= howMany;
			if ( node.count <= 0 )
				node = removeNode( node );
		} else if ( r > 0 ) {
			// too big, try going right
			if ( node.right != null ) {
				node.right = removeFrom( node.right, key, howMany );
				// The total is recomputed from the child's own fields rather than reduced by
				// howMany, because the key may be absent or may have had fewer copies than
				// howMany.
				if ( node.right != null )
					node.rightCount = node.right.leftCount + node.right.rightCount + node.right.count;
				else
					node.rightCount = 0;
			}
			// rebalance accepts a null child, so this runs even when no right subtree exists.
			node.right = rebalance( node.right );
		} else {
			// too small, try going left
			if ( node.left != null ) {
				node.left = removeFrom( node.left, key, howMany );
				if ( node.left != null )
					node.leftCount = node.left.leftCount + node.left.rightCount + node.left.count;
				else
					node.leftCount = 0;
			}
			node.left = rebalance( node.left );
		}
		updateHeight( node );
		return node;
	}
	
	private void updateHeight( AvlNode node ) {
		if ( node != null )
			node.height = Math.max(heightOf(node.left), heightOf(node.right))+1;
	}
	
	private AvlNode removeNode( AvlNode node )
	{
		// node is an AvlNode that needs to be removed from this tree
		// returns what is left of the subtree originating from this node
		if ( node.left == null && node.right == null )
			// a leaf node! easy kill
			return null;

		// The replacement is taken from the taller side. A node with only a left child has hd of
		// at least 1, so the else branch, which also covers equal heights, always has node.right
		// non-null.
		int lh = heightOf(node.left);
		int rh = heightOf(node.right);
		int hd = lh - rh;
		AvlNode result;
		if ( hd > 0 ) {
			// who should replace this node is on the left subtree
			if ( node.left.right == null ) {
				// straight on the left child
				result = node.left;
				result.right = node.right;
				result.rightCount = node.rightCount;
			} else {
				// farthest right of the left subtree
				result = removeMax(node.left);
				// removeMax has already lowered the totals inside node.left but not this node's
				// leftCount. The moved node's count is subtracted here before the totals pass to
				// the replacement.
				node.leftCount -= result.count;
				result.left = node.left;
				result.leftCount = node.leftCount;
				result.right = node.right;
				result.rightCount = node.rightCount;
			}
		} else {
			// node on the right
			if ( node.right.left == null ) {
				// node on the right child
				result = node.right;
				result.left = node.left;
				result.leftCount = node.leftCount;
			} else {
				// get the farthest left of the right subtree
				result = removeMin(node.right);
				// Same bookkeeping as the left case: remove the successor's count from the right
				// total it is about to inherit.
				node.rightCount -= result.count;
				result.left = node.left;
				result.leftCount = node.leftCount;
				result.right = node.right;
				result.rightCount = node.rightCount;
			}
		}
		updateHeight(result);
		return result;
	}
	
	/**
	 * Requires node.left to be non-null. It detaches the leftmost node below node and lowers
	 * leftCount along the path by that node's count. The returned node keeps its old links, and
	 * removeNode overwrites them.
	 */
	private AvlNode removeMin( AvlNode node ) {
		AvlNode result;
		if ( node.left.left == null ) {
			result = node.left;
			// The minimum has no left child, so its right subtree takes its place.
			node.left = result.right;
			node.leftCount -= result.count;
			updateHeight( node.left );
			updateHeight( node );
		} else {
			result = removeMin( node.left );
			node.leftCount -= result.count;
			updateHeight( node );
		}
		return result;
	}

	private AvlNode removeMax( AvlNode node ) {
		AvlNode result;
		if ( node.right.right == null ) {
			result = node.right;
			node.right = result.left;
			node.rightCount -= result.count;
			updateHeight( node.right );
			updateHeight( node );
		} else {
			result = removeMax(node.right);
			node.rightCount -= result.count;
			updateHeight( node );
		}
		return result;
	}
	
	private void insertInto( AvlNode node, Comparable key, int howMany )
	{
		// on exit from this method the AvlNode could be unbalanced
		final int r = compareKeys( key, (Comparable)node.key );
		if ( r == 0 ) {
			// A duplicate key only raises the multiplicity; no node is added.
			node.count += howMany;
		} else if ( r > 0 ) {
			// inserting in the right subtree
			if ( node.right == null ) {
				node.right = new AvlNode( key, howMany );
				node.rightCount = howMany;
			} else {
				// insert into the right, increase the count
				insertInto( node.right, key, howMany);
				// Every node on the path down gains howMany in the total for the side the key went
				// to.
				node.rightCount += howMany;
			}
			node.right = rebalance(node.right);
		} else {
			// inserting in the left subtree
			if ( node.left == null ) {
				node.left = new AvlNode( key, howMany );
				node.leftCount = howMany;
			} else {
				insertInto( node.left, key, howMany );
				node.leftCount += howMany;
			}
			node.left = rebalance( node.left );
		}
		updateHeight( node );
	}
	
	/**
	 * Only the insert path uses this ordering; removeFrom calls compareTo on the key directly.
	 */
	private int compareKeys( Comparable a, Comparable b )
	{
		if ( a == null && b == null )
			return 0;
		else if ( a == null )
			// order null keys before any others
			return -1;
		else if ( b == null )
			return 1;
		else
			return a.compareTo( b );
	}

	/**
	 * Performs a single rotation when the two child heights differ by 2 or more. For example, with
	 * left height 2 and right height 0, the left child becomes the subtree root and node becomes
	 * its right child, taking over that child's former right subtree and total.
	 */
	private AvlNode rebalance( AvlNode node )
	{
		if ( node == null )
			return null;
		int hd = heightOf(node.left) - heightOf(node.right);
		AvlNode r;
		if ( hd >= 2 ) {
			r = node.left;
			node.left = r.right;
			node.leftCount = r.rightCount;
			r.right = node;
			r.rightCount = node.leftCount + node.rightCount + node.count;
			// node's height must be set first, because the new root's height is computed from it.
			node.height = Math.max( heightOf(node.left), heightOf(node.right)) + 1;
			r.height = Math.max( heightOf(r.left), node.height) + 1;
		} else if ( hd <= -2 ) {
			r = node.right;
			node.right = r.left;
			node.rightCount = r.leftCount;
			r.left = node;
			r.leftCount = node.rightCount + node.leftCount + node.count;
			node.height = Math.max( heightOf(node.right), heightOf(node.left)) + 1;
			r.height = Math.max( heightOf(r.right), node.height) + 1;
		} else
			r = node;
		return r;
	}

	private int heightOf( AvlNode node ) {
		// A missing child counts as -1, so a leaf has height 0.
		return node == null ? -1 : node.height;
	}
	
	/**
	 * Prints the tree in pre-order, with one extra dash of indentation per level.
	 */
	public void dump( final PrintWriter out ) {
		if ( root != null )
			root.dump("", out );
	}
	
	public String toString() {
		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		dump(pw);
		return w.toString();
	}


	/**
	 * The iterator yields AvlNode objects, one per distinct key, not one key per copy.
	 */
	public Iterator iterator() {
		return new TreeIterator(this);
	}
}
