// Stand-in for the maker's UTLF library: a path of node names.
package jp.ac.tokushima_u.db.utlf.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class UPath implements Iterable<String> {

    private final List<String> nodes = new ArrayList<>();

    public UPath() {
    }

    public UPath(String[] nodes) {
        this.nodes.addAll(Arrays.asList(nodes));
    }

    public UPath(UPath parent, String node) {
        this.nodes.addAll(parent.nodes);
        this.nodes.add(node);
    }

    @Override
    public Iterator<String> iterator() {
        return nodes.iterator();
    }
}
