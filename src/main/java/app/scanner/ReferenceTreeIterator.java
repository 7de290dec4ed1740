/*
 * Flattens a document's page tree into a queue when constructed, starting from each page of
 * doc.getPages(); next then polls that queue in order. enqueue adds an element, records its
 * dictionary as visited, and for a LeafNode recurses into the KIDS array. It skips entries that
 * are not ObjectNodes, are the node's own dictionary, make createChild return null, or were
 * already visited, which breaks cycles. remove is unsupported.
 */
package app.scanner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;

public final class ReferenceTreeIterator implements Iterator<ObjectPath>
{
    public final Queue<ObjectPath> pending = new ArrayDeque<>();
    /**
     * Identity-based, so only the same dictionary object counts as seen; equal but distinct
     * dictionaries are both walked.
     */
    public final Set<ObjectNode> visited =
            Collections.newSetFromMap(new IdentityHashMap<>());

    public ReferenceTreeIterator(PdfDocumentCatalog doc) {
        for (ObjectPath page : doc.getPages())
            enqueue(page);
    }

    @Override
    public boolean hasNext()
    {
        return !pending.isEmpty();
    }

    @Override
    public ObjectPath next()
    {
        if (!hasNext())
            throw new NoSuchElementException();
        return pending.poll();
    }

    /**
     * Recursion runs before returning, giving preorder: page P with kids A and B, where A has kid
     * C, queues P, A, C, B.
     */
    public final void enqueue(ObjectPath element)
    {
        pending.add(element);
        visited.add(element.dict);

        if (element instanceof LeafNode)
        {
            LeafNode node = (LeafNode) element;
            List<ObjectPath> items = new ArrayList<>();

            CosArray array = node.dict.getArray(CountKey.KIDS);
            if (array != null)
            {
                for (int i = 0; i < array.items.size(); i++)
                {
                    NodeValue o = array.get(i);
                    if (o instanceof ObjectNode && o != node.dict)
                    {
                        ObjectPath child = FileUtils.createChild(node.parser, (ObjectNode) o, node);
                        if (child != null)
                            items.add(child);
                    }
                }
            }

            for (ObjectPath child : items)
            {
                // Checked at enqueue time, so a child reached earlier through a sibling's
                // recursion is also skipped.
                if (visited.contains(child.dict))
                {
                    String name = "Child of field '" + element.getPath() + "' already exists elsewhere, ignored to avoid recursion";
                    continue;
                }
                enqueue(child);
            }
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
