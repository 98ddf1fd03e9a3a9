/*
 * Reads name/value settings from a global profile XML file under WEB-INF. The constructor fixes
 * the file path once. readProfiles reads and parses the whole file on every call and returns a new
 * map holding each child element of the root, keyed by its lower-cased element name.
 * getProfileValue calls readProfiles each time and lower-cases its argument, so lookups ignore
 * case and a missing name yields null.
 */
package ZaltaFen;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

public class GlobalProfileReader {
    private String configPath = null;
    
    /**
     * The path is chosen in this order: a current web context maps it from the application root;
     * without one, rsp is the base directory; with neither, the relative path is resolved against
     * the working directory.
     */
    public GlobalProfileReader(String rsp) {
        WebContext c = WebContextHolder.get();
        
        if(c != null)
            configPath = c.mapPath("~/WEB-INF/RSSBus.xml");
        else if(rsp != null) {
            configPath = AttributeParser.combinePath(rsp, "WEB-INF/RSSBus.xml");
        }
        else {
            configPath = "WEB-INF/RSSBus.xml";
        }
    }
    
    public Hashtable readProfiles() {
        XmlXPathReader xmlParser = null;
        Hashtable profiles = null;
        FileInputStream inStream = null;
        
        // Any failure inside is swallowed, and the caller gets the map with whatever entries were
        // added before it.
        try {
            if(profiles == null) {
                profiles = new Hashtable();
                
                // An empty path or a missing file returns the empty map.
                if(StringUtil.isEmpty(configPath) == false) {
                    File configFile = new File(configPath);
                    if(StringUtil.exists(configFile)) {
                        xmlParser = new XmlXPathReader(this, this);
                        xmlParser.setBuildTree(true);
                        inStream = new FileInputStream(configPath);
                        ByteAccumulator xmlData = new ByteAccumulator();
                        
                        byte[] buf = new byte[4096];
                        int readBytes = 0;
                        String key;
                        String value;
                        
                        // The whole file is buffered in 4 KB reads before it is decoded to text.
                        while ((readBytes = inStream.read(buf)) > 0)
                            xmlData.write(buf, 0, readBytes);
                        
                        xmlParser.parse(TextCodec.decode(xmlData.toByteArray()));
                        xmlParser.setXPath("/RSSBusGlobalProfile/");
                        
                        for(int i = 1; i <= xmlParser.current.childCount(); i++) {
                            xmlParser.setXPath("/RSSBusGlobalProfile/[" + i + "]");
                            key = xmlParser.getElementName();
                            value = xmlParser.getElementText();
                            // A later element with the same lower-cased name replaces the earlier
                            // value.
                            profiles.put(key.toLowerCase(), value);
                            // Resets to the root so that current, whose childCount the loop
                            // condition reads, is the root again before the next test.
                            xmlParser.setXPath("/RSSBusGlobalProfile/");
                        }
                    }
                }
            }
        } catch (Throwable t) {} finally {
            try {
                if(inStream != null)
                    inStream.close();
            }
            catch(Exception ee) {}
        }
        
        return profiles;
    }
    
    public String getProfileValue(String profile) {
        Hashtable profiles = readProfiles();

        return (String)profiles.get(profile.toLowerCase());
    }
}
