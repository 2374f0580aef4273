// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.adt;

import java.util.HashMap;
import java.util.Map;

/** A table row: an identifying object and one value per column; rows with equal identities are equal. */
public class ColumnizedObjectHashmap<I, C> {

	private final I idObject;
	private final Map<C, Object> values = new HashMap<C, Object>();

	public ColumnizedObjectHashmap(I idObject, Pair<C>[] values) {
		this.idObject = idObject;
		for (Pair<C> pair : values)
			this.values.put(pair.getKey(), pair.getValue());
	}

	public I getIdObject() {
		return idObject;
	}

	public Object getValue(C column) {
		return values.get(column);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ColumnizedObjectHashmap && idObject != null
				&& idObject.equals(((ColumnizedObjectHashmap<?, ?>) o).idObject);
	}

	@Override
	public int hashCode() {
		return idObject == null ? 0 : idObject.hashCode();
	}
}
