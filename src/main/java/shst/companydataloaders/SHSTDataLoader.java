/*
 * Loads the application properties through the base loader, using either a fixed mandatory set
 * (database name, user and password, primary server address, company names) or one supplied by the
 * caller, and keeps one shared instance. After loading, postLoad publishes derived values as
 * singletons: today's date, two integer tables, the module switches and web_aware. It also
 * requires default credentials when the users module is off. Finally it builds db_full_url, using
 * the primary server if it answers within the timeout and otherwise the secondary address and
 * port.
 */
package shst.companydataloaders;

import com.evolute.properties.EvoAbstractPropertiesLoader;
import com.evolute.properties.PropertiesException;
import com.evolute.utils.Singleton;

import java.net.InetAddress;
import java.util.Date;

public class SHSTDataLoader extends EvoAbstractPropertiesLoader {

    public static final String DATA = "XDATAX";
    public static final String NOME = "XNOMEX";
    public static final String MORADA = "XMORADAX";
    public static final String HORA = "XHORAX";

    private static SHSTDataLoader instance;

    /**
     * Milliseconds given to InetAddress.isReachable when probing the primary server.
     */
    private static final int TEST_SERVER_TIMEOUT = 5000;

    private SHSTDataLoader() {
        super(
                /* system mandatory properties */
                new String[] {
                },
                /* singleton mandatory properties */
                new String[] {
                    "db.name",
                    "db.password",
                    "db.user",
                    "jnlp.resources.property.server.address",
                    "company_name",
                    "company_full_name",
                },
                /* jnlp mandatory properties */
                new String[] {
                },
                /* application mandatory properties */
                new String[] {
                }
        );
    }

    private SHSTDataLoader(String[] mandatorySystem, String[] mandatorySingleton, String[] mandatoryJNLP, String[] mandatoryAPP) {
        super(mandatorySystem, mandatorySingleton, mandatoryJNLP, mandatoryAPP);
    }

    /**
     * Whichever getInstance runs first fixes the mandatory lists. Later calls return that same
     * instance and ignore any arguments.
     */
    public static synchronized SHSTDataLoader getInstance() {
        if ( instance == null ) {
            instance = new SHSTDataLoader();
        }
        return instance;
    }

    public static synchronized SHSTDataLoader getInstance(String[] mandatorySystem, String[] mandatorySingleton, String[] mandatoryJNLP, String[] mandatoryAPP) {
        if ( instance == null ) {
            instance = new SHSTDataLoader(mandatorySystem, mandatorySingleton, mandatoryJNLP, mandatoryAPP);
        }
        return instance;
    }

    /**
     * Runs after properties are loaded. UserDataProvider's constructor reads the web_aware value
     * stored here.
     */
    public void postLoad() throws PropertiesException {
        Singleton.setInstance("TODAY", new Date());

        // Both tables are stored as given for other code to read.
        Singleton.setInstance("excel_format", new int[] {
          0, 2, 3, 1, -1, 4, 5, 7, 6, -1
        });
        Singleton.setInstance("excel_format_demissao",  new int[] {
          0, 1
        });

        // Each module switch is true when its property is absent, while web_aware below is false
        // when absent.
        Singleton.setInstance("module_ficha",
                findProperty("module_ficha", Boolean.TRUE)
        );

        Singleton.setInstance("module_clientes",
                findProperty("module_clientes", Boolean.TRUE)
        );

        Singleton.setInstance("web_aware",
               findProperty("web_aware", Boolean.FALSE)
        );

        Singleton.setInstance("module_relatorio",
               findProperty("module_relatorio", Boolean.TRUE)
        );

        Singleton.setInstance("module_listagens",
               findProperty("module_listagens", Boolean.TRUE)
        );

        // When the users module is off, the default login must be present and non-empty in the
        // singletons, otherwise loading fails with PropertiesException.
        boolean mu = findProperty("module_utilizadores", true);
        if ( !mu ) {
            String default_username = (String) Singleton.getInstance("app.default_username");
            String default_password = (String) Singleton.getInstance("app.default_password");
            if ( (default_username == null) || (default_password == null) || "".equals(default_username) || "".equals(default_password) ) {
                throw new PropertiesException("Default username (app.default_username) and password (app.default_password) missing.");
            }
        }

        String server = getServer("jnlp.resources.property.server.address");
        String port = null;
        try {
            // An unknown host throws, and the catch below treats that the same as an unreachable
            // host.
            InetAddress addr = InetAddress.getByName(server);
            if ( addr.isReachable(TEST_SERVER_TIMEOUT) ) {
                port = getPort("jnlp.resources.property.server.port");
                System.out.println("Resolved: " + server);
            } else {
                System.out.println("Can't resolve: " + server);
            }
        } catch (Exception ex) {
            System.out.println("Can't resolve: " + server);
        }
        // A null port means the primary server was not usable, so address2 is used with port2,
        // which is "5432" when unset.
        if ( port == null ) {
            server = getServer("jnlp.resources.property.server.address2");
            port = getPort("jnlp.resources.property.server.port2");
        }
        String url = server + ":" + port;
        String prefix = getPrefix("db.url.prefix");
        String dbase = (String) Singleton.getInstance("db.name");
        String fullURL = prefix + url + "/" + dbase;

        Singleton.setInstance("db_full_url", fullURL);
        System.out.println("Using: " + fullURL);
    }

    private String getPrefix(String prefixKey) {
        return findProperty(prefixKey, "jdbc:postgresql://");
    }

    private String getServer(String serverKey) {
        return findProperty(serverKey);
    }

    private String getPort(String portKey) {
        return findProperty(portKey, "5432");
    }

}
