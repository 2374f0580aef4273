package shst.medicina;

import com.evolute.utils.tables.ColumnizedMappable;

/**
 * A worker in the establishment's list: shown by name, with whether the worker is still active.
 */
public class TrabalhadorRow extends ColumnizedMappable {

	public TrabalhadorRow(Integer id, String nome, boolean active) {
		// The name and the active flag travel together as one value, and toString() shows only the
		// name.
		super(id, new TrabalhadorState(nome, active));
	}

	public static class TrabalhadorState {

		public final String nome;
		public final boolean active;

		public TrabalhadorState(String nome, boolean active) {
			this.nome = nome;
			this.active = active;
		}

		@Override
		public String toString() {
			return nome;
		}
	}
}
