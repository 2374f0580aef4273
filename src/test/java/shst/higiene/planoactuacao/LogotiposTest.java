/*
 * Tests the command-line logo tools against the test database. setUp points the tools' local
 * database manager at the default one. It stores one four-byte image as the logo of one of two
 * companies. The dumper should write one "<company id>.png" file per company with a logo. The
 * importer should read "<company id>.jpg" files and store each as that company's logo image,
 * including for a company that had none.
 */
package shst.higiene.planoactuacao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.evolute.utils.Singleton;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shst.TestDatabase;
import shst.higiene.planoactuacao.db.DBConstants;
import shst.higiene.planoactuacao.print.LogotiposDumper;
import shst.higiene.planoactuacao.print.LogotiposImporter;

/** The command-line logo tools, on the test database standing for their local one. */
class LogotiposTest {

	private TestDatabase db;
	private int comLogo, semLogo;

	@TempDir
	File dir;

	@BeforeEach
	void setUp() throws Exception {
		db = TestDatabase.start();
		// Without this the tools would look for their own local database; here they share the test
		// one.
		Singleton.setInstance(DBConstants.LOCAL_DBMANAGER, Singleton.getInstance("DEFAULT_DBMANAGER"));
		int image = db.insert("image", "name, image_data", "'logo', decode('01020304', 'hex')");
		comLogo = db.insert("empresas", "designacao_social, empresa_logo_id", "'Com Logo Lda', " + image);
		semLogo = db.insert("empresas", "designacao_social", "'Sem Logo Lda'");
	}

	@AfterEach
	void tearDown() throws Exception {
		// Reads the logo the importer created for the company that had none, or 0 if there is
		// none. The company's reference to it is cleared before the image row is deleted.
		int image = db.count("select coalesce(empresa_logo_id, 0) from empresas where id = " + semLogo);
		db.execute("update empresas set empresa_logo_id = null where id = " + semLogo);
		db.execute("delete from image where id = " + image);
		db.close();
	}

	@Test
	void logosAreDumpedByCompanyAndJpegsImportedIntoTheCompaniesLogos() throws Exception {
		LogotiposDumper.dump(dir.getPath());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(dir, comLogo + ".png").toPath()));
		// No file is written for a company without a logo.
		assertFalse(new File(dir, semLogo + ".png").exists());

		Files.write(new File(dir, comLogo + ".jpg").toPath(), new byte[] { 8, 9 });
		Files.write(new File(dir, semLogo + ".jpg").toPath(), new byte[] { 5, 6, 7 });
		LogotiposImporter.load(dir.getPath());
		// The existing logo now holds the new file's bytes, and the other company has been given a
		// logo holding its own file's bytes.
		assertEquals(1, db.count("select count(*) from empresas e join image i on i.id = e.empresa_logo_id where e.id = " + comLogo
				+ " and i.image_data = decode('0809', 'hex')"));
		assertEquals(1, db.count("select count(*) from empresas e join image i on i.id = e.empresa_logo_id where e.id = " + semLogo
				+ " and i.image_data = decode('050607', 'hex')"));
	}
}
