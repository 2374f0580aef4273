/*
 * A final subclass of TrabalhadoresEcdsAnalise with no behaviour of its own.
 */
package shst.data.outer;

import shst.data.inner.TrabalhadoresEcdsAnalise;

public final class TrabalhadoresEcdsAnaliseData
        extends TrabalhadoresEcdsAnalise
{
}
