/*
 * Maps an etiquetas row onto BaseObject: a descricao String plus largura and altura as Doubles.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table etiquetas.
 */
public class Etiquetas
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "descricao", "largura", "altura"
    };

    public Etiquetas() {
        super("etiquetas", FIELD_NAMES);
    }

    public String getDescricao() { return (String) get("descricao"); }
    public void setDescricao(String descricao) { set("descricao", descricao); }
    /**
     * Cast to Double, so a value stored as Float or Integer throws ClassCastException, and
     * unboxing a null one throws NullPointerException.
     */
    public Double getLargura() { return (Double) get("largura"); }
    public void setLargura(Double largura) { set("largura", largura); }
    public Double getAltura() { return (Double) get("altura"); }
    public void setAltura(Double altura) { set("altura", altura); }
}
