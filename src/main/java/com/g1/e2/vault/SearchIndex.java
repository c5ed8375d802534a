/*
 * Immutable description of one search index: a number, a name, a field list, a string of
 * single-letter flags and a description, all required and non-blank. The flag predicates test for
 * single characters in the flags string. The static SearchIndexMatch constants combine those
 * predicates with substring tests on the lower-cased fields or description, to pick the indexes
 * suited to a given kind of lookup. Equality, hashing and ordering all use the same five values.
 */
package com.g1.e2.vault;

/**
 * The search index.
 */
public final class SearchIndex implements Comparable<SearchIndex> {
    /**
     * Rejects a non-positive index with IllegalArgumentException, any null string with
     * NullPointerException and any blank string with IllegalArgumentException; the strings are
     * stored untrimmed.
     */
    SearchIndex(int index, String name, String fields, String flags, String description) {
        if (index <= 0) throw new IllegalArgumentException("Illegal index number: " + index);
        if (name == null) throw new NullPointerException("Index name is null");
        if(name.trim().length() == 0) {
            throw new IllegalArgumentException("Illegal index name: " + name);
        }

        if (fields == null) throw new NullPointerException("Index fields is null");
        if(fields.trim().length() == 0) {
            throw new IllegalArgumentException("Illegal index fields: " + fields);
        }

        if (flags == null) throw new NullPointerException("Index flags is null");
        if(flags.trim().length() == 0) {
            throw new IllegalArgumentException("Illegal index flags: " + flags);
        }

        if (description == null) throw new NullPointerException("Index description is null");
        if(description.trim().length() == 0) {
            throw new IllegalArgumentException("Illegal index description: " + description);
        }

        this.index = index;
        this.name = name;
        this.fields = fields;
        this.flags = flags;
        this.description = description;
    }

