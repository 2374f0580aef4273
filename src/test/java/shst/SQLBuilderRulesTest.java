/*
 * Runs the framework's SQL builders against PostgreSQL and checks the rows they return: null
 * comparisons, an OR nested inside an AND, quoted values, IN lists and string bounds on a date
 * column; a left outer join after an insert whose value is an array; and the read-only switch
 * across managers. Each test makes TEMP tables, which exist only on the connection that made them,
 * so every query has to go through the same executer that created them.
 */
package shst;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBException;
import com.evolute.utils.db.Executer;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Select2;
import com.evolute.utils.sql.Update;

/**
 * The SQL builder rules the data providers rest on, checked by the rows they give on the real
 * database (TEMP tables of the executer's own connection).
 */
public class SQLBuilderRulesTest {

    // Trailing "/" as the program builds its web URLs, and no password.
    private static final String URL = "jdbc:postgresql://localhost:5436/shst/";

    /**
     * Rebuilt before each test; the executer is the shared one for this test instance, and its
     * connection holds the TEMP tables.
     */
    private JDBCManager manager;
    private Executer executer;

    @BeforeEach
    void createTables() throws Exception {
        manager = new JDBCManager(URL, "postgres", null, 10, 8, 8, null);
        executer = manager.getSharedExecuter(this);
        // Several statements are sent as one Select ending in select 1, so the batch yields a row
        // set to read. The four inserted rows get ids 1 to 4 in insert order; row 4 is the only
        // one soft-deleted and the only one without a date.
        executer.executeQuery(new Select(
                "create temp table t_marcacoes (id serial primary key, trabalhador_id int, tipo int, data date, nome varchar(64), deleted_date timestamp);"
                        + "create temp table t_grupos (marcacao_id int, grupo_id int);"
                        + "insert into t_marcacoes (trabalhador_id, tipo, data, nome, deleted_date) values "
                        + "(1, 1, '2009-03-01', 'O''Neil', null), (1, 2, '2010-03-01', 'b', null), "
                        + "(2, 0, '2009-05-01', 'c', null), (3, 1, null, 'd', now());"
                        + "select 1"));
    }

    /**
     * Gives the ids of the rows that match where, in id order; columnLength() serves as the row
     * count, and each cell is cast to Integer because the id column is an int.
     */
    private List<Integer> ids(Expression where) throws DBException {
        Virtual2DArray rows = executer.executeQuery(new Select(
                new String[]{"t_marcacoes"}, new String[]{"id"}, where, new String[]{"id"}, null));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rows.columnLength(); i++) {
            ids.add((Integer) rows.get(i, 0));
        }
        return ids;
    }

    @Test
    void nullValuesBracketsAndParameters() throws Exception {
        // Rows 1 to 3 have a null deleted_date, so isEqual(null) must render as IS NULL; an = NULL
        // comparison would match no row at all.
        assertEquals(List.of(1, 2, 3), ids(new Field("deleted_date").isEqual(null)));
        // Row 4 is the only row with a deleted_date, so isDifferent(null) must render as IS NOT
        // NULL.
        assertEquals(List.of(4), ids(new Field("deleted_date").isDifferent(null)));
        // The shape of MedicinaDataProvider: in(..).and(a.or(b)): the OR must stay inside its operand.
        assertEquals(List.of(1), ids(new Field("trabalhador_id").in(new int[]{1})
                .and(new Field("tipo").isEqual(1).or(new Field("tipo").isEqual(0)))));
        // A quote in a value is bound, not spliced.
        assertEquals(List.of(1), ids(new Field("nome").isEqual("O'Neil")));
        // A boxed Integer[] behaves in in() as an int[] does, and rows 2 and 3 come back in id
        // order.
        assertEquals(List.of(2, 3), ids(new Field("id").in(new Integer[]{2, 3})));
        // String bounds against a date column (HigieneDataProvider.getMapaAnual).
        assertEquals(List.of(1, 3), ids(new Field("data").between(new Object[]{"2009-01-01", "2009-12-31"})));
    }

    @Test
    void outerJoinKeepsUnmatchedRowsAndArrayInsertWritesOneRowPerElement() throws Exception {
        // A single Assignment whose value is an Integer[] must become three t_grupos rows, (1,7),
        // (1,8) and (1,9), as the row count below shows.
        executer.executeQuery(new Insert("t_grupos", new Assignment[]{
                new Assignment(new Field("marcacao_id"), 1),
                new Assignment(new Field("grupo_id"), new Integer[]{7, 8, 9})}), null);

        // Left outer join of ids 1 and 2 onto their groups, ordered by id and then group: id 1
        // matches three groups and id 2 matches none, which gives four rows.
        Virtual2DArray rows = executer.executeQuery(new Select2(
                new String[]{"t_marcacoes", "t_grupos"},
                new Integer[]{Select2.JOIN_LEFT_OUTER},
                new Expression[]{new Field("t_marcacoes.id").isEqual(new Field("t_grupos.marcacao_id"))},
                new String[]{"t_marcacoes.id", "t_grupos.grupo_id"},
                new Field("t_marcacoes.id").in(new int[]{1, 2}),
                new String[]{"t_marcacoes.id", "t_grupos.grupo_id"}, null, null, null));

        // columnLength() counts rows here: three for id 1 plus one for id 2, whose joined grupo_id
        // is null.
        assertEquals(4, rows.columnLength());
        assertArrayEquals(new Object[]{1, 7}, rows.getObjects()[0]);
        assertArrayEquals(new Object[]{1, 9}, rows.getObjects()[2]);
        assertEquals(2, rows.get(3, 0));
        assertNull(rows.get(3, 1));
    }

    @Test
    void readOnlyModeRefusesWritesOnEveryManager() throws Exception {
        // Built before the switch so that the same statement can be tried once while refused and
        // again once allowed.
        Update update = new Update("t_marcacoes",
                new Assignment[]{new Assignment("nome", "x")}, new Field("id").isEqual(1));
        try {
            // Set through one manager, but expected to hold for every manager, including one
            // created after it; the finally turns it off again so that later tests can write.
            manager.setReadOnlyMandatoryToAllInstances(true);
            Executer later = new JDBCManager(URL, "postgres", null, 10, 8, 8, null).getSharedExecuter(this);
            // A Select carrying DDL is still run in read-only mode, so the TEMP table that the
            // refused Insert targets exists on that second connection.
            later.executeQuery(new Select("create temp table t_x (n int); select 1"));
            assertThrows(DBException.class, () -> executer.executeQuery(update));
            assertThrows(DBException.class, () -> later.executeQuery(
                    new Insert("t_x", new Assignment[]{new Assignment("n", 1)})));
        } finally {
            manager.setReadOnlyMandatoryToAllInstances(false);
        }
        // After the switch is off, row 1 still has its first name, which shows that the refused
        // Update changed nothing; the same Update then goes through.
        assertEquals(List.of(1), ids(new Field("nome").isEqual("O'Neil")));
        executer.executeQuery(update);
        assertEquals(List.of(1), ids(new Field("nome").isEqual("x")));
    }
}
