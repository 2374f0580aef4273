// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity.evo;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.evolute.entity.ProviderRegistry;
import com.evolute.utils.data.PropertyObject;
import com.evolute.utils.jdo.JDOObject;

public abstract class EvoDataObject<T> implements PropertyObject, JDOObject, Comparable<EvoDataObject>
{
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");

	private final String tableName;
	private final String[] fieldNames;
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, EvoDataObject<?>> related = new HashMap<String, EvoDataObject<?>>();
	private final Set<String> changed = new HashSet<String>();
	private EvoDataProvider provider;

	protected EvoDataObject(String tableName, String[] fieldNames)
	{
		this.tableName = tableName;
		this.fieldNames = fieldNames;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String[] getFieldNames()
	{
		return fieldNames;
	}

	public EvoDataProvider getProvider()
	{
		return provider != null ? provider : ProviderRegistry.getDefaultProvider();
	}

	void setProvider(EvoDataProvider provider)
	{
		this.provider = provider;
	}

	Map<String, Object> getValues()
	{
		return values;
	}

	/** The columns set since the object was loaded or last saved. */
	Set<String> getChanged()
	{
		return changed;
	}

	public Integer getId()
	{
		return (Integer) values.get("id");
	}

	public boolean isNew()
	{
		return getId() == null;
	}

	public Object get(String key)
	{
		if (key.startsWith("to_"))
		{
			String column = key.substring(3);
			try
			{
				return getClass().getMethod("to" + Character.toUpperCase(column.charAt(0)) + column.substring(1)).invoke(this);
			}
			catch (NoSuchMethodException e)
			{
				throw new IllegalArgumentException("Sem relação " + key + " em " + tableName);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
			catch (InvocationTargetException e)
			{
				throw new IllegalStateException(e.getCause());
			}
		}
		return values.get(key);
	}

	public void set(String key, Object value)
	{
		if (key.startsWith("to_"))
		{
			setRelated(key.substring(3), (EvoDataObject<?>) value);
		}
		else
		{
			values.put(key, value);
			changed.add(key);
			related.remove(key);
		}
	}

	protected <R> R getRelated(String column, Class<R> cls)
	{
		if (!related.containsKey(column))
		{
			Object id = values.get(column);
			try
			{
				related.put(column, id == null ? null : (EvoDataObject<?>) getProvider().load(cls, id));
			}
			catch (EvoDataException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return cls.cast(related.get(column));
	}

	protected void setRelated(String column, EvoDataObject<?> object)
	{
		related.put(column, object);
		values.put(column, object == null ? null : object.getId());
		changed.add(column);
	}

	protected <C> List<C> getChildren(Class<C> cls, String column)
	{
		if (isNew())
		{
			return new ArrayList<C>();
		}
		try
		{
			return getProvider().listLoad(cls, column, getId());
		}
		catch (EvoDataException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Map<String, Object> getPropertiesValues(String[] names)
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (String name : names)
		{
			result.put(name, get(name));
		}
		return result;
	}

	public Map<String, Object> getHashData()
	{
		return new HashMap<String, Object>(values);
	}

	public void setHashData(Map<String, Object> data)
	{
		for (Map.Entry<String, Object> entry : data.entrySet())
		{
			set(entry.getKey(), entry.getValue());
		}
	}

	public void save() throws EvoDataException
	{
		for (Map.Entry<String, EvoDataObject<?>> entry : related.entrySet())
		{
			if (entry.getValue() != null)
			{
				values.put(entry.getKey(), entry.getValue().getId());
			}
		}
		getProvider().save(this);
	}

	public void delete() throws EvoDataException
	{
		getProvider().delete(this);
	}

	public int compareTo(EvoDataObject other)
	{
		if (other == null)
		{
			return 1;
		}
		int result = label(this).compareTo(label(other));
		if (result == 0 && getId() != null && other.getId() != null)
		{
			result = getId().compareTo(other.getId());
		}
		return result;
	}

	private static String label(Object object)
	{
		String label = object.toString();
		return label == null ? "" : label;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		return other != null && other.getClass() == getClass() && getId() != null && getId().equals(((EvoDataObject<?>) other).getId());
	}

	@Override
	public int hashCode()
	{
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}
}
