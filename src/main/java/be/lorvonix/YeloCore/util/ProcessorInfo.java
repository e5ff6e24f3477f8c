/*
 * Decides once whether the device's processor architecture is supported, caching the answer in a
 * lazily created single instance. The check looks for any configured processor id inside the JVM's
 * "os.arch" value.
 */
package be.lorvonix.YeloCore.util;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;

import java.util.ArrayList;

public class ProcessorInfo {
    
    boolean m_bProcessSupported;
    
    ProcessorInfo() {
        m_bProcessSupported = checkARMVersion();
    }
    
    public boolean isProcessorSupported() {
        return m_bProcessSupported;
    }
    
    // singleton
    static ProcessorInfo _instance;
    
    public static ProcessorInfo getInstance() {
        if (_instance == null)
        {
            _instance = new ProcessorInfo();
        }

        return _instance;
    }
    
    // check whether the processor architecture is in the supported list
    private boolean checkARMVersion() {
        
        System.getProperty("os.arch");
        String arch = System.getProperty("os.arch");
        
        if (arch != null) {
            
            ArrayList<String> listIntel = AndroidGlobalConfig.getSupportedProcessors();
           
            // A null architecture or a null list both count as unsupported.
            if (listIntel != null) {  
	            for (String id : listIntel) {
	                // Only the architecture is lowercased, so an id containing uppercase letters
	                // never matches; e.g. "armv7l" matches id "arm".
	                if (arch.toLowerCase().contains(id)) {
	                    return true;
	                }
	            }
            }
        }
        return false;
    }
}
