/*
 * Builds a modal dialog prefilled with recipients, subject, HTML body and the names of the
 * attachments, and lets the user edit them before sending. The Send button assembles a multipart
 * MIME message from the fields' current text and hands it to JavaMail's Transport. The sent flag
 * is set only after Transport.send returns, so a cancelled, closed or failed dialog leaves it
 * false.
 */
package shst.mail;

import com.evolute.utils.Singleton;
import com.evolute.utils.error.ErrorLogger;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import shst.img.icons.SHSTIcon;
import shst.ui.SHSTFrame;

/**
 * Shows an HTML mail with its attachments for review, and sends it through the SMTP server of the
 * settings (mail.smtp.host, and mail.smtp.port when set). The constructor returns when the dialog
 * closes; wasSent() then tells whether the mail went out.
 */
public class MailDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField fieldTo = new JTextField();
	private final JTextField fieldBcc = new JTextField();
	private final JTextField fieldSubject = new JTextField();
	private final JEditorPane body = new JEditorPane("text/html", "");
	private final JButton buttonSend = new JButton("Enviar", SHSTIcon.MAIL.MAIL2.getIcon());
	private final JButton buttonCancel = new JButton("Cancelar");

	/**
	 * Never null after construction, since a null argument becomes an empty vector; the list only
	 * shows the file names, and the files themselves are read when sending.
	 */
	private final Vector<File> attachments;
	private final String from;
	/**
	 * Set only after Transport.send returns without throwing; stays false on Cancel, on closing
	 * the window and on any failure.
	 */
	private boolean sent = false;

	public MailDialog(SHSTFrame owner, String to, String bcc, String subject, String htmlBody, Vector<File> attachments, String from) {
		// Modal, so the setVisible(true) call that ends the constructor blocks until the dialog is
		// disposed.
		super(owner, "Enviar email", true);
		this.attachments = attachments == null ? new Vector<File>() : attachments;
		this.from = from;
		fieldTo.setText(to);
		fieldBcc.setText(bcc);
		fieldSubject.setText(subject);
		body.setText(htmlBody);
		placeComponents();
		// Runs on the event thread, so the dialog is unresponsive, apart from the wait cursor,
		// while the SMTP exchange lasts.
		buttonSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Closing the window disposes it just like Cancel, leaving sent false.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(700, 550));
		setLocationRelativeTo(owner);
		// Must stay last: being modal, this call returns only after dispose, so listeners and
		// layout have to be in place before it.
		setVisible(true);
	}

	private void placeComponents() {
		// Two columns (labels at minimum width, fields filling the rest) and six rows: To, Bcc,
		// Subject, the body taking the spare height, a 70-pixel attachment list, and the buttons.
		TableLayout layout = new TableLayout(new double[] { TableLayout.MINIMUM, TableLayout.FILL },
				new double[] { TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL, 70, TableLayout.MINIMUM });
		layout.setHGap(5);
		layout.setVGap(5);
		JPanel panel = new JPanel(layout);
		panel.add(new JLabel("Para"), new TableLayoutConstraints(0, 0));
		panel.add(fieldTo, new TableLayoutConstraints(1, 0));
		panel.add(new JLabel("Bcc"), new TableLayoutConstraints(0, 1));
		panel.add(fieldBcc, new TableLayoutConstraints(1, 1));
		panel.add(new JLabel("Assunto"), new TableLayoutConstraints(0, 2));
		panel.add(fieldSubject, new TableLayoutConstraints(1, 2));
		// The body spans both columns of row 3, as the buttons do in row 5.
		panel.add(new JScrollPane(body), new TableLayoutConstraints(0, 3, 1, 3));
		Vector<String> names = new Vector<String>();
		for (File file : attachments) {
			names.add(file.getName());
		}
		panel.add(new JLabel("Anexos", SHSTIcon.MAIL.MAIL_ATTACHMENT.getIcon(), JLabel.LEFT), new TableLayoutConstraints(0, 4));
		panel.add(new JScrollPane(new JList<String>(names)), new TableLayoutConstraints(1, 4));
		JPanel buttons = new JPanel();
		buttons.add(buttonSend);
		buttons.add(buttonCancel);
		panel.add(buttons, new TableLayoutConstraints(0, 5, 1, 5));
		setContentPane(panel);
	}

	/**
	 * Sends the mail as it stands in the dialog; on failure the error is shown and the dialog stays
	 * open.
	 */
	private void send() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			Properties properties = new Properties();
			// The host is always put; the port only when one is configured, otherwise JavaMail
			// falls back to its default SMTP port.
			properties.put("mail.smtp.host", Singleton.getInstance("mail.smtp.host"));
			Object port = Singleton.getInstance("mail.smtp.port");
			if (port != null) {
				properties.put("mail.smtp.port", port.toString());
			}
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(from));
			// InternetAddress.parse takes a comma-separated list, so several recipients can be
			// typed in one field; a malformed address throws into the catch below.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(fieldTo.getText()));
			// A blank Bcc field adds no Bcc header at all.
			if (fieldBcc.getText().trim().length() > 0) {
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(fieldBcc.getText()));
			}
			// The subject is encoded as UTF-8 so accented characters survive.
			message.setSubject(fieldSubject.getText(), "UTF-8");
			message.setSentDate(new Date());
			// The HTML text is the first part, followed by one part per attachment in the vector's
			// order.
			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setContent(body.getText(), "text/html; charset=UTF-8");
			multipart.addBodyPart(text);
			for (File file : attachments) {
				MimeBodyPart part = new MimeBodyPart();
				// A file that cannot be read makes the send fail and lands in the catch below.
				part.attachFile(file);
				multipart.addBodyPart(part);
			}
			message.setContent(multipart);
			Transport.send(message);
			sent = true;
			dispose();
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
		} finally {
			// Restored on both paths; after a successful send the dialog is already disposed.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	public boolean wasSent() {
		return sent;
	}
}
