/*
 * Final, empty subclass of EcdOficial, used as the type TrabalhadoresEcd returns for
 * ecd_oficial_id.
 */
package shst.data.outer;

import shst.data.inner.EcdOficial;

public final class EcdOficialData
        extends EcdOficial
{
}
