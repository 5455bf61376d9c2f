/*
 * Tree of GEDCOM lines in which each node owns one parsed line, its tag and an ordered child list.
 * readNode and readNodes build the tree recursively from a line source, folding CONC lines into
 * their parent line and using a pushed-back line to end each level, and parseNode and parseNodes
 * run that over a string. serialize writes a subtree back as level-numbered text, and remapXrefs
 * copies it with ids and pointers rewritten through a map.
 */
package com.allavo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A node is a GEDCOM line and all of its immediate children.
 */
public class GedcomNode implements Cloneable {

	/**
	 * Longest value serialize keeps on one line before moving the rest to CONC lines.
	 */
	protected final int maxLineLength = 100;

	protected GedcomLine line;

	protected GedcomTag tag;

	protected List children;

	protected GedcomNode(GedcomTag tag, GedcomLine line) {
		this.line = line;
		this.tag = tag;
		this.children = new LinkedList();
	}

	protected GedcomNode(GedcomTag tag, GedcomLine line, List children) {
		this.line = line;
		this.tag = tag;
		this.children = children;
	}

	public GedcomNode(TagRegistry reg, GedcomLine line, List children) {
		this(reg.tagFor(line.getTag()), line, children);
	}

	public Iterator childIterator() {
		return this.children.listIterator();
	}

	public Iterator iteratorByTag(String tagId) {
		return new TagFilterIterator(childIterator(), tagId);
	}

	public GedcomNode firstChild(String tagId) {
		Iterator i = iteratorByTag(tagId);
		if (!i.hasNext()) {
			return null;
		}
		return (GedcomNode) i.next();
	}

	public GedcomTag getTag() {
		return this.tag;
	}

	public String getXref() {
		return this.line.getXref();
	}

	public long getOffset() {
		return this.line.getOffset();
	}

	public int getLineNumber() {
		return this.line.getLineNumber();
	}

	public String getValue() {
		return this.line.getData();
	}

	public String getPointer() {
		return this.line.getPointer();
	}

	/**
	 * Hashing and equality use only the cross-reference id, so nodes sharing an id are equal
	 * whatever their content.
	 */
	public int hashCode() {
		return getXref().hashCode();
	}

	public boolean equals(Object that) {
		if (!(that instanceof GedcomNode)) {
			return false;
		}
		GedcomNode n = (GedcomNode) that;
		return getXref().equals(n.getXref());
	}

	public String toString() {
		return serialize(0);
	}

	/**
	 * Writes the level, the id in at-signs (level 0 only), the tag, then the pointer in at-signs
	 * or the value, then each child one level deeper.
	 */
	public String serialize(int level) {
		StringBuffer sb = new StringBuffer();

		String xref = this.getXref();

		sb.append(level);
		sb.append(" ");

		if (level == 0) {
			if (xref != null) {
				sb.append("@" + xref + "@ ");
			}
		}

		GedcomTag tag = this.getTag();
		if (tag != null) {
			sb.append(tag.getValue());
			sb.append(" ");
		}

		String value;

		if (this.getPointer() == null) {
			value = this.getValue();

			int length;

			// wrap long lines
			while ((length = value.length()) > 0) {
				if (length <= maxLineLength) {
					sb.append(value);
					break;
				}

				// step back over spaces before the break point
				int endIndex = maxLineLength;
				// The pre-decrement tests from index 99 leftwards past spaces; the first non-space
				// found starts the next chunk.
				while (--endIndex >= 0 && value.charAt(endIndex) == ' ') {
				}

				sb.append(value.substring(0, endIndex));
				value = value.substring(endIndex);
				sb.append("\n" + (level + 1) + " CONC ");
			}
		} else {
			sb.append("@");
			sb.append(this.getPointer());
			sb.append("@");
		}

		sb.append("\n");

		Iterator childIterator = this.childIterator();
		while (childIterator.hasNext()) {
			GedcomNode child = (GedcomNode) childIterator.next();
			sb.append(child.serialize(level + 1));
		}

		return sb.toString();
	}

	/**
	 * Return a GedcomNode object representing the string passed as an argument.
	 * 
	 * @param lines
	 *            the string with GEDCOM lines to parse
	 * @param reg
	 *            the registry used to look up tags
	 * @param level
	 *            the level of the node to read
	 */
	public static GedcomNode parseNode(String lines, TagRegistry reg, int level) {
		// An IOException is swallowed and null returned; bad lines are reported to standard error.
		try {
			byte[] bytes = lines.getBytes();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			GedcomReader reader = new GedcomReader(in, null);
			return readNode(reader, reg, level, System.err);
		} catch (IOException e) {
		}
		return null;
	}

