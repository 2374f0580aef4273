/*
 * Final subclass of EvoPessoa that adds no members of its own.
 */
package shst.data.outer;

import shst.data.inner.EvoPessoa;

public final class EvoPessoaData
        extends EvoPessoa
{
}
