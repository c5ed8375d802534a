/*
 * Holds the literal string keys and function names of the Vault protocol's key/value cells,
 * grouped by a shared prefix. Each group subclass passes its prefix to UConstantsGroup, and its
 * final fields build full keys from it at construction, so that, for example, the field
 * request.sequence holds "request.sequence". One shared instance per group sits in a public static
 * field, and callers such as UInfoRequest read keys through them, as in
 * UConstants.request.clientName. UOperationGroup nests one further group per server domain.
 * dumpAll prints these keys to standard output.
 */
package com.g1.e2.vault.protocol;

import java.io.PrintStream;

/**
 * <h2>Data specification</h2>
 * <p/>
 * The UConstants class and it sub-classes encapsulate the vault server specified data attributes and
 * their allowed values, so that the literal key strings are kept in one central place.
 */
public class UConstants
{
    /**
     * The private modifier stops ordinary construction, and the throw also stops a reflective call
     * that makes this constructor accessible, so the class only ever serves its static members.
     */
    private UConstants() {
        throw new UnsupportedOperationException(
                "Instantiation of static, utility class not allowed");
    }

    /**
     * Base class for a group of keys sharing a common prefix.
     */
    public static class UConstantsGroup
    {
        /**
         * Subclasses must call this before their field initializers run, which is what lets those
         * initializers read the prefix.
         */
        UConstantsGroup(final String prefix) {
            this.prefix = prefix;
        }

        /**
         * Returns the prefix given at construction, trailing dot included, for example "cust.", so
         * subclasses concatenate a bare name without adding a separator.
         */
        public String getPrefix() {
            return prefix;
        }

        /**
         * Private and final, so it cannot clash with a subclass field that is also named prefix,
         * such as URequestGroup.prefix.
         */
        private final String prefix;
    }

    /**
     * Customer block keys.
     */
    public static class UCustomerGroup extends UConstantsGroup
    {
        UCustomerGroup() {
            super("cust.");
        }

        /**
         * Instance initializers run after super("cust.") returns, so getPrefix() is already set
         * here and this evaluates to "cust.account"; if the prefix were assigned later, the key
         * would start with "null".
         */
        public final String account = this.getPrefix() + "account";
        public final String name = this.getPrefix() + "name";
        public final String address = this.getPrefix() + "address";
    }

    /**
     * Document block keys.
     */
    public static class UDocumentGroup extends UConstantsGroup
    {
        UDocumentGroup() {
            super("doc.");
        }

        public final String account = this.getPrefix() + "account";
        public final String date = this.getPrefix() + "date";
        public final String name = this.getPrefix() + "name";
        public final String address = this.getPrefix() + "address";
        public final String invoice = this.getPrefix() + "invoice";
        public final String type = this.getPrefix() + "type";
        public final String pages = this.getPrefix() + "pages";
        public final String sections = this.getPrefix() + "sections";
        public final String docMasterID = this.getPrefix() + "guid";

        /**
         * Unlike its siblings, this key carries no "doc." prefix, so its value is exactly
         * "docInstanceID".
         */
        public final String docInstanceID = "docInstanceID";

        /**
         * Also unprefixed, giving plain "section", which is distinct from the prefixed
         * "doc.sections" key above.
         */
        public final String section = "section";
    }

    /**
     * Internal block keys.
     */
    public static class UInternalGroup extends UConstantsGroup
    {
        UInternalGroup() {
            super("int.");
        }

        /**
         * Every key in this group starts with "int.", for example "int.match" and "int.pointer".
         */
        public final String match = this.getPrefix() + "match";
        public final String file = this.getPrefix() + "file";
        public final String offset = this.getPrefix() + "offset";
        public final String pointer = this.getPrefix() + "pointer";
        public final String profile = this.getPrefix() + "profile";
        public final String resource = this.getPrefix() + "resource";
        public final String modes = this.getPrefix() + "modes";
    }

    /**
     * Profile block keys.
     */
    public static class UProfileGroup extends UConstantsGroup
    {
        UProfileGroup() {
            super("profile.");
        }

        public final String format = this.getPrefix() + "format";
    }

    /**
     * Request block keys.
     */
    public static class URequestGroup extends UConstantsGroup
    {
        URequestGroup() {
            super("request.");
        }

