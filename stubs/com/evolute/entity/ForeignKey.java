// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity;

public class ForeignKey
{
	public enum JOIN { INNER, OUTER }

	private final Class<?> from;
	private final String fromColumn;
	private final Class<?> to;
	private final String toColumn;
	private JOIN join = JOIN.INNER;

	public ForeignKey(Class<?> from, String fromColumn, Class<?> to, String toColumn)
	{
		this.from = from;
		this.fromColumn = fromColumn;
		this.to = to;
		this.toColumn = toColumn;
	}

	public void setJoin(JOIN join)
	{
		this.join = join;
	}

	public JOIN getJoin()
	{
		return join;
	}

	public Class<?> getFrom()
	{
		return from;
	}

	public String getFromColumn()
	{
		return fromColumn;
	}

	public Class<?> getTo()
	{
		return to;
	}

	public String getToColumn()
	{
		return toColumn;
	}
}
