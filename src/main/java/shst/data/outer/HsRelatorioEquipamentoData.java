package shst.data.outer;

import shst.data.inner.HsRelatorioEquipamento;

/**
 * Link to a measuring equipment; the label is "tipo (marca modelo)", as the report prints it.
 */
public final class HsRelatorioEquipamentoData
        extends HsRelatorioEquipamento
{
    @Override
    public String toString() {
        // With no equipment linked, the label is "" and not a partial text.
        HsEquipamentoData equipamento = toEquipamento_id();
        if (equipamento == null) {
            return "";
        }
        String marca = equipamento.getMarca() == null ? "" : equipamento.getMarca();
        String modelo = equipamento.getModelo() == null ? "" : equipamento.getModelo();
        // An unset brand or model counts as ""; trim drops the gap, e.g. marca "X" with no modelo
        // gives "tipo (X)".
        return equipamento.getTipo() + " (" + (marca + " " + modelo).trim() + ")";
    }
}
