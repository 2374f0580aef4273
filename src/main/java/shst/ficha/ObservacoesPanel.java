/*
 * Edits a worker's observations in one text field capped at 150 characters, with spell checking
 * attached. fill takes a worker id, loads that worker through the shared data provider and shows
 * its observacoes value. save returns whatever text the field holds at that moment, and setEnabled
 * reaches only the text field.
 */
package shst.ficha;

import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.utils.dataui.ControllableComponent;
import com.evolute.utils.documents.MaximumLengthDocument;
import com.evolute.utils.error.ErrorLogger;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import shst.data.outer.TrabalhadoresData;
import shst.data.provider.BaseProvider;
import shst.spellchecker.SHSTSpellChecker;

public class ObservacoesPanel extends JPanel implements ControllableComponent<Object> {
	
	private static final long serialVersionUID = 1L;
	final private EvoDataProvider JDO = BaseProvider.getInstance().getEvoProvider();
	private JTextField observacoesText;
	
	public ObservacoesPanel()  throws Exception{
		this.setupComponents();
	}
	
	// creates the UI components
	private void setupComponents(){
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Observações"));
		observacoesText = new JTextField();
		observacoesText.setDocument(new MaximumLengthDocument(150));
		
		this.setLayout(new GridLayout(1, 1, 0, 0));
		this.add(observacoesText);	
		SHSTSpellChecker.getInstance().attachSpellCheckToComponent(observacoesText);
		
	}

	/* (non-Javadoc)
	 * @see com.evolute.utils.dataui.ControllableComponent#fill(java.lang.Object)
	 */
	@Override
	public void fill(Object value) {
		// Clearing first means a null id, a failed load or a null observacoes value all leave the
		// field empty instead of showing the previous worker's text.
		this.clear();
		Integer trabalhadorID = (Integer)value;
		
		if(trabalhadorID != null){
			try{
				TrabalhadoresData trabalhador = (TrabalhadoresData)JDO.load(TrabalhadoresData.class, trabalhadorID); 
				String observacoes = (String) trabalhador.get("observacoes");
				if(observacoes!=null){
					observacoesText.setText(observacoes);
				}
			}
			catch(Exception ex){
				// Load errors are logged and not rethrown, so the caller sees an empty field
				// rather than an exception.
				ErrorLogger.logException(ex);
			}
		}	
		
	}

	/* (non-Javadoc)
	 * @see com.evolute.utils.dataui.ControllableComponent#save()
	 */
	@Override
	public Object save() {
		return observacoesText.getText();
	}

	public void clear() {
		observacoesText.setText("");
	}

	@Override
	public void setEnabled(boolean enable) {
		this.observacoesText.setEnabled(enable);
	}

}
