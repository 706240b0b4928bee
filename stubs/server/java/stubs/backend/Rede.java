/*
 * Stand-in state of the issuer's accredited network (the seven tables the app syncs under
 * uri_server_quarerel): each table keeps its rows, a revision counter and a change log. Every
 * write, the seed import included, bumps the counter and logs (revision, id, op) with op 0 =
 * insert, 1 = update, 2 = deletion; the link table logs the establishment id, as the app reads it.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Rede {

    /** The tables, by the infix of their settings (uri_<table>_all ...). */
    public static final String[] TABLES = {"estados", "cidades", "segmentos", "bairros", "estabelecimentos",
            "estabelecimento_segmento", "contatos"};

    final Map<String, Map<Long, ObjectNode>> rows = new LinkedHashMap<>();
    private final Map<String, List<long[]>> log = new LinkedHashMap<>();

    Rede(JsonNode seed) {
        for (String table : TABLES) {
            rows.put(table, new LinkedHashMap<>());
            log.put(table, new ArrayList<>());
            for (JsonNode row : seed.path(table)) {
                write(table, (ObjectNode) row);
            }
        }
    }

    /** Inserts or replaces the row with the same "id". */
    public synchronized void write(String table, ObjectNode row) {
        long id = row.get("id").asLong();
        int op = rows.get(table).containsKey(id) ? 1 : 0;
        rows.get(table).put(id, row);
        logChange(table, row, op);
    }

    public synchronized void remove(String table, long id) {
        ObjectNode row = rows.get(table).remove(id);
        if (row != null) {
            logChange(table, row, 2);
        }
    }

    /** A copy of a stored row, to change and write back. */
    public synchronized ObjectNode row(String table, long id) {
        return rows.get(table).get(id).deepCopy();
    }

    private void logChange(String table, ObjectNode row, int op) {
        String key = table.equals("estabelecimento_segmento") ? "idEstabelecimento" : "id";
        log.get(table).add(new long[]{revision(table) + 1, row.get(key).asLong(), op});
    }

    synchronized long revision(String table) {
        return log.get(table).size();
    }

    /** [id, op] of every row changed after the revision, each once, with its last op. */
    synchronized List<long[]> changesAfter(String table, long revision) {
        Map<Long, Long> last = new LinkedHashMap<>();
        for (long[] change : log.get(table)) {
            if (change[0] > revision) {
                last.remove(change[1]);
                last.put(change[1], change[2]);
            }
        }
        List<long[]> changes = new ArrayList<>();
        last.forEach((id, op) -> changes.add(new long[]{id, op}));
        return changes;
    }

    /** Rows of the table whose field equals the value. */
    synchronized List<ObjectNode> where(String table, String field, long value) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode row : rows.get(table).values()) {
            if (row.path(field).asLong() == value) {
                found.add(row);
            }
        }
        return found;
    }
}
