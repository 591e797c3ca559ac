// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

import com.teamdev.projects.wire.api.GoogleGroupMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the backend stand-in (see {@link BackendServer}): the Google Apps directory that the real
 * server reads elsewhere, loaded from backend/directory.properties. It names the known Google
 * Apps domains, their members and groups, and the members' names. The file is read from the class
 * path when it has been copied there, else from stubs/backend/directory.properties under the
 * working directory; the format is described at the top of that file.
 */
final class Directory {

    static final String RESOURCE = "backend/directory.properties";
    static final String FILE = "stubs/backend/directory.properties";

    private final Map<String, List<String>> members = new LinkedHashMap<>();
    private final Map<String, List<GoogleGroupMessage>> groups = new LinkedHashMap<>();
    private final Map<String, String[]> names = new LinkedHashMap<>();

    private Directory(Properties properties) {
        for (String domain : list(properties, "domains")) {
            String key = domain.toLowerCase();
            List<String> domainMembers = new ArrayList<>();
            for (String email : list(properties, domain + ".members")) {
                domainMembers.add(email);
                String name = properties.getProperty("user." + email);
                if (name != null && !name.trim().isEmpty()) {
                    String trimmed = name.trim();
                    int space = trimmed.indexOf(' ');
                    names.put(email, space < 0 ? new String[]{trimmed, ""}
                            : new String[]{trimmed.substring(0, space), trimmed.substring(space + 1).trim()});
                }
            }
            members.put(key, domainMembers);
            List<GoogleGroupMessage> domainGroups = new ArrayList<>();
            for (String id : list(properties, domain + ".groups")) {
                List<String> groupMembers = new ArrayList<>();
                for (String email : list(properties, "group." + id + ".members")) {
                    groupMembers.add(email);
                }
                domainGroups.add(new GoogleGroupMessage(id, properties.getProperty("group." + id, id).trim(), null,
                        groupMembers));
            }
            groups.put(key, domainGroups);
        }
    }

    /**
     * Reads the directory from the class path or, failing that, from the file under the working
     * directory; with neither present the directory is empty.
     */
    static Directory load() {
        Properties properties = new Properties();
        try (InputStream in = open()) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } else {
                System.err.println("Backend stand-in: neither " + RESOURCE + " on the class path nor " + FILE
                        + " under " + new File("").getAbsolutePath() + "; the directory is empty");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the backend directory: " + e.getMessage(), e);
        }
        return new Directory(properties);
    }

    private static InputStream open() throws IOException {
        InputStream in = Directory.class.getClassLoader() != null
                ? Directory.class.getClassLoader().getResourceAsStream(RESOURCE) : null;
        if (in == null) {
            File file = new File(FILE);
            if (file.isFile()) {
                in = new FileInputStream(file);
            }
        }
        return in;
    }

    private static List<String> list(Properties properties, String key) {
        List<String> values = new ArrayList<>();
        String value = properties.getProperty(key);
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    values.add(part.trim());
                }
            }
        }
        return values;
    }

    boolean isDomain(String domain) {
        return members.containsKey(domain);
    }

    List<String> members(String domain) {
        List<String> list = members.get(domain);
        return list == null ? Collections.<String>emptyList() : list;
    }

    List<GoogleGroupMessage> groups(String domain) {
        List<GoogleGroupMessage> list = groups.get(domain);
        return list == null ? Collections.<GoogleGroupMessage>emptyList() : list;
    }

    /**
     * The directory domains that list the email among their members, in file order.
     */
    List<String> domainsOf(String email) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : members.entrySet()) {
            if (entry.getValue().contains(email)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * The given and family name the directory holds for the email, or null.
     */
    String[] name(String email) {
        return names.get(email);
    }
}
