/*
 * Maps one row of the marcacoes_grupos_realizados table, which joins rows of three other tables
 * through Integer foreign keys: marcacoes_trabalhador, prt_grupos_protocolo and
 * marcacoes_trabalhador_estados. The class declares no instance fields. Each value lives in the
 * column store inherited via BaseObject and is read or written by column name. Every key has two
 * pairs of accessors: an Integer getter and setter, and a pair that reads or writes the related
 * Data object under the same column name.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.MarcacoesTrabalhadorEstadosData;
import shst.data.outer.PrtGruposProtocoloData;

/**
 * Generated base of the table marcacoes_grupos_realizados.
 */
public class MarcacoesGruposRealizados
        extends BaseObject
{
    /**
     * Foreign-key columns carry a to_ prefix here, while the accessors below pass the bare column
     * name, so keep both spellings in step when renaming a column.
     */
    public static final String[] FIELD_NAMES = {
        "to_marcacao_trabalhador_id", "to_grupo_protocolo_id", "to_marcacoes_trabalhador_estado_id"
    };

    public MarcacoesGruposRealizados() {
        super("marcacoes_grupos_realizados", FIELD_NAMES);
    }

    public Integer getMarcacao_trabalhador_id() { return (Integer) get("marcacao_trabalhador_id"); }
    public void setMarcacao_trabalhador_id(Integer marcacao_trabalhador_id) { set("marcacao_trabalhador_id", marcacao_trabalhador_id); }
    /**
     * Reads through the same key as getMarcacao_trabalhador_id but returns the row as
     * MarcacoesTrabalhadorData instead of its id.
     */
    public MarcacoesTrabalhadorData toMarcacao_trabalhador_id() { return getRelated("marcacao_trabalhador_id", MarcacoesTrabalhadorData.class); }
    public void setToMarcacao_trabalhador_id(MarcacoesTrabalhadorData marcacao_trabalhador_id) { setRelated("marcacao_trabalhador_id", marcacao_trabalhador_id); }
    public Integer getGrupo_protocolo_id() { return (Integer) get("grupo_protocolo_id"); }
    public void setGrupo_protocolo_id(Integer grupo_protocolo_id) { set("grupo_protocolo_id", grupo_protocolo_id); }
    public PrtGruposProtocoloData toGrupo_protocolo_id() { return getRelated("grupo_protocolo_id", PrtGruposProtocoloData.class); }
    public void setToGrupo_protocolo_id(PrtGruposProtocoloData grupo_protocolo_id) { setRelated("grupo_protocolo_id", grupo_protocolo_id); }
    public Integer getMarcacoes_trabalhador_estado_id() { return (Integer) get("marcacoes_trabalhador_estado_id"); }
    public void setMarcacoes_trabalhador_estado_id(Integer marcacoes_trabalhador_estado_id) { set("marcacoes_trabalhador_estado_id", marcacoes_trabalhador_estado_id); }
    public MarcacoesTrabalhadorEstadosData toMarcacoes_trabalhador_estado_id() { return getRelated("marcacoes_trabalhador_estado_id", MarcacoesTrabalhadorEstadosData.class); }
    public void setToMarcacoes_trabalhador_estado_id(MarcacoesTrabalhadorEstadosData marcacoes_trabalhador_estado_id) { setRelated("marcacoes_trabalhador_estado_id", marcacoes_trabalhador_estado_id); }
}
