/*
 * Stand-in for the Jess rule engine (Jess is proprietary and not served by any registry), with the
 * part of its language the constraint manager sends: deftemplate (slots with defaults), deffacts
 * (asserted on reset), defrule (ordered and template patterns, "not", the constraints ?, ?x, a|b,
 * ~a and ?x&:(predicate), right-hand side assert), defquery with declared variables, and the
 * commands assert, reset, run, run-query, facts and clear; predicates > < >= <= = <> eq neq and or
 * not. Rules fire until none has a new activation (each activation fires once), without
 * salience or retraction; identical facts are asserted once. Other functions are refused.
 */
package jess;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Rete {
    private final Context fGlobalContext = new Context();
    private final Map<String, List<String>> fTemplates = new HashMap<>();
    private final Map<String, List<Value>> fDefaults = new HashMap<>();
    private final Map<String, List<Object>> fDeffacts = new LinkedHashMap<>();
    private final Map<String, Rule> fRules = new LinkedHashMap<>();
    private final Map<String, Rule> fQueries = new HashMap<>();
    private final List<Fact> fFacts = new ArrayList<>();
    private final Map<String, List<Fact>> fByHead = new HashMap<>();
    private final Set<String> fFactTexts = new HashSet<>();
    private final Set<String> fFired = new HashSet<>();
    private int fNextId = 0;

    /** A quoted string of the source. */
    private static final class Str {
        private final String fText;

        Str(String text) {
            fText = text;
        }

        @Override
        public String toString() {
            return fText;
        }
    }

    /** One field constraint of a pattern: its text (terms joined by & and |) and predicate. */
    private static final class Field {
        int fIndex;
        Object fText;
        List<Object> fPredicate;
    }

    private static final class Pattern {
        String fHead;
        boolean fTemplate;
        Pattern fNegated;
        final List<Field> fFields = new ArrayList<>();
        int fSize;
    }

    /** A defrule or defquery: its patterns, and the actions or declared variables. */
    private static final class Rule implements Visitable {
        final String fName;
        final String fText;
        final List<Pattern> fPatterns = new ArrayList<>();
        final List<Object> fActions = new ArrayList<>();
        final List<String> fVariables = new ArrayList<>();

        Rule(String name, String text) {
            fName = name;
            fText = text;
        }

        @Override
        public String toString() {
            return fText;
        }
    }

    private record Match(List<Fact> facts, Map<String, Value> bindings) {
    }

    public Context getGlobalContext() {
        return fGlobalContext;
    }

    public Value executeCommand(String command) throws JessException {
        Value result = new Value(Boolean.TRUE);
        for (Object form : parse(command)) {
            result = eval(form, new HashMap<>());
        }
        return result;
    }

    public void assertString(String fact, Context context) throws JessException {
        for (Object form : parse(fact)) {
            assertFact(buildFact(list(form), new HashMap<>()));
        }
    }

    public void reset() throws JessException {
        fFacts.clear();
        fByHead.clear();
        fFactTexts.clear();
        fFired.clear();
        fNextId = 0;
        assertFact(new Fact("initial-fact", null, new ArrayList<>()));
        for (List<Object> facts : fDeffacts.values()) {
            for (Object form : facts) {
                assertFact(buildFact(list(form), new HashMap<>()));
            }
        }
    }

    public void run() throws JessException {
        runRules();
    }

    public Iterator listDefrules() {
        return new ArrayList<Object>(fRules.values()).iterator();
    }

    public Iterator listFacts() {
        return new ArrayList<Object>(fFacts).iterator();
    }

    private static List<Object> parse(String text) throws JessException {
        List<Object> current = new ArrayList<>();
        Deque<List<Object>> stack = new ArrayDeque<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == ';') {
                while (i < text.length() && text.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '(') {
                List<Object> inner = new ArrayList<>();
                current.add(inner);
                stack.push(current);
                current = inner;
                i++;
            } else if (c == ')') {
                if (stack.isEmpty()) {
                    throw new JessException("Jesp.parse", "Unexpected ) in", text);
                }
                current = stack.pop();
                i++;
            } else if (c == '"') {
                StringBuilder string = new StringBuilder();
                for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
                    if (text.charAt(i) == '\\' && i + 1 < text.length()) {
                        i++;
                    }
                    string.append(text.charAt(i));
                }
                i++;
                current.add(new Str(string.toString()));
            } else {
                int start = i;
                while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "()\";".indexOf(text.charAt(i)) < 0) {
                    i++;
                }
                current.add(text.substring(start, i));
            }
        }
        if (!stack.isEmpty()) {
            throw new JessException("Jesp.parse", "Missing ) in", text);
        }
        return current;
    }

    private static String toText(Object form) {
        if (form instanceof List<?> items) {
            StringBuilder text = new StringBuilder("(");
            for (Object item : items) {
                text.append(text.length() > 1 ? " " : "").append(toText(item));
            }
            return text.append(")").toString();
        }
        return form instanceof Str ? "\"" + form + "\"" : String.valueOf(form);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object form) throws JessException {
        if (!(form instanceof List)) {
            throw new JessException("Rete", "Expected a list but got", toText(form));
        }
        return (List<Object>) form;
    }

    private Value eval(Object form, Map<String, Value> bindings) throws JessException {
        if (!(form instanceof List)) {
            String text = form.toString();
            if (form instanceof String && text.startsWith("?")) {
                Value bound = bindings.get(text);
                if (bound == null) {
                    throw new JessException("Rete.eval", "Unbound variable", text);
                }
                return bound;
            }
            return new Value(text);
        }
        List<Object> items = list(form);
        String head = items.isEmpty() ? "" : items.get(0).toString();
        switch (head) {
        case "deftemplate":
            defineTemplate(items);
            return new Value(Boolean.TRUE);
        case "deffacts":
            fDeffacts.put(items.get(1).toString(), items.subList(2, items.size()).stream().filter(i -> i instanceof List).toList());
            return new Value(Boolean.TRUE);
        case "defrule":
        case "defquery":
            Rule rule = defineRule(items, head.equals("defquery"));
            (head.equals("defquery") ? fQueries : fRules).put(rule.fName, rule);
            return new Value(Boolean.TRUE);
        case "assert":
            Fact last = null;
            for (Object fact : items.subList(1, items.size())) {
                last = assertFact(buildFact(list(fact), bindings));
            }
            return new Value(last == null ? Boolean.FALSE : last);
        case "reset":
            reset();
            return new Value(Boolean.TRUE);
        case "run":
            return new Value(runRules());
        case "run-query":
            return runQuery(items, bindings);
        case "facts":
            StringBuilder listing = new StringBuilder();
            for (Fact fact : fFacts) {
                listing.append("f-").append(fact.fId).append("   ").append(fact).append('\n');
            }
            return new Value(listing.append("For a total of ").append(fFacts.size()).append(" facts.").toString());
        case "clear":
            fTemplates.clear();
            fDefaults.clear();
            fDeffacts.clear();
            fRules.clear();
            fQueries.clear();
            reset();
            return new Value(Boolean.TRUE);
        default:
            List<Value> args = new ArrayList<>();
            for (Object arg : items.subList(1, items.size())) {
                args.add(eval(arg, bindings));
            }
            return new Value(predicate(head, args));
        }
    }

    private static boolean predicate(String name, List<Value> args) throws JessException {
        switch (name) {
        case "eq":
        case "neq":
            boolean same = false;
            for (Value arg : args.subList(1, args.size())) {
                // Unlike Jess, where eq needs every later argument to equal the first in type and
                // value, here one match in text or number is enough, so 2 and 2.0 are eq.
                same |= same(args.get(0), arg);
            }
            return name.equals("eq") ? same : !same;
        case "and":
        case "or":
            boolean all = true;
            boolean any = false;
            for (Value arg : args) {
                all &= isTrue(arg);
                any |= isTrue(arg);
            }
            return name.equals("and") ? all : any;
        case "not":
            return !isTrue(args.get(0));
        case ">":
        case "<":
        case ">=":
        case "<=":
        case "=":
        case "<>":
            for (int i = 1; i < args.size(); i++) {
                int order = Double.compare(args.get(i - 1).numericValue(null), args.get(i).numericValue(null));
                boolean holds = switch (name) {
                case ">" -> order > 0;
                case "<" -> order < 0;
                case ">=" -> order >= 0;
                case "<=" -> order <= 0;
                case "=" -> order == 0;
                default -> order != 0;
                };
                if (!holds) {
                    return false;
                }
            }
            return true;
        default:
            // Jess defines many more functions, such as printout, bind, retract and the arithmetic
            // ones; calling any of them fails here.
            throw new JessException("Rete.eval", "Undefined function", name);
        }
    }

    private static boolean isTrue(Value value) {
        return !Boolean.FALSE.equals(value.object()) && !"FALSE".equals(value.toString());
    }

    private static boolean same(Value a, Value b) {
        if (a.toString().equals(b.toString())) {
            return true;
        }
        try {
            return a.numericValue(null) == b.numericValue(null);
        } catch (JessException notNumbers) {
            return false;
        }
    }

    private void defineTemplate(List<Object> items) throws JessException {
        List<String> slots = new ArrayList<>();
        List<Value> defaults = new ArrayList<>();
        for (Object item : items.subList(2, items.size())) {
            if (item instanceof List) {
                List<Object> slot = list(item);
                slots.add(slot.get(1).toString());
                Value value = new Value(slot.get(0).equals("multislot") ? "" : "nil");
                for (Object option : slot.subList(2, slot.size())) {
                    if (list(option).get(0).equals("default")) {
                        value = eval(list(option).get(1), new HashMap<>());
                    }
                }
                defaults.add(value);
            }
        }
        fTemplates.put(items.get(1).toString(), slots);
        fDefaults.put(items.get(1).toString(), defaults);
    }

    private Rule defineRule(List<Object> items, boolean query) throws JessException {
        Rule rule = new Rule(items.get(1).toString(), toText(items));
        boolean actions = false;
        for (Object item : items.subList(2, items.size())) {
            if ("=>".equals(item)) {
                actions = true;
            } else if (actions) {
                rule.fActions.add(item);
            } else if (item instanceof List) {
                List<Object> form = list(item);
                if (form.get(0).equals("declare")) {
                    for (Object declaration : form.subList(1, form.size())) {
                        if (list(declaration).get(0).equals("variables")) {
                            list(declaration).subList(1, list(declaration).size()).forEach(v -> rule.fVariables.add(v.toString()));
                        }
                    }
                } else {
                    rule.fPatterns.add(pattern(form));
                }
            }
        }
        return rule;
    }

    private Pattern pattern(List<Object> form) throws JessException {
        Pattern pattern = new Pattern();
        pattern.fHead = form.get(0).toString();
        // A (test ...) element becomes an ordered pattern on facts headed test here, whereas Jess
        // evaluates its expression as a condition.
        if (pattern.fHead.equals("not")) {
            pattern.fNegated = pattern(list(form.get(1)));
            return pattern;
        }
        List<String> slots = fTemplates.get(pattern.fHead);
        pattern.fTemplate = slots != null;
        if (pattern.fTemplate) {
            for (Object item : form.subList(1, form.size())) {
                List<Object> slot = list(item);
                Field field = new Field();
                field.fIndex = slots.indexOf(slot.get(0).toString());
                if (field.fIndex < 0) {
                    throw new JessException("Rete.pattern", "No slot " + slot.get(0) + " in template", pattern.fHead);
                }
                field.fText = slot.get(1);
                field.fPredicate = slot.size() > 2 ? list(slot.get(2)) : null;
                pattern.fFields.add(field);
            }
            return pattern;
        }
        for (int i = 1; i < form.size(); i++) {
            Field field = new Field();
            field.fIndex = pattern.fSize++;
            field.fText = form.get(i) instanceof List ? ":" : form.get(i);
            if (form.get(i) instanceof List) {
                field.fPredicate = list(form.get(i));
            } else if (field.fText.toString().endsWith(":") && i + 1 < form.size() && form.get(i + 1) instanceof List) {
                field.fPredicate = list(form.get(++i));
            }
            pattern.fFields.add(field);
        }
        return pattern;
    }

    private Fact buildFact(List<Object> form, Map<String, Value> bindings) throws JessException {
        String head = form.get(0).toString();
        List<String> slots = fTemplates.get(head);
        List<Value> fields = new ArrayList<>();
        if (slots == null) {
            for (Object item : form.subList(1, form.size())) {
                fields.add(eval(item, bindings));
            }
            return new Fact(head, null, fields);
        }
        fields.addAll(fDefaults.get(head));
        for (Object item : form.subList(1, form.size())) {
            List<Object> slot = list(item);
            int index = slots.indexOf(slot.get(0).toString());
            if (index < 0) {
                throw new JessException("Rete.assert", "No slot " + slot.get(0) + " in template", head);
            }
            if (slot.size() > 1) {
                fields.set(index, eval(slot.get(1), bindings));
            }
        }
        return new Fact(head, slots, fields);
    }

    private Fact assertFact(Fact fact) {
        if (!fFactTexts.add(fact.toString())) {
            return null;
        }
        fact.fId = fNextId++;
        fFacts.add(fact);
        fByHead.computeIfAbsent(fact.getName(), h -> new ArrayList<>()).add(fact);
        return fact;
    }

    private int runRules() throws JessException {
        int fired = 0;
        boolean again = true;
        while (again) {
            again = false;
            for (Rule rule : new ArrayList<>(fRules.values())) {
                List<Match> matches = new ArrayList<>();
                match(rule.fPatterns, 0, new HashMap<>(), new ArrayList<>(), matches);
                for (Match match : matches) {
                    StringBuilder key = new StringBuilder(rule.fName);
                    match.facts().forEach(f -> key.append(' ').append(f.fId));
                    if (fFired.add(key.toString())) {
                        for (Object action : rule.fActions) {
                            eval(action, match.bindings());
                        }
                        fired++;
                        again = true;
                    }
                }
            }
        }
        return fired;
    }

    private Value runQuery(List<Object> items, Map<String, Value> bindings) throws JessException {
        Rule query = fQueries.get(items.get(1).toString());
        if (query == null) {
            throw new JessException("run-query", "No such query:", items.get(1).toString());
        }
        if (items.size() - 2 != query.fVariables.size()) {
            throw new JessException("run-query", "Wrong number of arguments to", query.fName);
        }
        Map<String, Value> parameters = new HashMap<>();
        List<Value> trigger = new ArrayList<>();
        for (int i = 0; i < query.fVariables.size(); i++) {
            trigger.add(eval(items.get(i + 2), bindings));
            parameters.put(query.fVariables.get(i), trigger.get(i));
        }
        List<Match> matches = new ArrayList<>();
        match(query.fPatterns, 0, parameters, new ArrayList<>(), matches);
        List<Token> tokens = new ArrayList<>();
        for (Match match : matches) {
            List<Fact> facts = new ArrayList<>();
            facts.add(new Fact("__query-trigger-" + query.fName, null, trigger));
            facts.addAll(match.facts());
            tokens.add(new Token(facts));
        }
        return new Value(tokens.iterator());
    }

    private void match(List<Pattern> patterns, int index, Map<String, Value> bindings, List<Fact> chosen, List<Match> out)
            throws JessException {
        if (index == patterns.size()) {
            out.add(new Match(new ArrayList<>(chosen), bindings));
            return;
        }
        Pattern pattern = patterns.get(index);
        Pattern positive = pattern.fNegated != null ? pattern.fNegated : pattern;
        for (Fact fact : new ArrayList<>(fByHead.getOrDefault(positive.fHead, List.of()))) {
            Map<String, Value> bound = matchFact(positive, fact, bindings);
            if (bound != null && pattern.fNegated != null) {
                return;
            }
            if (bound != null) {
                chosen.add(fact);
                match(patterns, index + 1, bound, chosen, out);
                chosen.remove(chosen.size() - 1);
            }
        }
        if (pattern.fNegated != null) {
            match(patterns, index + 1, bindings, chosen, out);
        }
    }

    private Map<String, Value> matchFact(Pattern pattern, Fact fact, Map<String, Value> bindings) throws JessException {
        // Ordered facts must have exactly the pattern's length; unlike Jess, $? and $?x are not
        // multifield wildcards here but literal text.
        if (fact.isOrdered() == pattern.fTemplate || (!pattern.fTemplate && fact.fields().size() != pattern.fSize)) {
            return null;
        }
        Map<String, Value> bound = new HashMap<>(bindings);
        for (Field field : pattern.fFields) {
            if (!matchField(field, fact.fields().get(field.fIndex), bound)) {
                return null;
            }
        }
        return bound;
    }

    private boolean matchField(Field field, Value value, Map<String, Value> bound) throws JessException {
        if (field.fText instanceof Str) {
            // A quoted string here matches a symbol with the same text, whereas Jess keeps strings
            // and symbols apart.
            return same(new Value(field.fText.toString()), value);
        }
        for (String term : field.fText.toString().split("&", -1)) {
            boolean any = false;
            for (String alternative : term.split("\\|")) {
                boolean negated = alternative.startsWith("~");
                String text = negated ? alternative.substring(1) : alternative;
                boolean holds;
                if (text.equals("?")) {
                    holds = true;
                } else if (text.startsWith(":") || text.isEmpty()) {
                    holds = field.fPredicate == null || isTrue(eval(field.fPredicate, bound));
                } else if (text.startsWith("?")) {
                    holds = !bound.containsKey(text) || same(bound.get(text), value);
                    if (holds && !negated) {
                        bound.putIfAbsent(text, value);
                    }
                } else {
                    holds = same(new Value(text), value);
                }
                any |= negated != holds;
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }
}
