/*
 * Holds one row of hs_relatorio, tied to one MarcacoesEstabelecimentoData by marcacao_id. It is
 * the parent of the HsRelatorioArea and HsRelatorioEquipamento rows that getChildren returns under
 * relatorio_id. The other columns (data, avaliacao_inicial, the two acompanhante names with their
 * funcao, funcionarios and is_submetido) are plain values in the BaseObject keyed by name.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsRelatorioAreaData;
import shst.data.outer.HsRelatorioEquipamentoData;
import shst.data.outer.MarcacoesEstabelecimentoData;

/**
 * Generated base of the table hs_relatorio.
 */
public class HsRelatorio
        extends BaseObject
{
    /**
     * Lists nine columns; only to_marcacao_id carries the to_ prefix, and it is the one column
     * also read through getRelated.
     */
    public static final String[] FIELD_NAMES = {
        "to_marcacao_id", "data", "avaliacao_inicial", "acompanhante1",
        "funcao_acompanhante1", "acompanhante2", "funcao_acompanhante2", "funcionarios",
        "is_submetido"
    };

    /**
     * Passes the table name and this class's static FIELD_NAMES to BaseObject, so every instance
     * is built with the same array.
     */
    public HsRelatorio() {
        super("hs_relatorio", FIELD_NAMES);
    }

    public Integer getMarcacao_id() { return (Integer) get("marcacao_id"); }
    public void setMarcacao_id(Integer marcacao_id) { set("marcacao_id", marcacao_id); }
    public MarcacoesEstabelecimentoData toMarcacao_id() { return getRelated("marcacao_id", MarcacoesEstabelecimentoData.class); }
    public void setToMarcacao_id(MarcacoesEstabelecimentoData marcacao_id) { setRelated("marcacao_id", marcacao_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public Boolean getAvaliacao_inicial() { return (Boolean) get("avaliacao_inicial"); }
    public void setAvaliacao_inicial(Boolean avaliacao_inicial) { set("avaliacao_inicial", avaliacao_inicial); }
    public String getAcompanhante1() { return (String) get("acompanhante1"); }
    public void setAcompanhante1(String acompanhante1) { set("acompanhante1", acompanhante1); }
    public String getFuncao_acompanhante1() { return (String) get("funcao_acompanhante1"); }
    public void setFuncao_acompanhante1(String funcao_acompanhante1) { set("funcao_acompanhante1", funcao_acompanhante1); }
    public String getAcompanhante2() { return (String) get("acompanhante2"); }
    public void setAcompanhante2(String acompanhante2) { set("acompanhante2", acompanhante2); }
    public String getFuncao_acompanhante2() { return (String) get("funcao_acompanhante2"); }
    public void setFuncao_acompanhante2(String funcao_acompanhante2) { set("funcao_acompanhante2", funcao_acompanhante2); }
    public String getFuncionarios() { return (String) get("funcionarios"); }
    public void setFuncionarios(String funcionarios) { set("funcionarios", funcionarios); }
    /**
     * is_submetido is stored and returned as a Date, so callers get null or a Date rather than a
     * Boolean.
     */
    public Date getIs_submetido() { return (Date) get("is_submetido"); }
    public void setIs_submetido(Date is_submetido) { set("is_submetido", is_submetido); }
    /**
     * Each call goes to getChildren with the key relatorio_id; the same key serves the equipment
     * list below.
     */
    public List<HsRelatorioAreaData> fromHsRelatorioArea_relatorio_id() { return getChildren(HsRelatorioAreaData.class, "relatorio_id"); }
    public List<HsRelatorioEquipamentoData> fromHsRelatorioEquipamento_relatorio_id() { return getChildren(HsRelatorioEquipamentoData.class, "relatorio_id"); }
}