	public static List parseNodes(String lines, TagRegistry reg, int level) {
		try {
			byte[] bytes = lines.getBytes();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			GedcomReader reader = new GedcomReader(in, null);
			return readNodes(reader, reg, level, System.err);
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Returns the next node at exactly this level with its subtree, or null at end of input or on
	 * a shallower line, which is pushed back for the enclosing level; lines that fail to read are
	 * reported when errors is non-null and skipped.
	 */
	public static GedcomNode readNode(DataSource reader, TagRegistry reg,
			int level, PrintStream errors) throws IOException {
		GedcomLine line = null;
		while (true) {
			try {
				line = reader.readLine();
			} catch (GedcomLineException e) {
				if (errors != null) {
					errors.print(e.getMessage());
					errors.println(" in GEDCOM file " + reader.getPath());
				}
				continue;
			}

			if (line == null) {
				break;
			}

			int nextlevel = line.getLevel();

			if (nextlevel < level) {
				reader.pushBack(line);
				return null;
			}

			if (nextlevel == level) {

				// handle line concatenation (CONC) here
				while (true) {
					// CONC lines at this level or one deeper are joined on in turn; the first
					// other line is pushed back for the child reading that follows.
					GedcomLine nextline = null;
					try {
						nextline = reader.readLine();
					} catch (GedcomLineException e) {
						if (errors != null) {
							errors.print(e.getMessage());
							errors.println(" in GEDCOM file " + reader.getPath());
						}
						continue;
					}

					if (nextline == null) {
						break;
					}

					nextlevel = nextline.getLevel();

					if (nextlevel == level || nextlevel == level + 1) {
						if (nextline.getTag().equals("CONC")) {
							line = line.concat(nextline);
							continue;
						}
					}

					reader.pushBack(nextline);
					break;
				}

				return new GedcomNode(reg, line, readNodes(reader, reg,
						level + 1, errors));
			}

			// A line deeper than the level being read is reported and dropped.
			if (errors != null) {
				errors.print("GEDCOM level increased by more than one"
						+ " at line " + line.getLineNumber());
				errors.println(" in GEDCOM file " + reader.getPath());
			}
		}
		return null;
	}

	/**
	 * The list ends at end of input or at the first shallower line; it is empty when no node of
	 * this level follows.
	 */
	public static List readNodes(DataSource reader, TagRegistry reg, int level,
			PrintStream errors) throws IOException {
		List nodes = new LinkedList();
		GedcomNode n;
		while ((n = readNode(reader, reg, level, errors)) != null) {
			nodes.add(n);
		}
		return nodes;
	}

	/**
	 * Object.clone shares line and tag; only the child list is rebuilt with recursive clones, so
	 * changing the copy's tree leaves the original's alone.
	 */
	protected Object clone() throws CloneNotSupportedException {
		GedcomNode c = (GedcomNode) super.clone();
		// clone children
		c.children = new LinkedList();
		Iterator i = this.children.iterator();
		while (i.hasNext()) {
			GedcomNode child = (GedcomNode) i.next();
			child = (GedcomNode) child.clone();
			c.children.add(child);
		}
		return c;
	}

	public void addChild(GedcomNode child) {
		this.children.add(child);
	}

	/**
	 * Rebuilds the line text with id and pointer mapped, re-parses it at the same line number and
	 * offset, and recurses into the children, leaving this node untouched; an id the map returns
	 * null for is dropped from the text.
	 */
	public GedcomNode remapXrefs(Map map) {
		StringBuffer sb = new StringBuffer();

		String xref = this.getXref();
		if (xref != null) {
			xref = (String) map.get(xref);
		}

		int level = line.getLevel();
		sb.append(level);
		sb.append(" ");

		if (level == 0) {
			if (xref != null) {
				sb.append("@" + xref + "@ ");
			}
		}

		GedcomTag tag = this.getTag();
		if (tag != null) {
			sb.append(tag.getValue());
			sb.append(" ");
		}

		String pointer = this.getPointer();

		if (pointer != null) {
			sb.append("@");
			sb.append((String) map.get(pointer));
			sb.append("@");
		} else {
			sb.append(this.getValue());
		}

		String output = sb.toString();

		GedcomLine l = line;
		try {
			// On a parse failure the original line, with its old ids, is kept.
			l = GedcomLine.parse(output, getLineNumber(), getOffset());
		} catch (GedcomLineException e) {
		}
		GedcomNode node = new GedcomNode(tag, l);
		node.children = new LinkedList();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			node.children.add(((GedcomNode) i.next()).remapXrefs(map));
		}

		return node;
	}
}
