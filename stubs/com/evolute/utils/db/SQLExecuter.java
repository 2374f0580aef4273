// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.evolute.utils.arrays.Object2DArray;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.keyretrievers.KeyRetriever;
import com.evolute.utils.sql.Delete;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Query;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Update;

/**
 * Runs the builders' statements on one connection of its manager, one call at a time (the UI and
 * the reminders thread share executers). Values are bound as parameters.
 */
public class SQLExecuter implements Executer
{
	private final JDBCManager manager;
	private Connection connection;

	SQLExecuter( JDBCManager manager )
	{
		this.manager = manager;
	}

	@Override
	public synchronized Virtual2DArray executeQuery( Select select ) throws DBException
	{
		try( PreparedStatement ps = prepare( select, false ) )
		{
			// A raw Select may hold several statements: the rows are those of the first query among them.
			boolean isResultSet = ps.execute();
			while( !isResultSet && ps.getUpdateCount() != -1 )
			{
				isResultSet = ps.getMoreResults();
			}
			return isResultSet ? read( ps.getResultSet() ) : new Object2DArray( new Object[ 0 ][] );
		}
		catch( SQLException e )
		{
			throw failed( select, e );
		}
	}

	private static Virtual2DArray read( ResultSet rs ) throws SQLException
	{
		try( rs )
		{
			int cols = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while( rs.next() )
			{
				Object[] row = new Object[ cols ];
				for( int c = 0; c < cols; c++ )
				{
					row[ c ] = rs.getObject( c + 1 );
				}
				rows.add( row );
			}
			return new Object2DArray( rows.toArray( new Object[ rows.size() ][] ) );
		}
	}

	@Override
	public int executeQuery( Update update ) throws DBException
	{
		return write( update );
	}

	@Override
	public int executeQuery( Delete delete ) throws DBException
	{
		return write( delete );
	}

	@Override
	public Object executeQuery( Insert insert ) throws DBException
	{
		return executeQuery( insert, null );
	}

	@Override
	public synchronized Object executeQuery( Insert insert, KeyRetriever retriever ) throws DBException
	{
		checkWritable();
		if( insert.getRowCount() == 0 )
		{
			return null;
		}
		KeyRetriever keys = retriever != null ? retriever : Insert.getDefaultKeyRetriever();
		try( PreparedStatement ps = prepare( insert, keys != null ) )
		{
			ps.executeUpdate();
			Object key = null;
			if( keys != null )
			{
				try( ResultSet rs = ps.getGeneratedKeys() )
				{
					while( rs.next() )
					{
						key = keys.retrieveKey( rs );
					}
				}
			}
			return key;
		}
		catch( SQLException e )
		{
			throw failed( insert, e );
		}
	}

	private synchronized int write( Query query ) throws DBException
	{
		checkWritable();
		try( PreparedStatement ps = prepare( query, false ) )
		{
			return ps.executeUpdate();
		}
		catch( SQLException e )
		{
			throw failed( query, e );
		}
	}

	private void checkWritable() throws DBException
	{
		if( JDBCManager.isReadOnlyMandatory() )
		{
			throw new DBException( "The database is read-only: writing is not allowed." );
		}
	}

	private PreparedStatement prepare( Query query, boolean generatedKeys ) throws SQLException
	{
		if( connection == null || connection.isClosed() )
		{
			connection = manager.getConnection();
		}
		PreparedStatement ps = generatedKeys
				? connection.prepareStatement( query.toString(), Statement.RETURN_GENERATED_KEYS )
				: connection.prepareStatement( query.toString() );
		bind( ps, query.getValues() );
		return ps;
	}

	/**
	 * Binds values by their type: strings untyped, so PostgreSQL reads them as the column's type (a
	 * "2009-01-01" bound against a date column), java.util.Date as a timestamp.
	 */
	public static void bind( PreparedStatement ps, List<Object> values ) throws SQLException
	{
		int i = 1;
		for( Object v : values )
		{
			if( v == null )
			{
				ps.setNull( i, Types.NULL );
			}
			else if( v instanceof String )
			{
				ps.setObject( i, v, Types.OTHER );
			}
			else if( v instanceof Date && !( v instanceof java.sql.Date || v instanceof java.sql.Time || v instanceof Timestamp ) )
			{
				ps.setTimestamp( i, new Timestamp( ( (Date) v ).getTime() ) );
			}
			else
			{
				ps.setObject( i, v );
			}
			i++;
		}
	}

	private DBException failed( Query query, SQLException e )
	{
		try
		{
			if( connection != null && !connection.isValid( 2 ) )
			{
				connection.close();
				connection = null;
			}
		}
		catch( SQLException ignored )
		{
			connection = null;
		}
		return new DBException( e.getMessage() + " [" + query + "]", e );
	}
}
