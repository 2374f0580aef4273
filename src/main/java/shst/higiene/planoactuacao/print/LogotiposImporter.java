/*
 * Command-line tool that reads every .jpg file in the directory given as first argument and stores
 * its bytes, through the web provider, as the logo whose ID is the file name before the first dot.
 */
package shst.higiene.planoactuacao.print;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Vector;

public class LogotiposImporter {
	public static void main(String[] args) throws Exception {
		System.out.println("Importer: " + new Date());
		LogotiposImporter.load(args[0]);
	}
	
	public static void load(String path) throws Exception {
		File dir = new File(path);
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The match is on the last four characters and is case-sensitive, so photo.JPG is
				// skipped.
				return name.length() >= 4 && ".jpg".equals(name.substring(name.length()-4, name.length()));
			}
		});
		
		for (File file : files) {
			FileInputStream fis = new FileInputStream(file);
			int ret = 0;
			Vector<byte[]> buffers = new Vector<byte[]>();
			Vector<Integer> sizes = new Vector<Integer>();
			int size = 0;
			// Reads into fresh 1024-byte chunks until read returns -1; a 2500-byte file yields
			// chunks of 1024, 1024 and 452, then copied in order into one 2500-byte array.
			do {
				byte[] buff = new byte[1024];
				ret = fis.read(buff, 0, buff.length);
				if (ret > 0) {
					size += ret;
					buffers.add(buff);
					sizes.add(ret);
				}
			} while (ret >= 0);
			fis.close();
			byte[] data = new byte[size];
			int off = 0;
			for (int n = 0; n < buffers.size(); n++) {
				byte[] buff = buffers.get(n);
				int s = sizes.get(n);
				
				System.arraycopy(buff, 0, data, off, s);
				off += s;
			}
			
			// A name like 12.jpg gives ID 12; a non-numeric stem throws NumberFormatException and
			// stops the whole import.
			Integer id = new Integer(file.getName().split("[.]")[0]);
			PlanoActuacaoPrintDataProvider.getProvider(true).updateLogotipo(id, data);
		}
	}
}
