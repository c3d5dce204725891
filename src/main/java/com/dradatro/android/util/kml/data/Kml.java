/*
 * The KML file: its Document, written through an XmlSerializer. The element classes of this
 * package describe their XML form with Simple XML annotations (@Root, @Element, @ElementList,
 * @ElementListUnion, @Attribute, @Text); serialize() writes them by those annotations, in field
 * order, leaving out what is null.
 */
package com.dradatro.android.util.kml.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Kml {

    /**
     * The two namespaces are written as plain xmlns attributes on the root tag, and every tag is
     * started with a null namespace, so the serializer itself never assigns or tracks prefixes.
     */
    private static final String NAMESPACE = "http://www.opengis.net/kml/2.2";
    private static final String NAMESPACE_GX = "http://www.google.com/kml/ext/2.2";

    public Document document;

    /**
     * The serializer must already have its output set. Exactly one kml root is written, and it is
     * left empty when document is null.
     */
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startDocument("UTF-8", null);
        serializer.startTag(null, "kml");
        serializer.attribute(null, "xmlns", NAMESPACE);
        serializer.attribute(null, "xmlns:gx", NAMESPACE_GX);
        if (document != null) {
            writeObject(serializer, "Document", document);
        }
        serializer.endTag(null, "kml");
        serializer.endDocument();
    }

    /**
     * A simple value becomes an element holding its text. Any other object becomes an element
     * whose content comes from its annotated fields.
     */
    private static void writeObject(XmlSerializer serializer, String name, Object value) throws IOException {
        if (isSimple(value)) {
            serializer.startTag(null, name);
            serializer.text(String.valueOf(value));
            serializer.endTag(null, name);
            return;
        }
        List<Field> fields = fieldsOf(value.getClass());
        serializer.startTag(null, name);
        // Attributes get a separate first pass because XmlSerializer accepts attributes only right
        // after startTag, before any text or child tag. Mixing them into the second pass would
        // fail on the first attribute that follows a child.
        for (Field field : fields) {
            Attribute attribute = field.getAnnotation(Attribute.class);
            if (attribute != null) {
                Object attributeValue = get(field, value);
                if (attributeValue != null) {
                    serializer.attribute(null, nameOf(attribute.name(), field), String.valueOf(attributeValue));
                }
            }
        }
        // Null fields are skipped, and fields carrying none of the four annotations are ignored.
        // Text and children therefore appear in the order fieldsOf returns.
        for (Field field : fields) {
            Object fieldValue = get(field, value);
            if (fieldValue == null) {
                continue;
            }
            if (field.isAnnotationPresent(Text.class)) {
                serializer.text(String.valueOf(fieldValue));
            } else if (field.isAnnotationPresent(Element.class)) {
                writeObject(serializer, nameOf(field.getAnnotation(Element.class).name(), field), fieldValue);
            } else if (field.isAnnotationPresent(ElementList.class)) {
                ElementList list = field.getAnnotation(ElementList.class);
                if (list.inline()) {
                    // An inline list writes its items straight into the parent with no wrapper.
                    // For example, Delete's screenOverlays has neither entry nor name, so "" is
                    // passed and each overlay is named by ScreenOverlay's own root name.
                    writeItems(serializer, (Collection<?>) fieldValue, list.entry().length() > 0 ? list.entry() : list.name(), null);
                } else {
                    // A wrapped list gets an enclosing tag named by the annotation, or by the
                    // field when the annotation name is empty.
                    String listName = nameOf(list.name(), field);
                    serializer.startTag(null, listName);
                    writeItems(serializer, (Collection<?>) fieldValue, list.entry(), null);
                    serializer.endTag(null, listName);
                }
            } else if (field.isAnnotationPresent(ElementListUnion.class)) {
                // A union passes no entry name, so each item's tag is chosen by its type in
                // writeItems.
                writeItems(serializer, (Collection<?>) fieldValue, null, field.getAnnotation(ElementListUnion.class).value());
            }
        }
        serializer.endTag(null, name);
    }

    private static void writeItems(XmlSerializer serializer, Collection<?> items, String entryName, ElementList[] union)
            throws IOException {
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            String name = null;
            if (union != null) {
                // The first union entry whose type accepts the item wins, so a subclass listed
                // after its superclass would take the superclass's name.
                for (ElementList entry : union) {
                    if (entry.type().isInstance(item)) {
                        name = entry.name();
                        break;
                    }
                }
            }
            if (name == null || name.length() == 0) {
                // The entry name applies only to simple items; objects use their @Root name or
                // their simple class name. For example, a String item with no entry name would be
                // written as a String element.
                name = isSimple(item) && entryName != null && entryName.length() > 0 ? entryName : rootName(item.getClass());
            }
            writeObject(serializer, name, item);
        }
    }

    private static boolean isSimple(Object value) {
        // Enums are written through String.valueOf, so their toString text appears in the XML.
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum;
    }

    private static String rootName(Class<?> type) {
        Root root = type.getAnnotation(Root.class);
        return root != null && root.name().length() > 0 ? root.name() : type.getSimpleName();
    }

    private static String nameOf(String annotated, Field field) {
        return annotated != null && annotated.length() > 0 ? annotated : field.getName();
    }

    /**
     * Superclass fields come first, so inherited elements are written before the subclass's own.
     * The recursion stops at Object, and setAccessible lets private fields be read.
     */
    private static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
            fields.addAll(fieldsOf(type.getSuperclass()));
        }
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * A field that still cannot be read counts as null and is therefore left out of the output
     * without any error.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
