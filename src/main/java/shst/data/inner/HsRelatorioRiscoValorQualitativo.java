/*
 * Holds one row of hs_relatorio_risco_valor_qualitativo with a single description column, read and
 * written by name through BaseObject; HsRelatorioPostoRisco points at these rows through
 * valor_qualitativo_id.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table hs_relatorio_risco_valor_qualitativo.
 */
public class HsRelatorioRiscoValorQualitativo
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "description"
    };

    public HsRelatorioRiscoValorQualitativo() {
        super("hs_relatorio_risco_valor_qualitativo", FIELD_NAMES);
    }

    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
}
