/*
 * Turns delete into setting Inactivo to "y" and saving. save fills a null Inactivo with "n" before
 * delegating, and toString shows the nome.
 */
package shst.data.outer;

import com.evolute.entity.evo.EvoDataException;

import shst.data.inner.Medicos;

public final class MedicosData
        extends Medicos
{
    @Override
    public void save() throws EvoDataException {
        if (getInactivo() == null) {
            setInactivo("n");
        }
        super.save();
    }

    @Override
    public void delete() throws EvoDataException {
        setInactivo("y");
        save();
    }

    @Override
    public String toString() {
        return super.getNome();
    }
}
