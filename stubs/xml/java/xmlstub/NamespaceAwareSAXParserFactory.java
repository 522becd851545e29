/*
 * Stand-in for Android's SAX parser factory, for the tests' and the start's JVM. On Android the
 * parsers of SAXParserFactory.newInstance() are namespace-aware, so SAX fills each element's
 * localName, which svg-android reads. The JVM's own factory is not, and every SVG would parse to an
 * empty picture. This factory hands on to the JVM's default one with namespaces turned on; the
 * system property javax.xml.parsers.SAXParserFactory names it.
 */
package xmlstub;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NamespaceAwareSAXParserFactory extends SAXParserFactory
{
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSAXParserFactory()
    {
        factory.setNamespaceAware(true);
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException
    {
        factory.setValidating(isValidating());
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
    {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
    {
        return factory.getFeature(name);
    }
}
