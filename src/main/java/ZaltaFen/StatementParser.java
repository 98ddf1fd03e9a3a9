/*
 * Tokenizes the whole text in the constructor, then walks the token list with a cursor by
 * recursive descent: statement picks the verb, table reads dotted names, condition, conjunction
 * and factor build the WHERE tree with AND binding tighter than OR, and value reads literals and
 * parameters. Keywords and symbols are matched only through peek, accept and expect, ignoring case
 * and only against word or punctuation tokens. parse drives one run and rejects trailing tokens.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SELECT, INSERT, UPDATE, DELETE and EXEC/CALL statements into a Statement. Names may be
 * quoted with [], "" or ``; strings with ''; parameters are ? (numbered from 1) or @name. NOT is pushed down to the comparisons, so the tree
 * holds only AND, OR, parentheses and comparisons.
 */
final class StatementParser {
    private static final class Token {
        final char kind; // w word, n quoted name, s string, d number, p punctuation
        final String text;

        Token(char kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    private final List<Token> tokens = new ArrayList<>();
    /**
     * Index of the next unread token; every reader advances it and error() reports the token at
     * it.
     */
    private int pos;
    /**
     * Count of ? placeholders read so far, so the n-th one in text order is named n.
     */
    private int parameters;

    private StatementParser(String sql) throws CatalogException {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"' || c == '`' || c == '[') {
                // A doubled closing character stands for one, e.g. 'it''s' gives it's; single
                // quotes make a string token, the other quotes a name token.
                char close = c == '[' ? ']' : c;
                StringBuilder sb = new StringBuilder();
                int j = i + 1;
                while (true) {
                    if (j >= n) {
                        throw new CatalogException("Unclosed " + c + " in the SQL statement.");
                    }
                    if (sql.charAt(j) == close) {
                        if (j + 1 < n && sql.charAt(j + 1) == close) {
                            sb.append(close);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    sb.append(sql.charAt(j++));
                }
                tokens.add(new Token(c == '\'' ? 's' : 'n', sb.toString()));
                i = j + 1;
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                // A minus directly before a digit starts a number, so -12.5 is one token; digits
                // and dots follow in any mix, so 1.2.3 is one token too.
                int j = i + 1;
                while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) {
                    j++;
                }
                tokens.add(new Token('d', sql.substring(i, j)));
                i = j;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                // Words start with a letter, _, @ or # and go on with letters, digits or _@#$, so
                // both keywords and @name parameters are words.
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_@#$".indexOf(sql.charAt(j)) >= 0)) {
                    j++;
                }
                tokens.add(new Token('w', sql.substring(i, j)));
                i = j;
            } else {
                // Two-character operators are tried first, so <= is one token while < = is two.
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                String op = two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") ? two : String.valueOf(c);
                // Only the first character is checked, which is enough since each two-character
                // operator starts with an allowed symbol.
                if ("=<>!(),.*;?".indexOf(c) < 0) {
                    throw new CatalogException("Unexpected '" + c + "' in the SQL statement.");
                }
                tokens.add(new Token('p', op));
                i += op.length();
            }
        }
    }

    /**
     * Parses exactly one statement with an optional trailing semicolon; a token left after it
     * raises a syntax error naming that token, and the original text is kept as the statement's
     * SQL.
     */
    static Statement parse(String sql) throws CatalogException {
        StatementParser p = new StatementParser(sql);
        Statement st = p.statement();
        p.accept(";");
        if (p.pos < p.tokens.size()) {
            throw p.error();
        }
        st.sql = sql;
        return st;
    }

