/*
 * Makes the courses module window a TrackableWindow without adding any behaviour of its own.
 */
package shst.cursos;

import com.evolute.module.cursos.CursosWindow;
import com.evolute.utils.tracker.TrackableWindow;

public class CursosWindowAdapter extends CursosWindow implements TrackableWindow {

	private static final long serialVersionUID = 1L;

	public CursosWindowAdapter() throws Exception {
        super();
    }
}
