/*
 * Edits the news text kept in the web database, reached through a connection built from Singleton
 * settings. The constructor opens the shared executer on first use, reads the newest text into the
 * area and lays out the dialog, but does not show it. Gravar inserts the text as a new row dated
 * now and closes the dialog, while Cancelar closes it without writing.
 */
package shst.clientes;

import com.evolute.utils.Singleton;
import com.evolute.utils.arrays.Virtual2DArray;
import com.evolute.utils.db.DBManager;
import com.evolute.utils.db.Executer;
import com.evolute.utils.db.JDBCManager;
import com.evolute.utils.sql.Assignment;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.Insert;
import com.evolute.utils.sql.Select;
import com.evolute.utils.ui.DialogException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The news of the web site, kept in the web database's noticias table: the dialog shows the
 * newest text and saves an edited text as the new newest row.
 */
public class NoticiasDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** One connection to the web database, opened by the first dialog. */
	private static Executer executer;

	private final JTextArea noticiaArea = new JTextArea();
	private final JButton gravarButton = new JButton("Gravar");
	private final JButton cancelarButton = new JButton("Cancelar");

	public NoticiasDialog(ClientesWindow owner) throws Exception {
		super(owner, "Notícias", true);
		// The executer is static, so later dialogs reuse it. If making it throws, it stays null
		// and the next dialog tries again.
		if (executer == null) {
			String url = (String) Singleton.getInstance("web_url_prefix");
			// The address is the prefix, then the web_url setting and a slash, then the database
			// name. For example, prefix "p", url "h" and name "d" give "ph/d".
			url += (String) Singleton.getInstance("web_url") + "/";
			url += (String) Singleton.getInstance("web_db_name");
			DBManager dbm = new JDBCManager(url, (String) Singleton.getInstance("web_user"), (String) Singleton.getInstance("web_password"), 10, 8, 8, null);
			executer = dbm.getSharedExecuter(NoticiasDialog.class);
		}

		// Rows are ordered by id descending, so the first row has the highest id. An empty result
		// or a null first cell leaves the area empty.
		Virtual2DArray array = executer.executeQuery(new Select(
				new String[]{"noticias"}, new String[]{"texto"}, null, new String[]{"id DESC"}, null));
		noticiaArea.setText(array.columnLength() == 0 || array.get(0, 0) == null ? "" : array.get(0, 0).toString());
		noticiaArea.setLineWrap(true);
		noticiaArea.setWrapStyleWord(true);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JScrollPane scroll = new JScrollPane(noticiaArea);
		scroll.setPreferredSize(new Dimension(500, 300));
		panel.add(scroll, BorderLayout.CENTER);
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(gravarButton);
		buttonsPanel.add(cancelarButton);
		panel.add(buttonsPanel, BorderLayout.SOUTH);
		gravarButton.addActionListener(this);
		cancelarButton.addActionListener(this);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == gravarButton) {
			try {
				// Each save adds a row and never changes older ones, and the dialog reads back
				// only the newest.
				executer.executeQuery(new Insert("noticias", new Assignment[]{
						new Assignment(new Field("data"), new Date()),
						new Assignment(new Field("texto"), noticiaArea.getText())}), null);
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex, "Erro a gravar a notícia", true);
				// Returning before dispose keeps the dialog open with the typed text after a
				// failed insert.
				return;
			}
		}
		dispose();
	}
}
