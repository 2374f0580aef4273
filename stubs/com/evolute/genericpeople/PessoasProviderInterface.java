// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** What the program registers in PessoasProviderFactory; the stand-in module calls nothing on it. */
public interface PessoasProviderInterface {
}
