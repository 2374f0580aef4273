/*
 * Decides once, at construction, from two optional date strings looked up through Singleton,
 * whether the application is in a warning window or past its expiration (disabled). It shows a red
 * message box for either state on request. getInstance creates one shared instance under a lock.
 * The static enabledChecker flag gates both isWarning and isDisabled. The current time is captured
 * once, so the result never changes for that instance.
 */
package shst;

import com.evolute.utils.Singleton;
import com.evolute.utils.date.DateUtils;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class AppDisabledChecker  {
	
	private static final Object LOCK = new Object();
	private static AppDisabledChecker instance = null;
	
	private static final Boolean DEBUG = Boolean.FALSE;
	/**
	 * This flag is static and shared. The constructor sets it to whether either date string was
	 * given, so a later setEnabledChecker call also changes what the existing instance reports.
	 */
	private static Boolean enabledChecker = Boolean.TRUE;
	
	private static final String WARNING_MESSAGE_TITLE = "Atenção !";
	private static final String WARNING_MESSAGE = "A licença de software encontra-se inválida, por favor contacte o seu gestor de cliente com a máxima brevidade possível.";
	private static final Color warningColor = Color.RED;
	
	private static final String DISABLE_MESSAGE_TITLE = "Atenção !";
	private static final String DISABLE_MESSAGE = "VERSÃO DE VISUALIZAÇÃO";
	private static final Color disabledColor = Color.RED;
	private static final String disabledColorStr = "red";
	
	private final Calendar currentCal = Calendar.getInstance();
	private Calendar warningCal = null;
	private Calendar disableCal = null;
	
	private boolean isWarning = false;
	private boolean isDisabled = false;
	
	public AppDisabledChecker() {
		currentCal.setTime(new Date());
		if(DEBUG) System.out.println("AppDisabledChecker init ...");
		
		String warningStr = ((String)Singleton.getInstance("app_expiration_warning_date"));
		// A blank or whitespace-only string is treated the same as a missing one.
		warningStr = warningStr == null
				? null
				: "".equals(warningStr.trim())
					? null
					: warningStr;
					
		String expireStr = ((String)Singleton.getInstance("app_expiration_date"));
		expireStr = expireStr == null
				? null
				: "".equals(expireStr.trim())
					? null
					: expireStr;
		
		// The checker counts as enabled even if the strings fail to parse below.
		setEnabledChecker(warningStr != null || expireStr != null);
		
		if(warningStr != null){
			try {
				Date d = DateUtils.guessDate(warningStr);
				if(DEBUG) System.out.println("	Warning Date: " + d);
				warningCal = Calendar.getInstance();
				warningCal.setTime(d);
			} catch (Exception e) {
				warningCal = null;
			}
		}
		
		if(expireStr != null){
			try {
				Date d = DateUtils.guessDate(expireStr);
				if(DEBUG) System.out.println("	ExpireDate: " + d);
				disableCal = Calendar.getInstance();
				disableCal.setTime(d);
			} catch (Exception e) {
				disableCal = null;
			}
		}
		
		if(getEnabledChecker()){
			// Disabled takes precedence from the expiry instant on. With both dates set, the
			// warning applies only in the range from warning up to, but not including, expiry.
			// Example: with warning on day 1 and expiry on day 10, day 5 gives a warning and day
			// 10 gives disabled. With no expiry, the warning holds from its date onward.
			if(disableCal != null && currentCal.compareTo(disableCal) >= 0) 
				setDisabled(true);
			else if(warningCal != null && disableCal !=  null){
				if(currentCal.compareTo(warningCal) >= 0 &&
						currentCal.compareTo(disableCal) < 0 )
					setWarning(true);
			} else if(warningCal != null && disableCal ==  null){
				if(currentCal.compareTo(warningCal) >= 0 )
					setWarning(true);
			}
		}
		
		if (DEBUG ) {
				System.out.println("	Warning ? " + isWarning());
				System.out.println("	Disabled ? "+ isDisabled());
				System.out.println("done.");
		}
	}
	
	/**
	 * Locking keeps concurrent first calls from constructing two instances.
	 */
	public static AppDisabledChecker getInstance() {
		synchronized (LOCK) {
			if (instance == null)
				instance = new AppDisabledChecker();
			return instance;
		}
	}
	
	public static Boolean getEnabledChecker() {
		return enabledChecker;
	}

	public static void setEnabledChecker(Boolean enabledChecker) {
		AppDisabledChecker.enabledChecker = enabledChecker;
	}

	public boolean isWarning() {
		return enabledChecker && isWarning;
	}

	public void setWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}

	public boolean isDisabled() {
		return enabledChecker && isDisabled;
	}

	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}
	
	public void showWarningMessage(){
		if(isWarning()) {
			// The UIManager key is global. It is restored once the modal dialog returns, so only
			// this message is drawn in the warning color.
			Color defaultColor = (Color)UIManager.get("OptionPane.messageForeground");
			UIManager.put("OptionPane.messageForeground", warningColor);
			JOptionPane.showMessageDialog(null, 
					WARNING_MESSAGE,
					WARNING_MESSAGE_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
			UIManager.put("OptionPane.messageForeground", defaultColor);
		}
	}

	public String getDisabledColor() {
		return disabledColorStr;
	}
	
	public String getDisableMessage(){
		return DISABLE_MESSAGE;
	}
	
	public void showDisableMessage(){
		if(isDisabled()) {
			Color defaultColor = (Color)UIManager.get("OptionPane.messageForeground");
			UIManager.put("OptionPane.messageForeground", disabledColor);
			JOptionPane.showMessageDialog(null, 
					getDisableMessage(),
					DISABLE_MESSAGE_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
			UIManager.put("OptionPane.messageForeground", defaultColor);
		}
	}
	

}
