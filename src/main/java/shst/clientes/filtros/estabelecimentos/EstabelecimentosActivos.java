/*
 * Filters establishments whose inactivo column differs from "y". getFiltro always returns the same
 * instance, and its label is "Activos".
 */
package shst.clientes.filtros.estabelecimentos;

import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;

import shst.clientes.filtros.Filtro;

public class EstabelecimentosActivos implements Filtro {

	private static final Filtro FILTRO = new EstabelecimentosActivos();

	public static Filtro getFiltro(){
		return FILTRO;
	}

	@Override
	public Expression getCondicao() {
		return new Field("estabelecimentos.inactivo").isDifferent("y");
	}

	@Override
	public String toString() {
		return "Activos";
	}
}
