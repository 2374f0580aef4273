/*
 * Final, empty subclass of Contactos that adds nothing to the generated base.
 */
package shst.data.outer;

import shst.data.inner.Contactos;

public final class ContactosData
        extends Contactos
{
}
