/*
 * Maps one row of marcacoes_trabalhador_estados, whose only column is a foreign key to
 * marcacoes_trabalhador, exposed both as a raw Integer and as the related
 * MarcacoesTrabalhadorData.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.MarcacoesTrabalhadorData;

/**
 * Generated base of the table marcacoes_trabalhador_estados.
 */
public class MarcacoesTrabalhadorEstados
        extends BaseObject
{
    /**
     * The column is named to_marcacao_id here but marcacao_id in the accessors.
     */
    public static final String[] FIELD_NAMES = {
        "to_marcacao_id"
    };

    public MarcacoesTrabalhadorEstados() {
        super("marcacoes_trabalhador_estados", FIELD_NAMES);
    }

    public Integer getMarcacao_id() { return (Integer) get("marcacao_id"); }
    public void setMarcacao_id(Integer marcacao_id) { set("marcacao_id", marcacao_id); }
    public MarcacoesTrabalhadorData toMarcacao_id() { return getRelated("marcacao_id", MarcacoesTrabalhadorData.class); }
    public void setToMarcacao_id(MarcacoesTrabalhadorData marcacao_id) { setRelated("marcacao_id", marcacao_id); }
}
