/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): what a plugin's plugin.xml says. A plugin is a zip
 * holding plugin.xml at its root, its classes under classes/ and its jars (*.jar, lib/*.jar):
 * <plugin><id/><name/><version/><env-version/><vendor/><description/><category/>
 *   <extra-decision><HttpHandlerProvider class="..."/></extra-decision></plugin>
 * (extra-core, extra-decision, extra-mobile hold the provided classes, each element named by its tag).
 */
package com.fr.plugin.manage;

import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.control.PluginErrorCode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PluginDescription {

    public static final String PLUGIN_XML = "plugin.xml";

    private String id;
    private String name;
    private String version;
    private String envVersion;
    private String vendor;
    private String description;
    private String category;
    private final List<String[]> provided = new ArrayList<String[]>();

    /**
     * The description in the plugin.xml at the root of the zip.
     */
    public static PluginDescription readZip(File zip) throws Invalid {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zip);
        } catch (ZipException e) {
            throw new Invalid(PluginErrorCode.NotZip);
        } catch (IOException e) {
            throw new Invalid(PluginErrorCode.NotZip);
        }
        try {
            ZipEntry entry = zipFile.getEntry(PLUGIN_XML);
            if (entry == null) {
                throw new Invalid(PluginErrorCode.NoPluginXml);
            }
            return read(zipFile.getInputStream(entry));
        } catch (IOException e) {
            throw new Invalid(PluginErrorCode.NotZip);
        } finally {
            try {
                zipFile.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * The description in the plugin.xml of an unpacked plugin's folder.
     */
    public static PluginDescription readFolder(File folder) throws Invalid {
        File xml = new File(folder, PLUGIN_XML);
        if (!xml.isFile()) {
            throw new Invalid(PluginErrorCode.NoPluginXml);
        }
        try {
            return read(new FileInputStream(xml));
        } catch (IOException e) {
            throw new Invalid(PluginErrorCode.NoPluginXml);
        }
    }

    private static PluginDescription read(InputStream in) throws Invalid {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new Invalid(PluginErrorCode.InvalidPluginXml);
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
        Element root = document.getDocumentElement();
        PluginDescription result = new PluginDescription();
        result.id = text(root, "id");
        result.name = text(root, "name");
        result.version = text(root, "version");
        result.envVersion = text(root, "env-version");
        result.vendor = text(root, "vendor");
        result.description = text(root, "description");
        result.category = text(root, "category");
        if (result.id == null || result.version == null || !result.id.matches("[A-Za-z0-9_.\\-]+")) {
            throw new Invalid(PluginErrorCode.InvalidPluginXml);
        }
        if (result.name == null) {
            result.name = result.id;
        }
        for (PluginModule module : PluginModule.values()) {
            String elementName = "extra-" + module.name().substring("Extra".length()).toLowerCase();
            NodeList lists = root.getElementsByTagName(elementName);
            for (int i = 0; i < lists.getLength(); i++) {
                NodeList children = lists.item(i).getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    if (child instanceof Element && ((Element) child).hasAttribute("class")) {
                        result.provided.add(new String[]{module.name(), child.getNodeName(), ((Element) child).getAttribute("class")});
                    }
                }
            }
        }
        return result;
    }

    private static String text(Element root, String name) {
        NodeList list = root.getElementsByTagName(name);
        if (list.getLength() == 0) {
            return null;
        }
        String text = list.item(0).getTextContent().trim();
        return text.isEmpty() ? null : text;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getEnvVersion() {
        return envVersion;
    }

    public String getVendor() {
        return vendor;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The provided classes: each {module name, tag, class name}.
     */
    public List<String[]> getProvided() {
        return provided;
    }

    /**
     * A plugin package or folder that can't be used, and why.
     */
    public static class Invalid extends Exception {

        private final PluginErrorCode errorCode;

        public Invalid(PluginErrorCode errorCode) {
            super(errorCode.name());
            this.errorCode = errorCode;
        }

        public PluginErrorCode getErrorCode() {
            return errorCode;
        }
    }
}
