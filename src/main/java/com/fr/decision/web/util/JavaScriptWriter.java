/*
 * Turns classes that hold constants into a JavaScript snippet that hangs their static field values
 * on a global namespace object. The write overloads take classes or class names, and each passes
 * them to writeAssembleClasses. That method writes the namespace guard, then calls writeClassValue
 * for each class and writeClass for its public member classes, recursively. writeFieldValue reads
 * each declared field statically and wrapFieldValue turns it into a script literal. Every object
 * is written in the "x = x || {}" form, so output from several calls can extend the same namespace
 * without wiping it.
 */
package com.fr.decision.web.util;

import com.fr.gen.Transformer;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JavaScriptWriter {

    public static StringBuilder write(Class[] classes, String prefix) {

        // An empty initializedText means the output starts directly with the namespace line.
        return write(classes, prefix, "");
    }

    public static StringBuilder write(Class[] classes, String prefix, String initializedText) {

        JavaScriptWriter writer = new JavaScriptWriter();

        return writer.writeAssembleClasses(classes, prefix, initializedText);
    }

    public static StringBuilder write(String[] classes, String prefix) {

        return write(classes, prefix, "");
    }

    public static StringBuilder write(String[] classes, String prefix, String initializedText) {

        JavaScriptWriter writer = new JavaScriptWriter();

        Class[] array = new Class[classes.length];

        int len = classes.length;
        for (int i = 0; i < len; i++) {
            try {
                // A name that fails to load leaves its slot null and is logged. The other names
                // still load, and writeAssembleClasses skips the null slots.
                array[i] = Class.forName(classes[i]);
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error("Error to load const class:" + classes[i]);
            }
        }

        return writer.writeAssembleClasses(array, prefix, initializedText);
    }

    /**
     * Holds no state; instances are only made inside the static write methods.
     */
    private JavaScriptWriter() {
    }

    private StringBuilder writeAssembleClasses(Class[] classes, String prefix, String initializedText) {

        StringBuilder sb = new StringBuilder();

        // initializedText goes in verbatim, ahead of the namespace guard.
        sb.append(initializedText);

        //写 引用值
        sb.append(prefix).append("=")
                .append("window.").append(prefix).append("||{};");

        for (Class clazz : classes) {

            // 加载失败的类为 null，跳过
            if (clazz == null) { continue; }

            writeClassValue(sb, clazz, prefix);

            writeClass(sb, clazz, prefix);
        }

        return sb;
    }

    /**
     * Member classes of a top-level class are written under that class's prefix, not beneath the
     * class. Only deeper levels get the parent's name appended. Example with prefix "BI", class
     * Const, nested Inner and Inner's nested Deep: Const gives BI.Const, Inner gives BI.Inner, and
     * Deep gives BI.Inner.Deep.
     */
    private void writeClass(StringBuilder sb, Class clazz, String prefix) {

        if (clazz == null) { return; }
        // getClasses returns only public member classes, including public ones inherited from
        // superclasses.
        Class[] classes = clazz.getClasses();
        for (Class element : classes) {

            writeClassValue(sb, element, prefix);

            writeClass(sb, element, prefix + "." + element.getSimpleName());
        }
    }

    private void writeClassValue(StringBuilder sb, Class clazz, String prefix) {

        // Example: "BI.Const=BI.Const||{};" keeps an object that an earlier snippet already
        // created.
        sb.append(prefix).append(".").append(clazz.getSimpleName())
                .append("=")
                .append(prefix).append(".").append(clazz.getSimpleName())
                .append("||")
                .append("{};");

        // getDeclaredFields also returns private and instance fields. A field whose read throws is
        // logged and left out, and the remaining fields are still written.
        for (Field field : clazz.getDeclaredFields()) {
            try {
                writeFieldValue(sb, field, prefix + "." + clazz.getSimpleName());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private void writeFieldValue(StringBuilder sb, Field field, String prefix) throws Exception {

        // The null receiver means only static fields can be read here.
        Object value = field.get(null);

        // Enum constants that also implement Transformer emit result() instead of themselves.
        // Other enums reach the output through their toString.
        if (value instanceof Enum && value instanceof Transformer) {
            value = ((Transformer) value).result();
        }

        // Example: a field A holding "x" in class Const yields BI.Const.A="x";
        sb.append(prefix).append(".").append(field.getName())
                .append("=")
                .append(wrapFieldValue(value))
                .append(";");
    }

    private Object wrapFieldValue(Object value) {

        StringBuilder sb = new StringBuilder();

        if (value instanceof String) {
            // Strings are wrapped in double quotes exactly as they are.
            return sb.append("\"")
                    .append(value)
                    .append("\"")
                    .toString();
        }

        if (value instanceof String[]) {

            List<String> arr = Arrays.asList((String[]) value);
            // Example: {"a","b"} becomes ["a","b",], and an empty array becomes [].
            StringBuilder str = new StringBuilder("[");
            for (String item : arr) {
                str.append("\"").append(item).append("\"").append(",");
            }
            str.append("]");
            return str.toString();
        }

        if (value instanceof Map) {

            try {
                // Maps are serialized to JSON by Jackson. If that fails, the error is logged and
                // the code falls through to the last return.
                return sb.append(new ObjectMapper()
                        .writeValueAsString(value))
                        .toString();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        // Anything else, including a Map that failed to serialize, is returned unchanged and
        // appended through String.valueOf. For example, Integer 3 gives 3 and null gives null.
        return value;
    }
}