    /**
     * The first keyword chooses the verb: SELECT builds a SelectStatement, the other verbs a
     * QueryStatement, and any other start is an error at the first token.
     */
    private Statement statement() throws CatalogException {
        if (accept("SELECT")) {
            SelectStatement st = new SelectStatement();
            st.operation = OperationType.SELECT;
            // A later LIMIT clause overwrites the limit set here.
            if (accept("TOP")) {
                st.limit = number();
            }
            // A * leaves columns empty; otherwise a qualified name keeps only its last part, e.g.
            // t.a gives a, and an alias is read only after AS and dropped.
            if (!accept("*")) {
                do {
                    String column = name();
                    while (accept(".")) {
                        column = name();
                    }
                    if (accept("AS")) {
                        name();
                    }
                    st.columns.add(column);
                } while (accept(","));
            }
            // Clauses must come as FROM, WHERE, ORDER BY, LIMIT, OFFSET; one out of place stays
            // unread and parse rejects it.
            expect("FROM");
            st.table = table();
            where(st);
            if (accept("ORDER")) {
                expect("BY");
                do {
                    String column = name();
                    SortDirection dir = accept("DESC") ? SortDirection.Desc : SortDirection.Asc;
                    if (dir == SortDirection.Asc) {
                        accept("ASC");
                    }
                    st.orderBy.add(new OrderNode(column, dir));
                } while (accept(","));
            }
            if (accept("LIMIT")) {
                st.limit = number();
            }
            if (accept("OFFSET")) {
                st.offset = number();
            }
            return st;
        }
        QueryStatement st = new QueryStatement();
        if (accept("INSERT")) {
            st.operation = OperationType.INSERT;
            expect("INTO");
            st.table = table();
            // Values must match the columns one for one: a missing value fails on expect(",") and
            // an extra one on expect(")").
            List<String> names = new ArrayList<>();
            expect("(");
            do {
                names.add(name());
            } while (accept(","));
            expect(")");
            expect("VALUES");
            expect("(");
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    expect(",");
                }
                // values keeps statement order; a repeated column keeps its first position but
                // takes the last value.
                st.values.put(names.get(i), value());
            }
            expect(")");
        } else if (accept("UPDATE")) {
            st.operation = OperationType.UPDATE;
            st.table = table();
            expect("SET");
            do {
                String column = name();
                expect("=");
                st.values.put(column, value());
            } while (accept(","));
            where(st);
        } else if (accept("DELETE")) {
            st.operation = OperationType.DELETE;
            expect("FROM");
            st.table = table();
            where(st);
        } else if (accept("EXEC") || accept("EXECUTE") || accept("CALL")) {
            st.operation = OperationType.EXEC;
            st.table = table();
            // Parentheses around the arguments are optional, but one that is opened must be
            // closed.
            boolean paren = accept("(");
            // An empty argument list is allowed; each argument is name = value with a leading @
            // stripped, so @id = 1 and id = 1 give the same key.
            if (pos < tokens.size() && !peek(")") && !peek(";")) {
                do {
                    String param = name();
                    expect("=");
                    st.values.put(param.startsWith("@") ? param.substring(1) : param, value());
                } while (accept(","));
            }
            if (paren) {
                expect(")");
            }
        } else {
            throw error();
        }
        return st;
    }

    private void where(Statement st) throws CatalogException {
        if (accept("WHERE")) {
            st.criteria = condition(false);
        }
    }

    /**
     * Passes the last three parts of a dotted name to Item.create, the missing front ones as null:
     * a.b.c.d gives b, c, d and t gives null, null, t.
     */
    private Item table() throws CatalogException {
        List<String> parts = new ArrayList<>();
        do {
            parts.add(name());
        } while (accept("."));
        int k = parts.size();
        return Item.create(k > 2 ? parts.get(k - 3) : null, k > 1 ? parts.get(k - 2) : null, parts.get(k - 1));
    }

    // Under NOT (negate set) AND and OR trade places and each comparison is inverted.
    private AbstractCloneableNode condition(boolean negate) throws CatalogException {
        // A chain folds to the left: a OR b OR c builds ((a OR b) OR c).
        AbstractCloneableNode node = conjunction(negate);
        while (accept("OR")) {
            node = new LogicalNode(node, conjunction(negate), negate);
        }
        return node;
    }

    private AbstractCloneableNode conjunction(boolean negate) throws CatalogException {
        AbstractCloneableNode node = factor(negate);
        while (accept("AND")) {
            // The flag is !negate here and negate in condition, so the two connectives always get
            // opposite flags at the same negation level.
            node = new LogicalNode(node, factor(negate), !negate);
        }
        return node;
    }

    private AbstractCloneableNode factor(boolean negate) throws CatalogException {
        // NOT only flips the negation passed down, so NOT NOT a parses as a and no NOT node is
        // built.
        if (accept("NOT")) {
            return factor(!negate);
        }
        if (accept("(")) {
            AbstractCloneableNode inner = condition(negate);
            expect(")");
            // NOT in front of the parentheses is already pushed into the inner comparisons.
            return new GroupNode(inner);
        }
        ColumnExpression column = new ColumnExpression(name());
        List<ValueExpression> values = new ArrayList<>();
        ComparisonOperator op;
        boolean not = false;
        // IS NULL becomes EQUAL against a null constant, IS NOT NULL becomes IS_NOT.
        if (accept("IS")) {
            op = accept("NOT") ? ComparisonOperator.IS_NOT : ComparisonOperator.EQUAL;
            expect("NULL");
            values.add(new ConstantExpression(null));
        } else {
            // NOT stays a flag only for LIKE; NOT IN folds into NOT_IN, and NOT before any other
            // operator is a syntax error.
            not = accept("NOT");
            if (accept("LIKE")) {
                op = ComparisonOperator.LIKE;
                values.add(value());
            } else if (accept("IN")) {
                op = not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN;
                not = false;
                expect("(");
                do {
                    values.add(value());
                } while (accept(","));
                expect(")");
            } else if (!not && pos < tokens.size() && tokens.get(pos).kind == 'p') {
                op = operator(tokens.get(pos++).text);
                values.add(value());
            } else {
                throw error();
            }
        }
        // Under negation LIKE toggles its flag and other operators invert; EQUAL becomes IS_NOT
        // when the first value's getString gives null, else NOT_EQUAL, and NOT (x < 3) gives x
        // GREATER_EQUAL 3.
        if (negate) {
            if (op == ComparisonOperator.LIKE) {
                not = !not;
            } else {
                op = inverse(op, values.get(0).getString(null) == null);
            }
        }
        return new ComparisonNode(column, op, values, not);
    }

    private ComparisonOperator operator(String text) throws CatalogException {
        switch (text) {
            case "=": return ComparisonOperator.EQUAL;
            case "!=":
            case "<>": return ComparisonOperator.NOT_EQUAL;
            case "<": return ComparisonOperator.LESS;
            case "<=": return ComparisonOperator.LESS_EQUAL;
            case ">": return ComparisonOperator.GREATER;
            case ">=": return ComparisonOperator.GREATER_EQUAL;
            // Steps back over the token so the error names the operator that was found.
            default: pos--; throw error();
        }
    }

    /**
     * NOT_EQUAL, IS_NOT and other unlisted operators fall to EQUAL, so NOT (x <> 1) gives x = 1.
     */
    private static ComparisonOperator inverse(ComparisonOperator op, boolean nullValue) {
        switch (op) {
            case EQUAL: return nullValue ? ComparisonOperator.IS_NOT : ComparisonOperator.NOT_EQUAL;
            case LESS: return ComparisonOperator.GREATER_EQUAL;
            case LESS_EQUAL: return ComparisonOperator.GREATER;
            case GREATER: return ComparisonOperator.LESS_EQUAL;
            case GREATER_EQUAL: return ComparisonOperator.LESS;
            case IN: return ComparisonOperator.NOT_IN;
            case NOT_IN: return ComparisonOperator.IN;
            default: return ComparisonOperator.EQUAL;
        }
    }

    /**
     * Strings and numbers both become constants holding their text, e.g. 42 stays the text 42;
     * NULL gives a null constant, TRUE and FALSE their lower-case text.
     */
    private ValueExpression value() throws CatalogException {
        Token t = pos < tokens.size() ? tokens.get(pos) : null;
        if (t != null && (t.kind == 's' || t.kind == 'd')) {
            pos++;
            return new ConstantExpression(t.text);
        }
        if (accept("NULL")) {
            return new ConstantExpression(null);
        }
        // Numbering runs across the whole statement, e.g. the second ? is named 2.
        if (accept("?")) {
            return new SqlParameter(String.valueOf(++parameters));
        }
        // An @word is a named parameter without its @.
        if (t != null && t.kind == 'w' && t.text.startsWith("@")) {
            pos++;
            return new SqlParameter(t.text.substring(1));
        }
        if (peek("TRUE") || peek("FALSE")) {
            return new ConstantExpression(tokens.get(pos++).text.toLowerCase());
        }
        throw error();
    }

    private int number() throws CatalogException {
        Token t = pos < tokens.size() ? tokens.get(pos) : null;
        if (t == null || t.kind != 'd') {
            throw error();
        }
        pos++;
        return Integer.parseInt(t.text);
    }

    /**
     * Any word or quoted name counts, keywords included, since words are not reserved.
     */
    private String name() throws CatalogException {
        Token t = pos < tokens.size() ? tokens.get(pos) : null;
        if (t == null || (t.kind != 'w' && t.kind != 'n')) {
            throw error();
        }
        pos++;
        return t.text;
    }

    /**
     * Matches only words and punctuation, ignoring case, so a quoted name or a string never counts
     * as a keyword.
     */
    private boolean peek(String word) {
        if (pos >= tokens.size()) {
            return false;
        }
        Token t = tokens.get(pos);
        return (t.kind == 'w' || t.kind == 'p') && t.text.equalsIgnoreCase(word);
    }

    private boolean accept(String word) {
        if (peek(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws CatalogException {
        if (!accept(word)) {
            throw error();
        }
    }

    /**
     * The message names the token at the cursor, or the end of the text once all tokens are read.
     */
    private CatalogException error() {
        return new CatalogException(393218, pos < tokens.size()
                ? "Syntax error near '" + tokens.get(pos).text + "' in the SQL statement."
                : "Unexpected end of the SQL statement.");
    }
}
