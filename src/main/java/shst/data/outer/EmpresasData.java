package shst.data.outer;

import com.evolute.entity.evo.EvoDataException;

import shst.data.inner.Empresas;

/**
 * Company; the label is the company name. Deleting only flags the row inactive, so it can be restored.
 */
public final class EmpresasData
        extends Empresas
{
    @Override
    public void delete() throws EvoDataException {
        // The flag is set before save() so the update carries it. No row is removed.
        setInactivo("y");
        save();
    }

    @Override
    public String toString() {
        return getDesignacao_social();
    }
}
