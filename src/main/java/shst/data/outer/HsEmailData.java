package shst.data.outer;

import shst.data.inner.HsEmail;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class HsEmailData
        extends HsEmail
{
}
