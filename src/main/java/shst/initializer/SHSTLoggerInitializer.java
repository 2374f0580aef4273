/*
 * Builds the property map for a database-backed DBLogger and installs it as the logger behind
 * ErrorLogger, so exceptions passed to ErrorLogger.logException after doInit go to it. The map
 * carries the project name and version from ProjectTools, the SHST project tag, and fixed
 * credentials and URL for the logging database.
 */
package shst.initializer;

import com.evolute.application.EvoAbstractAppInitializer;
import com.evolute.project.ProjectTools;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.error.LoggerProperties;
import com.evolute.utils.error.ProjectsEnum;
import com.evolute.utils.error.log4j.DBLogger;

import java.util.HashMap;

public class SHSTLoggerInitializer extends EvoAbstractAppInitializer {
    
    public SHSTLoggerInitializer() {
        super("Logger", false, true, true);
    }

    @Override
    public boolean doInit() throws Exception {
        
       HashMap<LoggerProperties, String> properties = new HashMap<LoggerProperties, String>();
       
       properties.put(LoggerProperties.SOFTWARE_NAME, ProjectTools.getInstance().getProjectName());
       // Concatenating with an empty string turns the version, whatever its type, into its text
       // form.
       properties.put(LoggerProperties.SOFTWARE_VERSION, ""+ProjectTools.getInstance().getVersion());
       properties.put(LoggerProperties.PROJECT, ProjectsEnum.SHST.toString());
       properties.put(LoggerProperties.PROJECT_NAME, ProjectTools.getInstance().getProjectName());
       
       properties.put(LoggerProperties.PASSWORD, "<LOGGER_PASSWORD>");
       properties.put(LoggerProperties.USERNAME, "<LOGGER_USER>");
       properties.put(LoggerProperties.URL, "jdbc:postgresql://logging.example:5436/logging");
       
       DBLogger logger = new DBLogger(properties);       
       ErrorLogger.initializeLogger(logger);
        return true;
    }
    
}
