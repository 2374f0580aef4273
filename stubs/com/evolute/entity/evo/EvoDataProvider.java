// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.entity.evo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.evolute.entity.ForeignKey;
import com.evolute.entity.ProviderInterface;
import com.evolute.entity.utils.ConnectionIdentity;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.sql.Expression;

public class EvoDataProvider implements ProviderInterface
{
	private final ConnectionIdentity identity;
	private Connection connection;
	private final Map<Class<?>, String> tables = new HashMap<Class<?>, String>();
	private final Map<String, List<String>> columns = new HashMap<String, List<String>>();

	public EvoDataProvider(ConnectionIdentity identity)
	{
		this.identity = identity;
	}

	public synchronized Object load(Class<?> cls, Object id) throws EvoDataException
	{
		try
		{
			return id == null ? null : load(cls, id, "id");
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new EvoDataException(e);
		}
	}

	public synchronized Object load(Class<?> cls, Object value, String column) throws EvoDataException, InstantiationException, IllegalAccessException
	{
		List<?> result = select(cls, column + " = ?", Collections.singletonList(value), null, 1);
		return result.isEmpty() ? null : result.get(0);
	}

	public synchronized <T> List<T> listLoad(Class<T> cls, Expression where, String[] orderBy, Integer limit) throws EvoDataException
	{
		try
		{
			return select(cls, where == null ? null : where.toString(), where == null ? null : where.getValues(), orderBy, limit);
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new EvoDataException(e);
		}
	}

	synchronized <T> List<T> listLoad(Class<T> cls, String column, Object value) throws EvoDataException
	{
		try
		{
			return select(cls, column + " = ?", Collections.singletonList(value), new String[] { "id" }, null);
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new EvoDataException(e);
		}
	}

