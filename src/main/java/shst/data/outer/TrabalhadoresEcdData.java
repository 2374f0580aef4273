/*
 * Labels a TrabalhadoresEcd entry by the descricao of its toEcd_id element. When that is absent,
 * it uses the toEcd_oficial_id descricao plus " [oficial]", and otherwise an empty string.
 */
package shst.data.outer;

import shst.data.inner.TrabalhadoresEcd;

public final class TrabalhadoresEcdData
        extends TrabalhadoresEcd
{
    public String toString() {
        PrtTiposElementosProtocoloData exame = toEcd_id();
        String exameNome = exame == null ? null : exame.getDescricao();
        EcdOficialData exameOficial = toEcd_oficial_id();
        String exameOficialNome = exameOficial == null ? null : exameOficial.getDescricao();
        String result = "";
        // For example, no element but an official "X" gives "X [oficial]". An element descricao
        // wins whenever it is present.
        if (exameNome == null && exameOficialNome != null)
            result = exameOficialNome + " [oficial]";
        else
            if (exameNome != null)
                result = exameNome;
        return result;
    }
}
