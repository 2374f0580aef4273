/*
 * Gathers recommendation text and a next-exam date for a form. Callers read the two values
 * separately through getRecomendacoes and getProximoExame, reset both with clear and switch both
 * on or off together with setEnabled.
 */
package shst.ficha;

import com.evolute.swing.component.EvoDatePicker;
import com.evolute.utils.documents.MaximumLengthDocument;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import shst.spellchecker.SHSTSpellChecker;

/**
 * Panel with free-text recommendations on the left and the next-exam date on the right.
 */
public class RecomendacoesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextArea recomendacoesText;
	private EvoDatePicker proximoExamePanel;
	
	public RecomendacoesPanel(){
			this.setupComponents();
	}

	//creates the UI components
	private void setupComponents(){
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Outras Recomendações"));
		JScrollPane scp = new JScrollPane();
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The text area wraps at word boundaries, so horizontal scrolling is never needed; the
		// vertical bar stays visible even for short text.
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		recomendacoesText = new JTextArea();
		recomendacoesText.setLineWrap(true);
		recomendacoesText.setWrapStyleWord(true);
		// The document limits the text to 150 characters, the same cap the observations field
		// uses.
		recomendacoesText.setDocument(new MaximumLengthDocument(150));
		scp.setViewportView(recomendacoesText);

		JPanel rightPanel = new JPanel();
		JLabel proximoExameLabel = new JLabel("Próximo Exame");	
		proximoExamePanel = new EvoDatePicker();	

		// A one-row, two-column grid gives the text side and the date side equal widths.
		this.setLayout(new GridLayout(1, 2, 0, 0));
		this.add(scp);
		this.add(rightPanel);
		
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(proximoExameLabel, BorderLayout.WEST);
		rightPanel.add(proximoExamePanel, BorderLayout.CENTER);
		
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(recomendacoesText);	
	}

	public String getRecomendacoes() {
		return recomendacoesText.getText();
	}

	public Date getProximoExame() {
		// The picker's saved value is cast straight to Date; clear fills the picker with null.
		return (Date) proximoExamePanel.save();
	}

	public void clear() {
		recomendacoesText.setText("");
		proximoExamePanel.fill(null);
	}

	@Override
	public void setEnabled(boolean enable) {
		recomendacoesText.setEnabled(enable);
		proximoExamePanel.setEnabled(enable);
	}
	
	
}
