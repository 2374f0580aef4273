package leaf.ui;

import info.clearthought.layout.TableLayoutConstants;

/**
 * Layout sizes used by the leaf panels: FILL (-1), PREFERRED (-2) and MINIMUM (-3).
 */
public interface LeafUIConstants extends TableLayoutConstants {
}
