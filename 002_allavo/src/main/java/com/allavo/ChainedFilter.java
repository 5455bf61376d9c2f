/*
 * Matches a non-null string only if every chained filter matches it; an empty chain matches any.
 */
package com.allavo;

import java.util.List;

public class ChainedFilter extends FilterBase
{
	public boolean matches(String s)
	{
		if (s == null)
			return false;
		for (StringFilter f : (List<StringFilter>) items)
		{
			if (!f.matches(s))
				return false;
		}
		return true;
	}
}
