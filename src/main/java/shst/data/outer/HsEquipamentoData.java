package shst.data.outer;

import shst.data.inner.HsEquipamento;

/**
 * The label is the equipment type.
 */
public final class HsEquipamentoData
        extends HsEquipamento
{
    @Override
    public String toString() {
        // Only the type; HsRelatorioEquipamentoData adds the brand and model to it.
        return getTipo();
    }
}
