package com.allavo;

import java.util.Iterator;

/**
 * A recursive iterator over all nodes in a tree. 
 */
class TreeNodeIterator implements Iterator
{
	/**
	 * The current tree node being iterated.
	 */
	private TreeNode current;
	
	/**
	 * The iterator over the owner's children.
	 */
	private Iterator childrenIterator;
	
	/**
	 * The iterator over the current child's subtree.
	 */
	private Iterator subtreeIterator;

	/**
	 * The tree node owning this iterator.
	 */
	final TreeNode owner;
	
	/**
	 * Constructs a <code>TreeNodeIterator</code> instance for the specified tree.
	 * @param owner The <code>TreeNode</code> instance that owns this iterator and its subject tree.
	 */
	TreeNodeIterator(TreeNode owner)
	{
		this.owner = owner;
		// The owner's own node comes first. If self() is null, iteration starts straight with the
		// children.
		this.current = owner.self();
		// Children are visited only when depth is above 1. Each child is walked by its own
		// iterator, which gives pre-order.
		this.childrenIterator = owner.depth > 1 ? owner.getChildren().listIterator() : null;
	}
	
	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext()
	{
		// Moves on to the next child's iterator until one yields a node or both levels run out.
		while (current == null)
		{
			if (subtreeIterator != null && subtreeIterator.hasNext())
			{
				current = (TreeNode)subtreeIterator.next();
			}
			else if (childrenIterator != null && childrenIterator.hasNext())
			{
				TreeNode childNode = (TreeNode)childrenIterator.next();
				subtreeIterator = childNode.iterator();
			}
			else
			{
				break;
			}
		}
		return current != null;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public TreeNode next()
	{
		// When exhausted, this returns null instead of throwing NoSuchElementException.
		hasNext();
		TreeNode result;
		if (current != null)
		{
			result = current;
			current = null;
		}
		else
		{
			result = null;
		}
		return result;
	}
		
	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
