package com.allavo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a tree built over the elements of a list. The list is divided
 * into sublists that correspond to the nodes of the tree.<p>
 * The static <code>create</code> method builds the tree from a list of
 * objects and a few parameters controlling the shape of the tree.
 */

public class TreeContext
{
	private String			name;
	int			nextUid;
	private TreeNode		root;
	private int				leafWidth;
	private int				nodeWidth;
	private Object			data;

	protected TreeContext(String name)
	{
		super();
		this.name = name;
	}

	final TreeContext self()
	{
		return this;
	}

	public String getName()
	{
		return name;
	}

	public TreeNode getRoot()
	{
		return root;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	/*
		Creates a tree of the specified shape. The shape of the tree
		can be specified either by width, depth, or both. Width defines how
		many members each node in the tree may have, and depth defines
		the maximum number of generations in the tree.
	 */
	public static TreeContext create(	List	objects,
					String	name,
					int		maxDepth,
					int		maxNodeWidth,
					int		maxLeafWidth)
	{
		// A zero depth or zero node width means that value is derived from the other one and from
		// the list size. Example with depth 0, width 20, leaf width 20 and 45 objects: maxNodes
		// goes 20, then 400, so the depth is 2.
		int maxNodes = 0;

		if (maxDepth == 0)
		{
			if (maxLeafWidth == 0)
				maxLeafWidth = maxNodeWidth;
			if (maxNodeWidth == 0)
				throw new IllegalArgumentException("Must specify either width or depth");
			maxDepth = 1;
			maxNodes = maxLeafWidth;
			while (maxNodes < objects.size())
			{
				maxNodes *= maxNodeWidth;
				++maxDepth;
			}
		}
		else if (maxNodeWidth == 0)
		{
			if (maxDepth == 0)
				throw new IllegalArgumentException("Must specify either width or depth");
			maxNodeWidth = 1;
			do
			{
				++maxNodeWidth;
				// The width starts at 2 and grows until leaf size times width^depth covers every
				// object. Example with depth 1, leaf width 20 and 100 objects: widths 2 to 5 give
				// 40, 60, 80, 100, so the width is 5.
				maxNodes = (maxLeafWidth != 0) ? maxLeafWidth : maxNodeWidth;
				for (int level = 0; level < maxDepth; level++)
					maxNodes *= maxNodeWidth;
			} while (maxNodes < objects.size());
		}

		TreeContext tree = new TreeContext(name);
		tree.nodeWidth = maxNodeWidth;
		// A zero leaf width means leaves as wide as the nodes, as the widths above take it.
		tree.leafWidth = (maxLeafWidth != 0) ? maxLeafWidth : maxNodeWidth;
		tree.root = tree.buildNode(objects, maxNodes);

		return tree;
	}

	private TreeNode buildNode(	List	objects,
								int		capacity)
	{
		TreeNode node;

		// A list that fits in one leaf is not split further.
		if (objects.size() <= leafWidth)
			node = new TreeNode(this, objects);
		else
		{
			// Figure out how to divide the objects into children nodes.

			int startOffset = 0;
			int remaining = objects.size();
			int childWidth = nodeWidth;
			int elementCount;
			do
			{
				// Shrinks the child count while fewer children, each holding capacity/nodeWidth,
				// still cover everything. The loop exits one below the chosen count, hence the
				// increment. Example with 45 objects, width 20 and capacity 400: the result is 3
				// children of 15.
				elementCount = (remaining + childWidth - 1) / childWidth;
			} while (--childWidth > 0 && remaining <= childWidth * (capacity / nodeWidth));
			++childWidth;

			// Build the subnodes from consecutive sublists of the objects.

			List children = new ArrayList();
			// Full-size chunks are taken while more than one chunk remains; the final sublist
			// takes whatever is left. Each sublist is a view backed by the caller's list, not a
			// copy.
			while (childWidth > 0 && remaining > elementCount)
			{
				children.add(buildNode(objects.subList(startOffset, startOffset + elementCount), capacity / nodeWidth));
				startOffset += elementCount;
				remaining -= elementCount;
				--childWidth;
			}
			if (remaining > 0)
			{
				children.add(buildNode(objects.subList(startOffset, objects.size()), capacity / nodeWidth));
			}

			node = new TreeNode(this, children, true);
		}

		return node;
	}

	public Iterator iterator()
	{
		return root.iterator();
	}
}
