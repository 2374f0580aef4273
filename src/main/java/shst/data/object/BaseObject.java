package shst.data.object;

import com.evolute.entity.evo.EvoDataObject;

/**
 * Common base of the generated data classes.
 */
public abstract class BaseObject
        extends EvoDataObject<BaseObject>
{
    /**
     * Every generated class passes its table name and its FIELD_NAMES array here.
     */
    protected BaseObject(String tableName, String[] fieldNames) {
        super(tableName, fieldNames);
    }
}
