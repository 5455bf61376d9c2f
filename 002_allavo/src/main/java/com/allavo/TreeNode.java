package com.allavo;

import java.util.Iterator;
import java.util.List;

/**
 * TreeNode provides generic features for a hierarchical tree.
 * A tree node has a parent, children, and siblings.
 * Object values are stored only in leaf nodes.
 */
public class TreeNode
{
	/** The UID of the node, taken from the context's counter. */
	private int uid;

	/** The parent of this node. */
	private TreeNode parent;

	/** The next sibling of this node. */
	private TreeNode nextSibling;

	/** The previous sibling of this node. */
	private TreeNode previousSibling;

	/** The children of this node, as a list of TreeNodes.
	 * This field is null for a leaf node. */
	private List children;

	/** The objects contained in this leaf node, as a List. */
	private List objects;

	/** The depth of this node. */
	int depth;

	/** The number of objects in this branch of the tree. */
	private int objectCount;

	/** The TreeContext containing this TreeNode. */
	final TreeContext context;

	/** Constructor for leaf nodes. */
	public TreeNode(TreeContext context,List initObjects)
	{
		this.context = context;
		// Each node takes the context's current counter value and advances it, so UIDs are unique
		// within one context in creation order.
		this.uid = context.nextUid++;
		this.objects = initObjects;
		depth = 1;
		// Throws NullPointerException when initObjects is null; a leaf always has a non-null
		// objects list and a null children list.
		objectCount = objects.size();
	}

	/** Constructor for nodes with children. */
	public TreeNode(TreeContext context,List children,boolean dummy)
	{
		this.context = context;
		this.uid = context.nextUid++;

		// Set children, and fix sibling pointers.
		this.children = children;
		// Depth is one more than the deepest child, so a node over two leaves has depth 2; with no
		// children it gets depth 1 like a leaf.
		int maxDepth = 0;
		TreeNode prev = null;
		objectCount = 0;
		for (Iterator i = this.children.listIterator(); i.hasNext(); )
		{
			TreeNode child = (TreeNode) i.next();
			if (child.depth > maxDepth) maxDepth = child.depth;
			// Children are relinked in list order; the first child's previousSibling becomes null,
			// but the last child's nextSibling keeps whatever it held before.
			child.parent = this;
			child.previousSibling = prev;
			if (prev != null) prev.nextSibling = child;
			prev = child;
			// Counts are summed only at construction, so later changes to a child's objects are
			// not reflected here.
			objectCount += child.objectCount;
		}

		// Set our depth.
		depth = maxDepth+1;
	}

	/** Returns the current context as reported by this node's context. */
	public TreeContext getContext()
	{
		// This asks the context for its current context rather than returning the stored field.
		return context.self();
	}

	/** Returns the UID of this node. */
	public int getUid()  {return uid;}

	/** Returns the depth of this node. */
	public int getDepth()  {return depth;}

	/** Returns the parent of this node. */
	public TreeNode getParent()  {return parent;}

	/** Returns the next sibling of this node. */
	public TreeNode getNextSibling()  {return nextSibling;}

	/** Returns the previous sibling of this node. */
	public TreeNode getPreviousSibling()  {return previousSibling;}

	/** Returns the List of children of this node. */
	public List getChildren()  {return children;}

	/** Returns the List of objects contained in this node. */
	public List getObjects()  {return objects;}

	/** Returns this node. */
	final TreeNode self()
	{
		return this;
	}

	/** Returns the first descendant of this node,
	 * i.e. a node found by following the first
	 * children recursively until a leaf is found. */
	public TreeNode getFirstDescendant()
	{
		TreeNode node = this;
		// The depth test stops at leaves before children is touched, since a leaf's children list
		// is null.
		while (node.getDepth() > 1 && node.children.size() > 0)
		{
			node = (TreeNode) node.children.get(0);
		}
		return node;
	}

	/** Returns the last descendant of this node,
	 * i.e. a node found by following the last
	 * children recursively until a leaf is found. */
	public TreeNode getLastDescendant()
	{
		TreeNode node = this;
		while (node.getDepth() > 1 && node.children.size() > 0)
		{
			node = (TreeNode) node.children.get(node.children.size()-1);
		}
		return node;
	}

	/** Convenience function to return the first object
	 * of this node's first descendant. */
	public Object getFirstObject()
	{
		// Throws IndexOutOfBoundsException when the first leaf holds no objects.
		return getFirstDescendant().objects.get(0);
	}

	/** Convenience function to return the last object
	 * of this node's last descendant. */
	public Object getLastObject()
	{
		TreeNode node = getLastDescendant();
		// With an empty last leaf this asks for index -1 and throws.
		return node.objects.get(node.objects.size()-1);
	}

	/**
	 * Returns an Iterator to traverse the list of objects in the tree,
	 * starting from this node and descending into child nodes.
	 */
	public Iterator iterator()
	{
		return new TreeNodeIterator(this);
	}

	/**
	 * Returns a human-readable string representation of this node.
	 */
	public String toString()
	{
		return "[uid="+Integer.toString(uid)+","+
		       "depth="+Integer.toString(depth)+","+
		       "objects="+objects+","+
		       "children="+children+"]";
	}
}
