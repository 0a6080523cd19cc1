// Stand-in for Minecraft's MutableText (MutableComponent) (not the real game): a text with its siblings and style; translatable keys resolve through assets/*/lang/en_us.json.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        this.style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? literal : translate());
        for (class_2561 sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private String translate() {
        String format = language().get(key);
        if (format == null) {
            return key;
        }
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            if (m.group(2).equals("%")) {
                out.append('%');
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                out.append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
            }
            last = m.end();
        }
        return out.append(format.substring(last)).toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                ClassLoader loader = class_5250.class.getClassLoader();
                // Only en_us is read, only for these two namespaces, from the classpath, and only
                // once per process. The game instead loads the selected language for every
                // namespace from its resource packs and reloads it when they change.
                for (String namespace : new String[] {"minecraft", "cobblemon_home"}) {
                    Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                            json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the language files", e);
            }
            language = entries;
        }
        return language;
    }
}