        /**
         * UInfoRequest puts this key into every request, with the value "VaultClient", in both of
         * its constructors.
         */
        public final String clientName = this.getPrefix() + "clientname";
        public final String clientId = this.getPrefix() + "clientid";
        /**
         * UInfoRequest stores the requested server function under this key, either from a
         * UInfoRequestType or from a caller's string.
         */
        public final String function = this.getPrefix() + "function";
        /**
         * ServerInfoWorker adds its sequence id under this key before sending, and the same id is
         * passed when reading the response.
         */
        public final String sequence = this.getPrefix() + "sequence";
        public final String database = this.getPrefix() + "database";
        public final String index = this.getPrefix() + "index";
        public final String first = this.getPrefix() + "first";
        public final String account = this.getPrefix() + "account";
        public final String max = this.getPrefix() + "max";
        public final String file = this.getPrefix() + "file";
        public final String date = this.getPrefix() + "date";
        public final String offset = this.getPrefix() + "offset";
        public final String guid = this.getPrefix() + "guid";
        public final String iguid = this.getPrefix() + "iguid";
        public final String output = this.getPrefix() + "output";
        public final String page = this.getPrefix() + "page";
        public final String pageCount = this.getPrefix() + "pagecount";
        public final String background = this.getPrefix() + "background";
        public final String resolution = this.getPrefix() + "resolution";
        public final String cpiX = this.getPrefix() + "cpix";
        public final String cpiY = this.getPrefix() + "cpiy";
        public final String orientation = this.getPrefix() + "orientation";
        /**
         * This field only shadows the name, not the base class's private prefix field; its value
         * is the key "request.prefix", whereas getPrefix() still returns "request.".
         */
        public final String prefix = this.getPrefix() + "prefix";
        public final String under = this.getPrefix() + "under";
        public final String titles = this.getPrefix() + "titles";
        public final String fields = this.getPrefix() + "fields";

        /**
         * These four keys share the "request.pdf" start and are ordinary string-valued request
         * parameters, because none of them ends in ".binary".
         */
        public final String pdfsecuritymode = this.getPrefix() + "pdfsecuritymode";
        public final String pdfuserpassword = this.getPrefix() + "pdfuserpassword";
        public final String pdfownerpassword = this.getPrefix() + "pdfownerpassword";
        public final String pdfpermission = this.getPrefix() + "pdfpermission";

        /**
         * Locale, skip and text encoding are sent like any other request parameter, as key/value
         * strings.
         */
        public final String locale = this.getPrefix() + "locale";
        public final String skip = this.getPrefix() + "skip";
        public final String textencoding = this.getPrefix() + "textencoding";
    }

    /**
     * Result block keys.
     */
    public static class UResultGroup extends UConstantsGroup
    {
        /**
         * Keys in this group name cells of server results rather than of requests.
         */
        UResultGroup() {
            super("result.");
        }

        /**
         * These fields have no public modifier, so only code in the protocol package can read
         * result keys, while the other groups expose theirs publicly.
         */
        final String status = this.getPrefix() + "status";
        final String message = this.getPrefix() + "message";
        final String blocks = this.getPrefix() + "blocks";
        final String more = this.getPrefix() + "more";
        final String fixed = this.getPrefix() + "fixed";
        final String file = this.getPrefix() + "file";
        final String offset = this.getPrefix() + "offset";
        final String elapsed = this.getPrefix() + "elapsed";
        final String cached = this.getPrefix() + "cached";
        /**
         * With version below, this names the two result cells that ServerInfoWorker turns into a
         * ServerInfo through UInfoResult.
         */
        final String program = this.getPrefix() + "program";
        final String version = this.getPrefix() + "version";

        // authentication response
        final String model = this.getPrefix() + "model";
        /**
         * This evaluates to "result.type", and it sits in the same group as the status, message
         * and paging keys above.
         */
        final String type = this.getPrefix() + "type";
        final String hash = this.getPrefix() + "hash";
        final String length = this.getPrefix() + "length";
        final String iterations = this.getPrefix() + "iterations";
        /**
         * The Java name uses an underscore, but the key text is "result.salt.binary"; UInfoRequest
         * treats any key ending in ".binary" as holding a byte array, not a String, when it sizes
         * and writes cells.
         */
        final String salt_binary = this.getPrefix() + "salt.binary";
        final String challenge_binary = this.getPrefix() + "challenge.binary";
        final String response_binary = this.getPrefix() + "response.binary";
    }