    /**
     * Builds from a five-element row in the order index, name, fields, flags, description; nulls
     * and blanks are all checked before parsing, and a non-numeric index becomes
     * IllegalArgumentException.
     */
    SearchIndex(String[] ntuple) {
        if(ntuple == null) throw new NullPointerException("ntuple array is null");
        if (ntuple.length != 5) {
            throw new IllegalArgumentException("Illegal ntuple for SearchIndex construction: " + ntuple);
        }
        for (int i = 0; i < ntuple.length; i++) {
            if (ntuple[i] == null) {
                throw new IllegalArgumentException("Illegal ntuple for SearchIndex construction: " + ntuple);
            }
        }

        for (int i = 0; i < ntuple.length; i++) {
            if (ntuple[i].trim().length() == 0) {
                throw new IllegalArgumentException("Illegal ntuple for SearchIndex construction: " + ntuple);
            }
        }

        try {
            // A zero or negative number is accepted here; only the other constructor rejects it.
            this.index = Integer.parseInt(ntuple[0]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Illegal index number", e);
        }
        this.name = ntuple[1];
        this.fields = ntuple[2];
        this.flags = ntuple[3];
        this.description = ntuple[4];
    }

    public int getIndex()
    {
        return index;
    }

    public String getName()
    {
        return name;
    }

    public String getFields()
    {
        return fields;
    }

    public String getFlags()
    {
        return flags;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isAccountIndex() {
        // Flag letters are matched case-sensitively and may combine; for example, flags "ch" make
        // this both an account and a document index.
        return this.flags.indexOf('c') >= 0;
    }

    public boolean isDocumentIndex() {
        return this.flags.indexOf('h') >= 0;
    }

    public boolean isJumpOnSingleMatch() {
        return this.flags.indexOf('j') >= 0;
    }

    /**
     * Null-tolerant form of isDocumentIndex that returns false for a null index.
     */
    public static boolean isDocumentIndex(SearchIndex index) {
        if(index == null) return false;
        return index.getFlags().indexOf('h') >= 0;
    }

    public boolean isAccountRequired() {
        return this.flags.indexOf('a') >= 0;
    }

    public boolean isInvisible() {
        return this.flags.indexOf('i') >= 0;
    }

    public boolean containsMultipleRotations() {
        return this.flags.indexOf('r') >= 0;
    }

    public boolean findsDocumentsUnderAccount() {
        return this.flags.indexOf('x') >= 0;
    }

    public interface SearchIndexMatch {
        public boolean matches(SearchIndex searchIndex);
    }

    /**
     * Fields are lower-cased before the substring test, so "CUST.ACCOUNT" also matches; an index
     * without the 'c' flag never matches.
     */
    public static final SearchIndexMatch FindsAccountByAccountNumber = new SearchIndexMatch() {
        public boolean matches(SearchIndex searchIndex) {
            String fields = searchIndex.getFields().toLowerCase();
            return searchIndex.isAccountIndex() && (fields.indexOf("cust.account") >= 0);
        }
    };

    public static final SearchIndexMatch FindsAccountByName = new SearchIndexMatch() {
        public boolean matches(SearchIndex searchIndex) {
            String fields = searchIndex.getFields().toLowerCase();
            return searchIndex.isAccountIndex() && (fields.indexOf("cust.name") >= 0);
        }
    };

    public static final SearchIndexMatch FindsAccountByAddress = new SearchIndexMatch() {
        public boolean matches(SearchIndex searchIndex) {
            String fields = searchIndex.getFields().toLowerCase();
            return searchIndex.isAccountIndex() && (fields.indexOf("cust.address") >= 0);
        }
    };

    /**
     * Needs the 'h', 'a' and 'x' flags together; for example, flags "hax" match, while "ha" does
     * not.
     */
    public static final SearchIndexMatch FindsDocumentWithAccount = new SearchIndexMatch() {
        public boolean matches(SearchIndex searchIndex) {
            return searchIndex.isDocumentIndex()
                && searchIndex.isAccountRequired() && searchIndex.findsDocumentsUnderAccount();
        }
    };

    /**
     * Any document index without the 'a' flag matches, whatever its other flags are.
     */
    public static final SearchIndexMatch FindsDocumentWithoutAccount = new SearchIndexMatch() {
        public boolean matches(SearchIndex searchIndex) {
            return searchIndex.isDocumentIndex() && !searchIndex.isAccountRequired();
        }
    };

    /**
     * Matches document indexes whose lower-cased description contains "guid", using the absence or
     * presence of "instance" to tell master from instance; for example, "Instance GUID" matches
     * only when useMasterGUID is false, and "Document GUID" only when it is true.
     */
    protected static class FindsDocumentByGUID implements SearchIndexMatch {
        protected final boolean useMasterGUID;

        protected FindsDocumentByGUID(boolean useMasterGUID) {
            this.useMasterGUID = useMasterGUID;
        }

        public boolean matches(SearchIndex searchIndex) {
            if(searchIndex.isDocumentIndex()) {
                String description = searchIndex.getDescription().toLowerCase();
                return description.indexOf("guid") >= 0 && (this.useMasterGUID == (description.indexOf("instance") < 0));
            } else {
                return false;
            }
        }
    }

    public static final SearchIndexMatch FindsDocumentByMasterGUID = new FindsDocumentByGUID(true);
    public static final SearchIndexMatch FindsDocumentByInstanceGUID = new FindsDocumentByGUID(false);

    private final int index;
    private final String name;
    private final String fields;
    private final String flags;
    private final String description;

    @Override
    public String toString() {
        return "SearchIndex [" + this.getIndex() + ", " + this.getName() + ", " + this.getFields() + ", " + this.getFlags() + ", \"" + this.getDescription() + "\"]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SearchIndex))
            return false;
        if(obj.getClass() != this.getClass()) return false;
        SearchIndex other = (SearchIndex)obj;
        boolean result = false;
        result = EqualsHelper.equals(this.getIndex(), other.getIndex()) && EqualsHelper.equals(this.getName(), other.getName()) && EqualsHelper.equals(this.getFields(), other.getFields()) && EqualsHelper.equals(this.getFlags(), other.getFlags()) && EqualsHelper.equals(this.getDescription(), other.getDescription());
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 23;
        int hash = 5;
        // Mixes in the same five fields that equals compares, so equal indexes share a hash code.
        hash = prime * hash + index;
        hash = prime * hash + ((name == null) ? 0 : name.hashCode());
        hash = prime * hash + ((fields == null) ? 0 : fields.hashCode());
        hash = prime * hash + ((flags == null) ? 0 : flags.hashCode());
        hash = prime * hash + ((description == null) ? 0 : description.hashCode());
        return hash;
    }

    /**
     * Orders by index number first, then by name, fields, flags and description; a null argument
     * throws NullPointerException instead of returning a value.
     */
    public int compareTo(SearchIndex other) {
        if(other == null) throw new NullPointerException("other SearchIndex is null");
        if(this == other) return 0;
        if(this.equals(other)) return 0;
        int comparison = 0;
        comparison = CompareToHelper.compareTo(this.getIndex(), other.getIndex());
        if (comparison == 0) {
            comparison = CompareToHelper.compareTo(this.getName(), other.getName());
        }
        if (comparison == 0) {
            comparison = CompareToHelper.compareTo(this.getFields(), other.getFields());
        }
        if (comparison == 0) {
            comparison = CompareToHelper.compareTo(this.getFlags(), other.getFlags());
        }
        if (comparison == 0) {
            comparison = CompareToHelper.compareTo(this.getDescription(), other.getDescription());
        }
        return comparison;
    }
}
