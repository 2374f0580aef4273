package shst.clientes.filtros;

import com.evolute.utils.sql.Expression;

/**
 * A list filter chosen in a combo: toString() is its label, getCondicao() the where-condition
 * that the provider adds to its query.
 */
public interface Filtro {

	/**
	 * The filters shown build a new Expression on estabelecimentos.inactivo on each call.
	 */
	Expression getCondicao();
}