    /**
     * This group does not extend UConstantsGroup and has no prefix of its own; its nested groups
     * produce function names of the form domain.action, for example "server.info" or
     * "storage.docpage".
     */
    public static class UOperationGroup
    {
        /**
         * These are instance fields, so each UOperationGroup object builds its own six subgroups;
         * the shared one is UConstants.operation.
         */
        public UDatabaseOperationsGroup database = new UDatabaseOperationsGroup();
        public URenderOperationsGroup render = new URenderOperationsGroup();
        public UServerOperationsGroup server = new UServerOperationsGroup();
        public UStorageOperationsGroup storage = new UStorageOperationsGroup();
        public UAuthServerOperationsGroup authserver = new UAuthServerOperationsGroup();
        public UAuthClientOperationsGroup authclient = new UAuthClientOperationsGroup();

        public static class UDatabaseOperationsGroup extends UConstantsGroup
        {
            /**
             * Unlike the top-level groups, these nested constructors are public, so code outside
             * the package can create its own instances.
             */
            public UDatabaseOperationsGroup() {
                super("database.");
            }

            public final String info = this.getPrefix() + "info";
            public final String list = this.getPrefix() + "list";
            /**
             * Evaluates to "database.prefix", a function name that shares its last word with the
             * request key "request.prefix".
             */
            public final String prefix = this.getPrefix() + "prefix";
            public final String resolve = this.getPrefix() + "resolve";
            public final String search = this.getPrefix() + "search";
            public final String unique = this.getPrefix() + "unique";
        }

        public static class URenderOperationsGroup extends UConstantsGroup
        {
            public URenderOperationsGroup() {
                super("render.");
            }

            /**
             * Evaluates to "render.transform"; the spool name below follows the same "render."
             * pattern.
             */
            public final String transform = this.getPrefix() + "transform";
            public final String spool = this.getPrefix() + "spool";
        }

        public static class UServerOperationsGroup extends UConstantsGroup
        {
            public UServerOperationsGroup() {
                super("server.");
            }

            /**
             * The server domain has two names, "server.echo" and "server.info".
             */
            public final String echo = this.getPrefix() + "echo";
            public final String info = this.getPrefix() + "info";
        }

        public static class UStorageOperationsGroup extends UConstantsGroup
        {
            public UStorageOperationsGroup() {
                super("storage.");
            }

            public final String list = this.getPrefix() + "list";
            /**
             * Field names are camel case, but the values are lower case, so fileData yields
             * "storage.filedata" and not "storage.fileData".
             */
            public final String fileData = this.getPrefix() + "filedata";
            public final String filePage = this.getPrefix() + "filepage";
            public final String profileData = this.getPrefix() + "profiledata";
            public final String profileList = this.getPrefix() + "profilelist";
            public final String docData = this.getPrefix() + "docdata";
            public final String docArray = this.getPrefix() + "docarray";
            public final String docPage = this.getPrefix() + "docpage";
            public final String headerInfo = this.getPrefix() + "headerinfo";
            public final String headerData = this.getPrefix() + "headerdata";
            public final String online = this.getPrefix() + "online";
            public final String recall = this.getPrefix() + "recall";
        }

        /**
         * This group and the next have the same four actions, but the prefixes differ, giving
         * "authserver.login" and "authclient.login" as two separate names.
         */
        public static class UAuthServerOperationsGroup extends UConstantsGroup
        {
            public UAuthServerOperationsGroup() {
                super("authserver.");
            }

            public final String info = this.getPrefix() + "info";
            public final String login = this.getPrefix() + "login";
            public final String logout = this.getPrefix() + "logout";
            public final String check = this.getPrefix() + "check";
        }

        public static class UAuthClientOperationsGroup extends UConstantsGroup
        {
            public UAuthClientOperationsGroup() {
                super("authclient.");
            }

            public final String info = this.getPrefix() + "info";
            public final String login = this.getPrefix() + "login";
            public final String logout = this.getPrefix() + "logout";
            public final String check = this.getPrefix() + "check";
        }
    }

    // Top-level group instances
    public static UCustomerGroup customer = new UCustomerGroup();
    /**
     * Static initializers run in declaration order when the class is first used, and each group
     * builds its strings in its own constructor, so no group depends on another.
     */
    public static UDocumentGroup document = new UDocumentGroup();
    public static UInternalGroup internal = new UInternalGroup();
    public static UProfileGroup profile = new UProfileGroup();
    public static URequestGroup request = new URequestGroup();
    public static UResultGroup result = new UResultGroup();
    /**
     * Reach function names through this nested chain, for example
     * UConstants.operation.storage.docPage, which gives "storage.docpage".
     */
    public static UOperationGroup operation = new UOperationGroup();

