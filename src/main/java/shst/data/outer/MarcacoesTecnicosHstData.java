/*
 * Turns delete into a soft delete: it sets Inactivo to "y" and saves. save fills a null Inactivo
 * with "n", and toString shows the nome.
 */
package shst.data.outer;

import com.evolute.entity.evo.EvoDataException;

import shst.data.inner.MarcacoesTecnicosHst;

public final class MarcacoesTecnicosHstData
        extends MarcacoesTecnicosHst
{
    public void save() throws EvoDataException {
        if (getInactivo() == null)
            setInactivo("n");
        super.save();
    }

    public void delete() throws EvoDataException {
        setInactivo("y");
        save();
    }

    public String toString() {
        return getNome();
    }
}
