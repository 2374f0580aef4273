/*
 * A fixed, read-only list of the establishment filters in combo order, active first; its entries
 * are the shared instances from getFiltro.
 */
package shst.clientes.filtros;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shst.clientes.filtros.estabelecimentos.EstabelecimentosActivos;
import shst.clientes.filtros.estabelecimentos.EstabelecimentosInactivos;

public class FiltrosList {

	public static final List<Filtro> LIST_ESTABELECIMENTOS = Collections.unmodifiableList(Arrays.asList(
			EstabelecimentosActivos.getFiltro(),
			EstabelecimentosInactivos.getFiltro()));
}