    /**
     * Calling this static method initializes the class first, so every group field is already
     * filled when it is read; each key goes on its own tab-indented line, and a blank line
     * separates the groups.
     */
    public static void dumpAll() {
        System.out.println("Dumping all UConstants:");
        System.out.println("");

        // Reads the public static instances directly, so any reassignment of these fields before
        // the call changes what is printed.
        System.out.println("\t" + customer.account);
        System.out.println("\t" + customer.name);
        System.out.println("\t" + customer.address);

        System.out.println("");
        System.out.println("\t" + document.account);
        System.out.println("\t" + document.date);
        System.out.println("\t" + document.name);
        System.out.println("\t" + document.address);
        System.out.println("\t" + document.invoice);
        System.out.println("\t" + document.type);
        System.out.println("\t" + document.pages);
        System.out.println("\t" + document.sections);
        System.out.println("\t" + document.docMasterID);
        System.out.println("\t" + document.docInstanceID);
        System.out.println("\t" + document.section);

        System.out.println("");
        System.out.println("\t" + internal.match);
        System.out.println("\t" + internal.file);
        System.out.println("\t" + internal.offset);
        System.out.println("\t" + internal.pointer);
        System.out.println("\t" + internal.profile);
        System.out.println("\t" + internal.resource);
        System.out.println("\t" + internal.modes);

        System.out.println("");
        System.out.println("\t" + profile.format);

        System.out.println("");
        System.out.println("\t" + request.function);
        System.out.println("\t" + request.sequence);
        System.out.println("\t" + request.database);
        System.out.println("\t" + request.index);
        System.out.println("\t" + request.first);
        System.out.println("\t" + request.account);
        System.out.println("\t" + request.max);
        System.out.println("\t" + request.file);
        System.out.println("\t" + request.date);
        System.out.println("\t" + request.offset);
        System.out.println("\t" + request.guid);
        System.out.println("\t" + request.iguid);
        System.out.println("\t" + request.output);
        System.out.println("\t" + request.page);
        System.out.println("\t" + request.pageCount);
        System.out.println("\t" + request.background);
        System.out.println("\t" + request.resolution);
        System.out.println("\t" + request.cpiX);
        System.out.println("\t" + request.cpiY);
        System.out.println("\t" + request.orientation);
        System.out.println("\t" + request.prefix);
        System.out.println("\t" + request.under);
        System.out.println("\t" + request.titles);
        System.out.println("\t" + request.fields);

        System.out.println("");
        // Result keys print in the order of these lines rather than their declaration order,
        // starting with blocks and ending with status.
        System.out.println("\t" + result.blocks);
        System.out.println("\t" + result.cached);
        System.out.println("\t" + result.elapsed);
        System.out.println("\t" + result.message);
        System.out.println("\t" + result.more);
        System.out.println("\t" + result.fixed);
        System.out.println("\t" + result.file);
        System.out.println("\t" + result.offset);
        System.out.println("\t" + result.status);

        System.out.println("");
        // Each nested function name is reached through the shared operation instance, one domain
        // after another, with a blank line before each domain.
        System.out.println("\t" + operation.database.info);
        System.out.println("\t" + operation.database.list);
        System.out.println("\t" + operation.database.prefix);
        System.out.println("\t" + operation.database.resolve);
        System.out.println("\t" + operation.database.search);

        System.out.println("");
        System.out.println("\t" + operation.render.transform);
        System.out.println("\t" + operation.render.spool);

        System.out.println("");
        System.out.println("\t" + operation.storage.list);
        System.out.println("\t" + operation.storage.fileData);
        System.out.println("\t" + operation.storage.filePage);
        System.out.println("\t" + operation.storage.profileData);
        System.out.println("\t" + operation.storage.profileList);
        System.out.println("\t" + operation.storage.docData);
        System.out.println("\t" + operation.storage.docArray);
        System.out.println("\t" + operation.storage.docPage);
        System.out.println("\t" + operation.storage.headerInfo);
        System.out.println("\t" + operation.storage.headerData);
        System.out.println("\t" + operation.storage.online);
        System.out.println("\t" + operation.storage.recall);

        // The trailing empty println ends the dump with a blank line after the last group.
        System.out.println("");
    }
}
