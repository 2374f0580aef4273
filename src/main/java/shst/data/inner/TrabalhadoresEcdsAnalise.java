/*
 * Maps trabalhadores_ecds_analise with an empty FIELD_NAMES array, so it declares no columns and
 * no accessors beyond those it inherits.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table trabalhadores_ecds_analise.
 */
public class TrabalhadoresEcdsAnalise
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {};

    public TrabalhadoresEcdsAnalise() {
        super("trabalhadores_ecds_analise", FIELD_NAMES);
    }


}
