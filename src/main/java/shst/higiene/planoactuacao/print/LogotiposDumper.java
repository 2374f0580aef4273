/*
 * Command-line tool that writes each logo fetched from the web provider into the directory given
 * as the first argument, one file per logo.
 */
package shst.higiene.planoactuacao.print;

import com.evolute.utils.data.Mappable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class LogotiposDumper {
	public static void main(String[] args) throws Exception {
		System.out.println("Dumper: " + new Date());
		LogotiposDumper.dump(args[0]);
	}
	
	public static void dump(String path) throws Exception {
		Mappable[] logotipos = PlanoActuacaoPrintDataProvider.getProvider(true).getLogotipos();
		for (Mappable logotipo : logotipos) {
			// Files are named by logo ID, so ID 7 becomes 7.png, replacing the content of any
			// earlier file of that name.
			File file = new File(path, "" + logotipo.getID() + ".png");
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write((byte[]) logotipo.getValue());
			fos.close();
		}
	}
}
