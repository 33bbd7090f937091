package brisatra;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Loads key and message pairs from an XML language file into cis_messages.
 */
public class XMLLanguageFileParser
{
    
    /**
     * Reads the language file and inserts each child element's "key"
     * attribute and text into cis_messages.
     *
     * @param filePath path of the XML language file
     * @param con connection the messages are written to
     */
    public void parseXML(String filePath, Connection con)
    throws java.lang.ClassNotFoundException, java.sql.SQLException
    		 ,org.jdom.JDOMException, java.io.IOException
    {
    	
    	PreparedStatement pstmt = null;
    	SAXBuilder builder = new SAXBuilder();
    	// no external entities are resolved while reading the file
    	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	Document doc = builder.build(filePath);
    	Element keyMessage, root = doc.getRootElement();
    	Attribute key;
    	// Only direct children of the root are read, and each becomes one row in document order.
    	// getValue joins the text of all descendants of the child.
    	List messages = root.getChildren();
    	Iterator iterator = messages.iterator();
    	
    	
    	while(iterator.hasNext())
    	{
    		keyMessage = (Element) iterator.next();
    		key = keyMessage.getAttribute("key");
    		// Inserts positionally, so the target needs the key in its first column and the
    		// message in its second.
    		pstmt = con.prepareStatement("INSERT INTO cis_messages VALUES (?,?)");
    		pstmt.setString(1, key.getValue());
    		if(keyMessage.getValue().length()>200)
    			pstmt.setString(2, keyMessage.getValue().substring(0, 200));
    		else
    		pstmt.setString(2, keyMessage.getValue());
    		pstmt.executeUpdate();
    		pstmt.close();
    	}
    	
    }
    
}
