/*
 * Builds the SHSTSpellChecker singleton during startup, so later callers find it already created;
 * the returned instance is discarded.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;

import shst.spellchecker.SHSTSpellChecker;

public class SpellCkeckerInitializer extends EvoAbstractAppInitializer {

    public SpellCkeckerInitializer() {
        super("Spell Ckecker", false, true, true);
    }

    @Override
    public boolean doInit() throws Exception {
        SHSTSpellChecker.getInstance();
        return true;
    }

}
