/*
 * Holds one row of hs_relatorio_equipamento, joining a relatorio and an equipamento. The ids can
 * be read as Integers. Changing either link goes through setToRelatorio_id or setToEquipamento_id,
 * which hand the object to setRelated.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.HsEquipamentoData;
import shst.data.outer.HsRelatorioData;

/**
 * Generated base of the table hs_relatorio_equipamento.
 */
public class HsRelatorioEquipamento
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_relatorio_id", "to_equipamento_id"
    };

    public HsRelatorioEquipamento() {
        super("hs_relatorio_equipamento", FIELD_NAMES);
    }

    /**
     * Returns the value stored under relatorio_id cast to Integer, or null if none is stored.
     */
    public Integer getRelatorio_id() { return (Integer) get("relatorio_id"); }
    public HsRelatorioData toRelatorio_id() { return getRelated("relatorio_id", HsRelatorioData.class); }
    public void setToRelatorio_id(HsRelatorioData relatorio_id) { setRelated("relatorio_id", relatorio_id); }
    public Integer getEquipamento_id() { return (Integer) get("equipamento_id"); }
    public HsEquipamentoData toEquipamento_id() { return getRelated("equipamento_id", HsEquipamentoData.class); }
    public void setToEquipamento_id(HsEquipamentoData equipamento_id) { setRelated("equipamento_id", equipamento_id); }
}
