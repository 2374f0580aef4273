package shst.data.outer;

import com.evolute.entity.evo.EvoDataException;

import shst.data.inner.Estabelecimentos;

/**
 * Establishment of a company; the label is its name. Deleting only flags the row inactive, so it can be restored.
 */
public final class EstabelecimentosData
        extends Estabelecimentos
{
    @Override
    public void delete() throws EvoDataException {
        // Soft delete as in EmpresasData: the flag is set first, then saved, and the row stays.
        setInactivo("y");
        save();
    }

    @Override
    public String toString() {
        return getNome();
    }
}
