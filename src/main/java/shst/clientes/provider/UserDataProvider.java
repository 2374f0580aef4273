/*
 * Maps a company id, or a configured default role when the id is null, to one login in the web
 * database's roles and users tables. It can read that login's username, create it, rename it and
 * reset its password, or check whether a new name is free. The constructor opens a JDBC connection
 * only when the web_aware singleton is true, and getProvider keeps one shared instance. Every
 * lookup finds the roles row whose role equals the id's decimal string, so the role is the key and
 * the username is the value that changes.
 */
package shst.clientes.provider;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.metadb.MetaProvider;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.sql.Update;

import shst.companydataloaders.SHSTDataLoader;

public class UserDataProvider extends MetaProvider {

    /**
     * Role values whose rows the rename in saveUser leaves untouched, through excludeReserved.
     */
    private static final String RESERVED_ROLES_MANAGER = "manager";
    private static final String RESERVED_ROLES_ADMIN = "admin";
    
    private static final Object LOCK = new Object();
    
    private static UserDataProvider instance = null;
    
    private final Executer executer;

    /**
     * Resolved once when the class initialises. It is the role used whenever empresaID is null,
     * and is "SHSTUser" when the property is absent.
     */
    private static final String DEFAULT_ROLE = SHSTDataLoader.getInstance().findProperty("web_aware.default_role", "SHSTUser");
    
    public UserDataProvider() throws Exception {
        super();
        // Unboxing cast: the singleton must already hold a Boolean, which SHSTDataLoader.postLoad
        // stores, before the first provider is built.
        boolean web_aware = (Boolean) Singleton.getInstance("web_aware");
        if ( web_aware ) {
            // Plain concatenation, so prefix "p", web_url "h" and web_db_name "d" give "ph/d/",
            // with a trailing slash.
            String url = (String) Singleton.getInstance("web_url_prefix");
            url += (String) Singleton.getInstance("web_url") + "/";
            url += (String) Singleton.getInstance("web_db_name") + "/";
            String user = (String) Singleton.getInstance("web_user");
            String pwd = (String) Singleton.getInstance("web_password");
            DBManager dbm = new JDBCManager(url, user, pwd, 10, 8, 8, null);
            // The executer is obtained from the shared pool with this provider as its owner.
            executer = dbm.getSharedExecuter(this);
        } else {
            executer = null;
        }
        // Set here because the field is final. It adds a condition to the roles rename so that
        // rows whose role is manager or admin keep their username.
        excludeReserved = new Field("role").isDifferent(RESERVED_ROLES_MANAGER).and(new Field("role").isDifferent(RESERVED_ROLES_ADMIN));
    }

    
    /**
     * Lazy creation under LOCK means concurrent first callers share one instance. If the
     * constructor throws, instance stays null and the next call tries again.
     */
    public static MetaProvider getProvider() throws Exception {
        synchronized(LOCK) {
            if ( instance == null ) {
                instance = new UserDataProvider();
            }
        }
        return instance;
    }

    /**
     * Returns the first username stored for the role, or null when there is none. For example,
     * empresaID 42 looks for role "42".
     */
    public String getUserName(Integer empresaID) throws Exception {
        System.out.println("getUserName( " + empresaID + " )");
        
        Select select = new Select(
                new String[] { "roles" },
                new String[] { "username" },
                new Field("role").isEqual(empresaID == null ? DEFAULT_ROLE : empresaID.toString())
        );
        Virtual2DArray array = executer.executeQuery(select);
        if ( array.columnLength() == 0 ) {
            return null;
        }
        return array.get(0, 0).toString();
    }

    /**
     * With isNew true, inserts a roles row and then a users row with the same username. Otherwise
     * it finds the current login by role and rewrites both rows.
     */
    public void saveUser(final String userName, final String password, final Integer empresaID, boolean isNew) throws Exception {
        if ( isNew ) {
            Insert insert = new Insert("roles", new Assignment[] {
                new Assignment(new Field("username"), userName),
                new Assignment(new Field("role"), empresaID == null ? DEFAULT_ROLE : empresaID.toString())
            });
            executer.executeQuery(insert, null);
            insert = new Insert("users", new Assignment[] {
                new Assignment(new Field("username"), userName),
                new Assignment(new Field("password"), password)
            });
            executer.executeQuery(insert, null);
        } else {
            // The existing login is found by role, not by the given userName, so a changed name is
            // applied as a rename of the old one.
            Select select = new Select(
                new String[] { "roles" },
                new String[] { "username" },
                new Field("role").isEqual(empresaID == null ? DEFAULT_ROLE : empresaID.toString())
            );
            Virtual2DArray array = executer.executeQuery(select);
            if ( array.columnLength() == 0 ) {
                // Falls back to the insert path when the role has no row yet, so a call with isNew
                // false also creates a missing login.
                saveUser(userName, password, empresaID, true);
            } else {
                String oldName = array.get(0, 0).toString();
                // Matches by the old username. With excludeReserved added, a manager or admin row
                // carrying the same name is not renamed.
                Update update = new Update("roles",
                    new Assignment[] { 
                    new Assignment(new Field("username"), userName),
                    new Assignment(new Field("role"), empresaID == null ? DEFAULT_ROLE : empresaID.toString())
                    },
                    new Field("username").isEqual(oldName).and(excludeReserved)
                );
                executer.executeQuery(update);
                // The users row is matched by the old name alone, with no role condition, and
                // receives both the new name and the new password.
                update = new Update("users",
                    new Assignment[] { 
                    new Assignment(new Field("username"), userName),
                    new Assignment(new Field("password"), password)
                    },
                    new Field("username").isEqual(oldName)
                );
                executer.executeQuery(update);
            }
        }
    }

    /**
     * Returns true when name may be used for this role. The first query looks for the name,
     * compared case-insensitively, under any other role. For example, with empresaID 7 and "Ana"
     * already held by role "9", the result is false.
     */
    public boolean checkNewName(String name, Integer empresaID) throws Exception {
        Select select = new Select(
                new String[] { "roles" },
                new String[] { "username" },
                new Field("role").isDifferent(empresaID == null ? DEFAULT_ROLE : empresaID.toString()).and(
                        new Field("lower( username )").isEqual(new Field("lower( '" + escapeLiteral(name) + "' )"))
                )
        );
        Virtual2DArray array = executer.executeQuery(select);
        if ( array.columnLength() != 0 ) {
            if ( empresaID != null ) {
                return false;
            }
            // Reached only when empresaID is null, so the role tested here is DEFAULT_ROLE. A
            // clash with another role is accepted only if the default role also holds that name.
            select = new Select(
                    new String[] { "roles" },
                    new String[] { "username" },
                    new Field("role").isEqual(empresaID == null ? DEFAULT_ROLE : empresaID.toString()).and(
                            new Field("lower( username )").isEqual(new Field("lower( '" + escapeLiteral(name) + "' )"))
                    )
            );
            array = executer.executeQuery(select);
            if ( array.columnLength() == 0 ) {
                return false;
            }
        }
        return true;
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    protected final Expression excludeReserved;

}
