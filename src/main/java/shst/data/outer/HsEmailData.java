package shst.data.outer;

import shst.data.inner.HsEmail;

/**
 * The label is the address.
 */
public final class HsEmailData
        extends HsEmail
{
    @Override
    public String toString() {
        // The address as stored; an unset address passes through as is.
        return getEmail();
    }
}