	public synchronized List<EvoJoinObject> listLoad(List<ForeignKey> path, Expression where, String[] orderBy) throws EvoDataException
	{
		try
		{
			List<Class<?>> classes = new ArrayList<Class<?>>();
			classes.add(path.get(0).getFrom());
			StringBuilder from = new StringBuilder(table(path.get(0).getFrom()));
			for (ForeignKey key : path)
			{
				classes.add(key.getTo());
				from.append(key.getJoin() == ForeignKey.JOIN.OUTER ? " LEFT OUTER JOIN " : " INNER JOIN ").append(table(key.getTo()))
						.append(" ON ").append(key.getFromColumn()).append(" = ").append(key.getToColumn());
			}
			StringBuilder fields = new StringBuilder();
			for (Class<?> cls : classes)
			{
				fields.append(fields.length() == 0 ? "" : ", ").append(table(cls)).append(".*");
			}
			String sql = "SELECT " + fields + " FROM " + from + clauses(where == null ? null : where.toString(), orderBy, null);
			List<EvoJoinObject> result = new ArrayList<EvoJoinObject>();
			try (PreparedStatement statement = prepare(sql, where == null ? null : where.getValues()); ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					EvoJoinObject row = new EvoJoinObject();
					int index = 1;
					for (Class<?> cls : classes)
					{
						List<String> names = columns(table(cls));
						EvoDataObject<?> object = (EvoDataObject<?>) cls.newInstance();
						for (String name : names)
						{
							object.getValues().put(name, rs.getObject(index++));
						}
						object.setProvider(this);
						row.put(cls, object.isNew() ? null : object);
					}
					result.add(row);
				}
			}
			return result;
		}
		catch (SQLException | InstantiationException | IllegalAccessException e)
		{
			throw new EvoDataException(e);
		}
	}

	synchronized void save(EvoDataObject<?> object) throws EvoDataException
	{
		checkWritable();
		String table = object.getTableName();
		Map<String, Object> values = object.getValues();
		List<String> names = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		try
		{
			for (String column : columns(table))
			{
				if (!column.equals("id") && values.containsKey(column) && (object.isNew() ? values.get(column) != null : object.getChanged().contains(column)))
				{
					names.add(column);
					params.add(values.get(column));
				}
			}
			if (object.isNew())
			{
				String sql = names.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES RETURNING *"
						: "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ") RETURNING *";
				try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery())
				{
					rs.next();
					read(rs, values);
				}
			}
			else if (!names.isEmpty())
			{
				params.add(object.getId());
				try (PreparedStatement statement = prepare("UPDATE " + table + " SET " + String.join(" = ?, ", names) + " = ? WHERE id = ?", params))
				{
					statement.executeUpdate();
				}
			}
			object.getChanged().clear();
			object.setProvider(this);
		}
		catch (SQLException e)
		{
			throw new EvoDataException(e);
		}
	}

	synchronized void delete(EvoDataObject<?> object) throws EvoDataException
	{
		checkWritable();
		if (!object.isNew())
		{
			try (PreparedStatement statement = prepare("DELETE FROM " + object.getTableName() + " WHERE id = ?", Collections.singletonList(object.getId())))
			{
				statement.executeUpdate();
			}
			catch (SQLException e)
			{
				throw new EvoDataException(e);
			}
		}
	}

	private void checkWritable() throws EvoDataException
	{
		if (JDBCManager.isReadOnlyMandatory())
		{
			throw new EvoDataException("A base de dados está em modo só de leitura.");
		}
	}

	private <T> List<T> select(Class<T> cls, String where, List<Object> params, String[] orderBy, Integer limit) throws EvoDataException, InstantiationException, IllegalAccessException
	{
		List<T> result = new ArrayList<T>();
		try (PreparedStatement statement = prepare("SELECT * FROM " + table(cls) + clauses(where, orderBy, limit), params); ResultSet rs = statement.executeQuery())
		{
			while (rs.next())
			{
				T object = cls.newInstance();
				read(rs, ((EvoDataObject<?>) object).getValues());
				((EvoDataObject<?>) object).setProvider(this);
				result.add(object);
			}
		}
		catch (SQLException e)
		{
			throw new EvoDataException(e);
		}
		return result;
	}

	private static String clauses(String where, String[] orderBy, Integer limit)
	{
		return (where == null ? "" : " WHERE " + where) + (orderBy == null || orderBy.length == 0 ? "" : " ORDER BY " + String.join(", ", orderBy))
				+ (limit == null ? "" : " LIMIT " + limit);
	}

	private static void read(ResultSet rs, Map<String, Object> values) throws SQLException
	{
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++)
		{
			values.put(meta.getColumnLabel(i), rs.getObject(i));
		}
	}

	private String table(Class<?> cls) throws EvoDataException
	{
		String table = tables.get(cls);
		if (table == null)
		{
			try
			{
				table = ((EvoDataObject<?>) cls.newInstance()).getTableName();
			}
			catch (InstantiationException | IllegalAccessException e)
			{
				throw new EvoDataException(e);
			}
			tables.put(cls, table);
		}
		return table;
	}

	private List<String> columns(String table) throws SQLException
	{
		List<String> names = columns.get(table);
		if (names == null)
		{
			names = new ArrayList<String>();
			try (PreparedStatement statement = prepare("SELECT * FROM " + table + " LIMIT 0", null); ResultSet rs = statement.executeQuery())
			{
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++)
				{
					names.add(meta.getColumnLabel(i));
				}
			}
			columns.put(table, names);
		}
		return names;
	}

	private PreparedStatement prepare(String sql, List<Object> params) throws SQLException
	{
		PreparedStatement statement = connection().prepareStatement(sql);
		if (params != null)
		{
			for (int i = 0; i < params.size(); i++)
			{
				Object value = params.get(i);
				if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp))
				{
					value = new Timestamp(((java.util.Date) value).getTime());
				}
				statement.setObject(i + 1, value);
			}
		}
		return statement;
	}

	private Connection connection() throws SQLException
	{
		if (connection == null || connection.isClosed())
		{
			Properties properties = new Properties();
			properties.setProperty("user", identity.getUser());
			if (identity.getPassword() != null)
			{
				properties.setProperty("password", identity.getPassword());
			}
			properties.setProperty("stringtype", "unspecified");
			connection = DriverManager.getConnection(identity.getUrl(), properties);
		}
		return connection;
	}
}
