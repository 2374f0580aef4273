/*
 * Filters establishments whose inactivo column equals "y". getFiltro always returns the same
 * instance, and its label is "Inactivos".
 */
package shst.clientes.filtros.estabelecimentos;

import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;

import shst.clientes.filtros.Filtro;

public class EstabelecimentosInactivos implements Filtro {

	private static final Filtro FILTRO = new EstabelecimentosInactivos();

	public static Filtro getFiltro(){
		return FILTRO;
	}

	@Override
	public Expression getCondicao() {
		return new Field("estabelecimentos.inactivo").isEqual("y");
	}

	@Override
	public String toString() {
		return "Inactivos";
	}
}
