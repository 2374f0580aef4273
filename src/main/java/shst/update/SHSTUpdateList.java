package shst.update;

import com.evolute.application.EvoUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * The schema updates applied at start. The schema ships whole in db/schema.sql, so there are none
 * yet.
 */
public class SHSTUpdateList {

	public static List<EvoUpdate> getUpdatesAndCreators() {
		// A new list on every call, so a caller may add to it without touching any shared state.
		return new ArrayList<EvoUpdate>();
	}

}
