// Stand-in for net.minecraft.locale.Language (Minecraft 1.20.1): en_us translations loaded from every
// assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) {
        this.storage = Collections.unmodifiableMap(storage);
    }

    public static Language getInstance() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                lang = instance;
            }
        }
        return lang;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    /**
     * Unlike vanilla, which reads only the minecraft namespace file, this merges every en_us.json
     * found; a later file overwrites a duplicate key.
     */
    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        for (URL url : findLangFiles()) {
            try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    // Values are stored verbatim; vanilla rewrites %d and %f format specifiers to
                    // %s while loading.
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read strings from {}", url, e);
            }
        }
        return new Language(map);
    }

    private static Set<URL> findLangFiles() {
        Set<URL> found = new LinkedHashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    scanAssetsDir(Paths.get(root.toURI()), found);
                } else if ("jar".equals(root.getProtocol())) {
                    URLConnection conn = root.openConnection();
                    if (conn instanceof JarURLConnection jar) {
                        jar.setUseCaches(false);
                        try (JarFile file = jar.getJarFile()) {
                            scanJar(file, found);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't list language files", e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            Path path = Paths.get(entry);
            try {
                if (Files.isDirectory(path)) {
                    scanAssetsDir(path.resolve("assets"), found);
                } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                    try (JarFile file = new JarFile(path.toFile())) {
                        scanJar(file, found);
                    }
                }
            } catch (IOException e) {
                LOGGER.error("Couldn't list language files in {}", entry, e);
            }
        }
        return found;
    }

    private static void scanAssetsDir(Path assets, Set<URL> found) throws IOException {
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path ns : namespaces) {
                Path lang = ns.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(lang)) {
                    found.add(lang.toUri().toURL());
                }
            }
        }
    }

    private static void scanJar(JarFile file, Set<URL> found) throws IOException {
        Enumeration<JarEntry> entries = file.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            if (LANG_ENTRY.matcher(entry.getName()).matches()) {
                found.add(new URL("jar:" + new File(file.getName()).toURI() + "!/" + entry.getName()));
            }
        }
    }
}
