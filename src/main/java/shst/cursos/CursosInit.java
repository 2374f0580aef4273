/*
 * Wires the courses module by registering this application's authorization, entity, people and
 * template providers and its authorization logic with the module's factories. It also installs
 * custom labels and sets FormandoDataPanel.useArs to false, so module code that asks the factories
 * gets these implementations.
 */
package shst.cursos;

import com.evolute.genericpeople.AutorizacaoLogicFactory;
import com.evolute.genericpeople.AutorizacaoProviderFactory;
import com.evolute.genericpeople.CustomEntidadesProviderFactory;
import com.evolute.genericpeople.EntidadesProviderFactory;
import com.evolute.genericpeople.PessoasProviderFactory;
import com.evolute.genericpeople.TemplateProviderFactory;
import com.evolute.module.cursos.UILabels;
import com.evolute.module.cursos.formandos.FormandoDataPanel;
import com.evolute.module.cursos.templates.DemoTemplateProvider;

import shst.cursos.logic.AutorizacaoLogic;
import shst.cursos.provider.AutorizacaoProvider;
import shst.cursos.provider.CustomEntidadesProvider;
import shst.cursos.provider.EntidadesProvider;
import shst.cursos.provider.PessoasProvider;

public class CursosInit {

    /**
     * The steps run in sequence, so a provider that throws stops every registration after it.
     */
    public static void initFactory() throws Exception {
        AutorizacaoProviderFactory.setProvider(AutorizacaoProvider.getProvider());
        AutorizacaoLogicFactory.setLogic(AutorizacaoLogic.getLogic());
        EntidadesProviderFactory.setProvider(EntidadesProvider.getProvider());
        CustomEntidadesProviderFactory.setProvider(CustomEntidadesProvider.getProvider());
        PessoasProviderFactory.setProvider(PessoasProvider.getProvider());
        TemplateProviderFactory.setProvider(new DemoTemplateProvider());
        UILabels.setLabels(new SHSTLabels());
        FormandoDataPanel.useArs = false;
    }

}
