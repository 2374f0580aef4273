/*
 * Courses module labels, with the workplace label changed to company/establishment.
 */
package shst.cursos;

import com.evolute.module.cursos.UILabels;

public class SHSTLabels extends UILabels {

    public SHSTLabels() {
        LOCAL_TRABALHO = "Empresa/Estabelecimento";
    }

}
