// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (see {@link BackendServer}): the accounts' domains and each
 * domain's state. An account belongs to the domain of its email (unless it is a personal gmail.com
 * account), to the directory domains that list it, and to the demo domain made for it. Callers
 * hold the server's lock.
 */
final class Backend {

    private static final String[] PERSONAL_DOMAINS = {"gmail.com", "googlemail.com"};

    private final Directory directory = Directory.load();
    private final Map<String, DomainData> domains = new LinkedHashMap<>();
    private final Map<String, String> demoDomains = new LinkedHashMap<>();

    /**
     * The Google Apps domain judged from the email, or null for a personal account.
     */
    static String ownDomain(String email) {
        String domain = email.substring(email.lastIndexOf('@') + 1).toLowerCase();
        for (String personal : PERSONAL_DOMAINS) {
            if (personal.equals(domain)) {
                return null;
            }
        }
        return domain;
    }

    private DomainData domain(String name) {
        DomainData domain = domains.get(name);
        if (domain == null) {
            domain = new DomainData(name, false, directory);
            domains.put(name, domain);
        }
        return domain;
    }

    /**
     * A signed-in account joins the members of its own domain.
     */
    void signIn(String email) {
        String own = ownDomain(email);
        if (own != null) {
            domain(own).addMember(email);
        }
    }

    List<String> domainsOf(String email) {
        Set<String> names = new LinkedHashSet<>();
        String own = ownDomain(email);
        if (own != null) {
            names.add(own);
        }
        names.addAll(directory.domainsOf(email));
        if (demoDomains.containsKey(email)) {
            names.add(demoDomains.get(email));
        }
        return new ArrayList<>(names);
    }

    /**
     * The domain, if the account belongs to it.
     */
    DomainData domainFor(String name, String email) {
        if (!domainsOf(email).contains(name)) {
            throw new HttpError(HttpError.FORBIDDEN, email + " is not a member of " + name);
        }
        DomainData domain = domain(name);
        domain.addMember(email);
        return domain;
    }

    /**
     * Makes the demo domain of the account, once; its only member is the account.
     */
    String createDemo(String email) {
        String existing = demoDomains.get(email);
        if (existing != null) {
            return existing;
        }
        String local = email.substring(0, email.indexOf('@')).toLowerCase().replaceAll("[^a-z0-9]+", "-");
        String base = "demo-" + (local.isEmpty() ? "user" : local);
        String name = base + ".example";
        for (int i = 2; domains.containsKey(name) || directory.isDomain(name); i++) {
            name = base + "-" + i + ".example";
        }
        DomainData demo = new DomainData(name, true, directory);
        demo.addMember(email);
        domains.put(name, demo);
        demoDomains.put(email, name);
        return name;
    }
}
