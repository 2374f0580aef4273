/*
 * Applies the shared Evolute look and feel, then overrides Swing defaults for text fields, text
 * areas, combo boxes and formatted text fields. Editable text is drawn dark red, and inactive or
 * disabled text is drawn black.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.swing.initializer.EvoSoberPlafInitializer;

import java.awt.Color;

import javax.swing.UIManager;

public class SHSTUIInitializer extends EvoAbstractAppInitializer {

    public SHSTUIInitializer() {
        super("UI", true, true, true);
    }

    @Override
    public boolean doInit() throws Exception {

        new EvoSoberPlafInitializer().doInit();
        UIManager.put("TextField.inactiveForeground", Color.BLACK);
        // Color.darker scales each component by 0.7, so pure red (255,0,0) becomes (178,0,0).
        UIManager.put("TextField.foreground", Color.RED.darker());
        UIManager.put("TextArea.inactiveForeground", Color.BLACK);
        UIManager.put("TextArea.foreground", Color.RED.darker());
        UIManager.put("ComboBox.disabledForeground", Color.BLACK);
        UIManager.put("ComboBox.foreground", Color.RED.darker());
        UIManager.put("FormattedTextField.inactiveForeground", Color.BLACK);
        UIManager.put("FormattedTextField.foreground", Color.RED.darker());
        return true;

    }

}
