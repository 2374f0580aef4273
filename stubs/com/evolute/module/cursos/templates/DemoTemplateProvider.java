// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.module.cursos.templates;

import com.evolute.genericpeople.TemplateProviderInterface;

/** The module's default document templates: none in this stand-in. */
public class DemoTemplateProvider implements TemplateProviderInterface {
}
