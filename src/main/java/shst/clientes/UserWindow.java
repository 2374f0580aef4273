/*
 * A modal dialog that reads the company's current web user name in its constructor (empresaID may
 * be null) and offers a new name and password. Gravar closes the dialog only when save succeeds;
 * any other button closes it at once. save requires both fields, asks the provider whether the
 * name is free, then stores it, telling the provider whether the user is new.
 */
package shst.clientes;

import com.evolute.utils.ui.DialogException;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import shst.clientes.provider.UserDataProvider;

/**
 * The web site user of a company (or, with no company, the firm's own user): shows its name and
 * saves a new name and password in the web database.
 */
public class UserWindow extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final UserDataProvider provider;
	private final Integer empresaID;
	/**
	 * The name read when the dialog opened; null means there was no user yet, and save then asks
	 * the provider to create one.
	 */
	private final String oldName;

	private final JTextField userText = new JTextField(20);
	private final JPasswordField passwordText = new JPasswordField(20);
	private final JButton gravarButton = new JButton("Gravar");
	private final JButton cancelarButton = new JButton("Cancelar");

	public UserWindow(ClientesWindow owner, Integer empresaID) throws Exception {
		super(owner, empresaID == null ? "Utilizador Web" : "Utilizador Web da Empresa", true);
		this.empresaID = empresaID;
		provider = (UserDataProvider) UserDataProvider.getProvider();
		oldName = provider.getUserName(empresaID);
		// Only the name is loaded. The password field starts empty, so every save sets the
		// password again.
		userText.setText(oldName == null ? "" : oldName);

		TableLayout layout = new TableLayout(
				new double[]{TableLayoutConstraints.MINIMUM, TableLayoutConstraints.FILL},
				new double[]{TableLayoutConstraints.PREFERRED, TableLayoutConstraints.PREFERRED, TableLayoutConstraints.PREFERRED});
		layout.setHGap(5);
		layout.setVGap(5);
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Utilizador"), new TableLayoutConstraints(0, 0));
		panel.add(userText, new TableLayoutConstraints(1, 0));
		panel.add(new JLabel("Password"), new TableLayoutConstraints(0, 1));
		panel.add(passwordText, new TableLayoutConstraints(1, 1));
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(gravarButton);
		buttonsPanel.add(cancelarButton);
		// The buttons row spans both columns.
		panel.add(buttonsPanel, new TableLayoutConstraints(0, 2, 1, 2));
		gravarButton.addActionListener(this);
		cancelarButton.addActionListener(this);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == gravarButton) {
			// A failed save returns here, leaving the dialog open with what was typed.
			if (!save()) {
				return;
			}
		}
		dispose();
	}

	/** Saves the name and password; false, with a message, when they can't be saved. */
	protected boolean save() {
		// The name is trimmed but the password is not, so a password of spaces only passes the
		// empty check.
		String name = userText.getText().trim();
		String password = new String(passwordText.getPassword());
		if (name.isEmpty() || password.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Tem de indicar o utilizador e a password", "Erro...", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			if (!provider.checkNewName(name, empresaID)) {
				JOptionPane.showMessageDialog(this, "O utilizador " + name + " já existe", "Erro...", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The last argument is true when no user existed at open time.
			provider.saveUser(name, password, empresaID, oldName == null);
			return true;
		} catch (Exception ex) {
			// On an exception the dialog stays open.
			DialogException.showExceptionMessage(ex, "Erro a gravar o utilizador", true);
			return false;
		}
	}
}
