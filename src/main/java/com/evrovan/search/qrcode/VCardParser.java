package com.evrovan.search.qrcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a scanned vCard ("BEGIN:VCARD ... END:VCARD") into the fields the card result page shows.
 */
public class VCardParser {

    public static boolean isVCard(String text) {
        return text != null && text.trim().toUpperCase(Locale.US).startsWith("BEGIN:VCARD");
    }

    /** The card's fields, or null when the text is no vCard. */
    public static VCardItem parse(String text) {
        if (!isVCard(text)) {
            return null;
        }
        VCardItem item = new VCardItem();
        StringBuilder other = new StringBuilder();
        for (String line : unfold(text)) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            // A group prefix such as "item1.TEL" is dropped.
            String name = head[0].substring(head[0].lastIndexOf('.') + 1).toUpperCase(Locale.US);
            String params = line.substring(0, colon).toUpperCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if (value.isEmpty()) {
                continue;
            }
            switch (name) {
                case "BEGIN":
                case "END":
                case "VERSION":
                    break;
                case "N": {
                    // Family;Given;Additional;Prefix;Suffix, shown family name first, the parts
                    // apart by a space, except between two Chinese parts ("李;雷" shows "李雷").
                    String[] parts = splitValue(value);
                    StringBuilder n = new StringBuilder();
                    for (int i = 0; i < parts.length && i < 3; i++) {
                        if (parts[i].isEmpty()) {
                            continue;
                        }
                        if (n.length() > 0 && !(isHan(n.charAt(n.length() - 1)) && isHan(parts[i].charAt(0)))) {
                            n.append(' ');
                        }
                        n.append(parts[i]);
                    }
                    item.name = n.toString();
                    break;
                }
                case "FN":
                    item.formattedName = unescape(value);
                    break;
                case "TITLE":
                    item.title = unescape(value);
                    break;
                case "TEL":
                    if (params.contains("FAX")) {
                        item.fax = unescape(value);
                    } else {
                        item.phones.add(unescape(value));
                    }
                    break;
                case "EMAIL":
                    if (item.email == null) {
                        item.email = unescape(value);
                    }
                    break;
                case "ORG":
                    item.org = TextUtils.join(" ", nonEmpty(splitValue(value)));
                    break;
                case "ADR": {
                    // PO box;extended;street;locality;region;postal code;country
                    String[] parts = splitValue(value);
                    List<String> address = new ArrayList<>();
                    for (int i = 0; i < parts.length; i++) {
                        if (i != 5 && !parts[i].isEmpty()) {
                            address.add(parts[i]);
                        }
                    }
                    item.address = TextUtils.join(" ", address);
                    if (parts.length > 5 && !parts[5].isEmpty()) {
                        item.postalCode = parts[5];
                    }
                    break;
                }
                case "URL":
                    item.url = unescape(value);
                    break;
                case "NOTE":
                    item.note = unescape(value);
                    break;
                default:
                    if (other.length() > 0) {
                        other.append('\n');
                    }
                    other.append(unescape(value));
                    break;
            }
        }
        item.other = other.length() > 0 ? other.toString() : null;
        return item;
    }

    /** Lines of the card; a line starting with a space or tab continues the one before. */
    private static List<String> unfold(String text) {
        List<String> lines = new ArrayList<>();
        for (String raw : text.split("\r\n|\r|\n")) {
            if ((raw.startsWith(" ") || raw.startsWith("\t")) && !lines.isEmpty()) {
                int last = lines.size() - 1;
                lines.set(last, lines.get(last) + raw.substring(1));
            } else {
                lines.add(raw);
            }
        }
        return lines;
    }

    /** Splits a structured value at unescaped ';'. */
    private static String[] splitValue(String value) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                current.append(c).append(value.charAt(++i));
            } else if (c == ';') {
                parts.add(unescape(current.toString()).trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(unescape(current.toString()).trim());
        return parts.toArray(new String[0]);
    }

    private static List<String> nonEmpty(String[] parts) {
        List<String> list = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) {
                list.add(part);
            }
        }
        return list;
    }

    private static boolean isHan(char c) {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    private static String unescape(String value) {
        return value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",")
                .replace("\\;", ";").replace("\\\\", "\\");
    }

    public static class VCardItem {
        private String name;
        private String formattedName;
        private String title;
        private final List<String> phones = new ArrayList<>();
        private String email;
        private String org;
        private String address;
        private String postalCode;
        private String fax;
        private String url;
        private String note;
        private String other;

        public String getName() {
            return name;
        }

        public String getFormattedName() {
            return formattedName;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getEmail() {
            return email;
        }

        public String getOrg() {
            return org;
        }

        public String getAddress() {
            return address;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getFax() {
            return fax;
        }

        public String getUrl() {
            return url;
        }

        public String getNote() {
            return note;
        }

        public String getOther() {
            return other;
        }
    }
}
